/*
 * Confirms an overwrite: replaces the preset row under the cursor with the service's current
 * settings, closes dialog 2 and reports success in a toast. The cursor is read only at click time,
 * so it must still sit on the chosen row.
 */
package gabriel.metronome;

import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import gabriel.metronome.basic.ProgramDatabase;

final class PresetOverwriteConfirmListener implements DialogInterface.OnClickListener {
	private PresetOverwriteListener owner;
	private Cursor cursor;
	
	PresetOverwriteConfirmListener(PresetOverwriteListener owner, Cursor cursor) {
		this.owner = owner;
		this.cursor = cursor;
	}

	public final void onClick(DialogInterface dialog, int which) {
		try {
			// Any exception here, including a failed service call, skips the dialog removal and
			// goes to the error toast below.
			ProgramDatabase.replaceProgram(cursor.getInt(0), cursor.getString(1), owner.activity.service.getTempo(), owner.activity.service.getTimeUnit(),
					owner.activity.service.getCompasUnit(), owner.activity.service.getBeatDivision(), owner.activity.service.getSoundPack(),
					owner.activity.service.isFirstClick(), owner.activity.service.getVolume());
			FlurryAgent.onEvent("Save", null);
			owner.activity.removeDialog(2);
			Toast.makeText(owner.activity, "Preset "+cursor.getString(1)+" saved successfully!", Toast.LENGTH_LONG).show();
		} catch (Exception e){
			Toast.makeText(owner.activity, "An error occured while saving the preset.\nPlease try again!", Toast.LENGTH_LONG).show();
		}
	}

}
