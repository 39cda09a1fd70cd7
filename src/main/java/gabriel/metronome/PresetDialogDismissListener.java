package gabriel.metronome;

import android.content.DialogInterface;

final class PresetDialogDismissListener implements DialogInterface.OnDismissListener {
	private main activity;
	
	PresetDialogDismissListener(main activity) {
		this.activity = activity;
	}

	public final void onDismiss(DialogInterface dialog) {
		// Like LoadDialogDismissListener, discards dialog 3 on any dismissal.
		activity.removeDialog(3);
	}
}
