/*
 * Sends the beats-per-measure count chosen in the spinner to the service.
 */
package gabriel.metronome;

import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;

final class BeatsListener implements AdapterView.OnItemSelectedListener
{

	private main activity;

	BeatsListener(main activity)
	{
		this.activity = activity;
	}

	public final void onItemSelected(AdapterView parent, View v, int position, long id)
	{
     	try
     	{
     		// Labels start at two notes, so position 0 becomes 2 and the last position, 18,
     		// becomes 20.
     		activity.service.setTimeUnit(
     				activity.beatsSpinner.getSelectedItemPosition() + 2);
     	}
     	catch (RemoteException remoteExc) {
     		activity.showError(remoteExc);
     	} 
     	catch(NullPointerException e){}
	}
	
	public final void onNothingSelected(AdapterView parent) {}	
}
