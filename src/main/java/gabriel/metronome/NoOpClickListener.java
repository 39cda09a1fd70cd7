/*
 * Dialog button handler that does nothing; clicking the button only closes the dialog.
 */
package gabriel.metronome;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
	public final void onClick(DialogInterface dialog, int which) {
		// no op
	}
}
