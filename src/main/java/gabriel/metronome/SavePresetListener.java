/*
 * Saves the service's current settings as a new preset under the name typed in the input field,
 * then removes dialog 2. An empty name only shows a hint toast, and a failed insert or service
 * call shows an error toast.
 */
package gabriel.metronome;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import gabriel.metronome.basic.ProgramDatabase;

final class SavePresetListener implements View.OnClickListener {
	private main activity;
	private EditText nameInput;
	
	SavePresetListener(main activity, EditText nameInput, ProgramDatabase database) {
		this.activity = activity;
		this.nameInput = nameInput;
	}

	@Override
	public final void onClick(View v) {
		// Logged on every click, even when no name is entered; the second Save event follows only
		// a successful insert.
		FlurryAgent.onEvent("Save As", null);
		if(nameInput.getText().toString().length()>0) {
			try {
				ProgramDatabase.insertProgram(nameInput.getText().toString(),
						activity.service.getTempo(), activity.service.getTimeUnit(),
						activity.service.getCompasUnit(), activity.service.getBeatDivision(),
						activity.service.getSoundPack(), activity.service.isFirstClick(),
						activity.service.getVolume());
				FlurryAgent.onEvent("Save", null);
				Toast.makeText(activity, "Preset "+nameInput.getText().toString()+" saved successfully!", Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				Toast.makeText(activity, "An error occured while saving the preset.\nPlease try again!", Toast.LENGTH_LONG).show();
			}
		} else Toast.makeText(activity, "To save the actual configuration as a new preset, set a non null name", Toast.LENGTH_LONG).show();
		
		// Runs on every path, so the dialog closes after success, failure or an empty name.
		activity.removeDialog(2);
	}
}
