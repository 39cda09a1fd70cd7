/*
 * Applies a typed tempo by setting the tempo bar's progress; out-of-range or non-numeric input
 * shows a toast instead. The field is then cleared and dialog 1 is dismissed, not removed, so it
 * can be reused.
 */
package gabriel.metronome;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

final class TempoInputListener implements DialogInterface.OnClickListener {
	private main activity;
	private EditText input;
	
	TempoInputListener(main activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}
	
	
	
	public final void onClick(DialogInterface dialog, int which) {
		try {
			int tempo = Integer.parseInt(input.getText().toString());
			// The bar's progress is offset by 10, e.g. 120 BPM becomes progress 110.
			if(tempo>=10 && tempo<=230) activity.tempoBar.setProgress(tempo-10);
			else Toast.makeText(activity, "To set the tempo manualy, choose a valid value between 10 and 230 BPM", Toast.LENGTH_LONG).show();
		} catch (NumberFormatException ex) {
			Toast.makeText(activity, "To set the tempo manualy, choose a valid value between 10 and 230 BPM", Toast.LENGTH_LONG).show();
		}
		input.setText("");
		activity.dismissDialog(1);
	}
}
