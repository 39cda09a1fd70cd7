/*
 * Button handler that removes dialog 3 from the activity, so its next showing builds it anew.
 */
package gabriel.metronome;

import android.view.View;

final class LoadDialogCancelListener implements View.OnClickListener {
	private main activity;
	
	LoadDialogCancelListener(main activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		activity.removeDialog(3);
	}
}
