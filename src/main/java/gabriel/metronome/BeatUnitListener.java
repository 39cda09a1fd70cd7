/*
 * Maps the beat-unit spinner to a unit of 4 or 8. It swaps the division spinner to the matching
 * label list, restores that list's remembered position, and then sends the unit to the service.
 */
package gabriel.metronome;

import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;

final class BeatUnitListener implements AdapterView.OnItemSelectedListener
{
	private main activity;
	
	BeatUnitListener(main activity)
	{
		this.activity = activity;
	}
	
	public final void onItemSelected(AdapterView parent, View v, int position, long id)
    {
     	try
     	{
     		// Position 0 gives (0+1)*4 = 4 and position 1 gives (1+1)*4 = 8; any other position
     		// would yield a unit that neither branch expects.
     		int beatUnit = (activity.beatUnitSpinner.getSelectedItemPosition() + 1) * 4;
     		
     		if(beatUnit == 4)
     		{
 	    		activity.beatDivisionSpinner.setAdapter(activity.quarterAdapter);
 	    		activity.beatDivisionSpinner.setSelection(activity.quarterPosition);
     		}
     		else
     		{
     			activity.beatDivisionSpinner.setAdapter(activity.eighthAdapter);
     			activity.beatDivisionSpinner.setSelection(activity.eighthPosition);
     		}
     		// Sent after the division list is swapped; BeatDivisionListener reads this unit back
     		// from the service to pick which position field to store.
     		activity.service.setCompasUnit(beatUnit);
     	}
     	catch (RemoteException remoteExc) {
     		activity.showError(remoteExc);
     	} 
     	catch(NullPointerException e){}
    }
	
	public final void onNothingSelected(AdapterView parent) {}	
}
