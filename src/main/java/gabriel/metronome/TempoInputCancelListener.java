/*
 * Cancel handler for the manual tempo dialog: clears the typed text so the reused dialog 1 opens
 * empty, then dismisses it without removing it.
 */
package gabriel.metronome;

import android.content.DialogInterface;
import android.widget.EditText;

final class TempoInputCancelListener implements DialogInterface.OnClickListener {
	private main activity;
	private EditText input;
	
	TempoInputCancelListener(main activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		input.setText("");
		activity.dismissDialog(1);
	}
}
