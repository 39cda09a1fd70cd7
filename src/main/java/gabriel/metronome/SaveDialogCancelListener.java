/*
 * Button handler that removes dialog 2, so its next showing rebuilds it with a fresh preset list.
 */
package gabriel.metronome;

import android.view.View;

final class SaveDialogCancelListener implements View.OnClickListener {
	private main activity;
	
	SaveDialogCancelListener(main activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.removeDialog(2);
	}

}
