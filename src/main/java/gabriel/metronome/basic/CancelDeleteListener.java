/*
 * Cancel handler for the delete dialog; it does nothing, so the preset stays.
 */
package gabriel.metronome.basic;

import android.content.DialogInterface;

final class CancelDeleteListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		//No action required.
	}
}
