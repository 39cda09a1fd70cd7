/*
 * Passes the seek-bar volume to the service and clears the activity's metronomeOn flag while the
 * bar is being dragged.
 */
package gabriel.metronome;

import android.os.RemoteException;
import android.widget.SeekBar;

final class VolumeListener implements SeekBar.OnSeekBarChangeListener
{
	private main activity;

	VolumeListener(main activity)
	{
		this.activity = activity;
	}

	public final void onProgressChanged(SeekBar bar, int progress, boolean user)
	{
		try
		{
			// Progress is scaled to a fraction, so 75 becomes 0.75; refreshUi reverses this with
			// rounding.
			activity.service.setVolume(progress / 100f);
		}
		catch (RemoteException remoteExc) {
			activity.showError(remoteExc);
		}
		catch(NullPointerException e){}
	}

	public final void onStartTrackingTouch(SeekBar bar)
	{
		activity.metronomeOn = false;
	}

	public final void onStopTrackingTouch(SeekBar bar)
	{
		activity.metronomeOn = true;
	}
}
