package gabriel.metronome;

import android.content.DialogInterface;

final class PresetDialogDismissListener implements DialogInterface.OnDismissListener {
	private main activity;
	
	PresetDialogDismissListener(main activity) {
		this.activity = activity;
	}

	public final void onDismiss(DialogInterface dialog) {
		// Any dismissal discards dialog 2 (save), so the next open builds it again with a fresh
		// preset list.
		activity.removeDialog(2);
	}
}
