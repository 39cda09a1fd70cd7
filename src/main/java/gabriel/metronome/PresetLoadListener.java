package gabriel.metronome;

import android.database.Cursor;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import gabriel.metronome.basic.ProgramListAdapter;

final class PresetLoadListener implements AdapterView.OnItemClickListener {
	private main activity;
	private ProgramListAdapter presets;
	
	PresetLoadListener(main activity, ProgramListAdapter presets) {
		this.activity = activity;
		this.presets = presets;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		try {
			Cursor current = presets.getCursor();
			current.moveToPosition(position);
			// Columns: 1 name, 2 tempo in BPM, 3 beats per bar, 4 beat unit, 5 division, 6 sound
			// pack, 7 first-click flag (1 means on), 8 volume.
			activity.service.setSoundPack(current.getInt(6));
			if(current.getInt(7)==1) activity.service.setFirstClick(true);
			else activity.service.setFirstClick(false);
			activity.service.setVolume(current.getFloat(8));
			activity.service.setTempo(current.getInt(2));
			activity.service.setTimeUnit(current.getInt(3));
			activity.service.setCompasUnit(current.getInt(4));
			activity.service.setBeatDivision(current.getInt(5));
			// Only the position for the preset's beat unit changes; e.g. eighth notes in division 3
			// set eighthPosition to 2.
			if(current.getInt(4)==8) {
				activity.eighthPosition = current.getInt(5)-1;
			} else {
				activity.quarterPosition = current.getInt(5)-1;
			}
			activity.refreshUi();
			activity.removeDialog(3);
			FlurryAgent.onEvent("Load", null);
			Toast.makeText(activity, "Preset "+current.getString(1)+" loaded successfully!", Toast.LENGTH_LONG).show();
		} catch (RemoteException e) {
			Toast.makeText(activity, "An error occured while loading the selected preset.\nPlease try again!", Toast.LENGTH_LONG).show();
		}
	}
}
