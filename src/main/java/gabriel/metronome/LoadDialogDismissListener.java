/*
 * Removes dialog 3 whenever it is dismissed, by any route, so the activity builds it anew on the
 * next show.
 */
package gabriel.metronome;

import android.content.DialogInterface;

final class LoadDialogDismissListener implements DialogInterface.OnDismissListener {
	private main activity;

	LoadDialogDismissListener(main activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.removeDialog(3);
	}

}
