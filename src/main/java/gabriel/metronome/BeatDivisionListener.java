/*
 * Forwards the chosen beat subdivision to the metronome service. It also remembers the spinner
 * position separately for each beat unit in the activity's quarterPosition and eighthPosition, so
 * switching units restores each choice.
 */
package gabriel.metronome;

import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;

final class BeatDivisionListener implements AdapterView.OnItemSelectedListener
{
	private main activity;
	
	BeatDivisionListener(main activity)
	{
		this.activity = activity;
	}
	
	public final void onItemSelected(AdapterView parent, View v, int position, long id)
    {
     	try
     	{  		
     		// The service's current unit decides which list the spinner holds and so which
     		// position field is written; 4 means the quarter-note list.
     		if ( activity.service.getCompasUnit() == 4)     		
     		{
     			activity.quarterPosition = activity.beatDivisionSpinner.getSelectedItemPosition();
     			// Positions are zero-based and divisions start at one note, so position 2
     			// (triplets) sends 3.
     			activity.service.setBeatDivision(activity.quarterPosition + 1);
     		}
     		else
     		{
     			activity.eighthPosition = activity.beatDivisionSpinner.getSelectedItemPosition();
     			activity.service.setBeatDivision(activity.eighthPosition + 1);
     		}
     	}
     	catch (RemoteException remoteExc) {
     		activity.showError(remoteExc);
     	} 
     	catch(NullPointerException e){}
    }
	
	public final void onNothingSelected(AdapterView parent) {}	
}
