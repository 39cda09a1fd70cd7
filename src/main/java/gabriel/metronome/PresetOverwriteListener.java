/*
 * Handles a tap on a listed preset by asking for confirmation before overwriting it. The tapped
 * row is selected on the adapter's shared cursor, and that same cursor goes to the confirm
 * handler, which reads the id and name from it only when Save is pressed.
 */
package gabriel.metronome;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import gabriel.metronome.basic.ProgramDatabase;
import gabriel.metronome.basic.ProgramListAdapter;

final class PresetOverwriteListener implements AdapterView.OnItemClickListener {
	/**
	 * Package-visible so the confirm handler can reach the service and remove dialog 2.
	 */
	final main activity;
	private ProgramListAdapter presets;
	private Context context;
	
	PresetOverwriteListener(main activity, ProgramListAdapter presets, Context context, ProgramDatabase database) {
		this.activity = activity;
		this.presets = presets;
		this.context = context;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		
		Cursor current = presets.getCursor();
		current.moveToPosition(position);
		
		AlertDialog.Builder confirm = new AlertDialog.Builder(context);
		confirm.setIcon(R.drawable.icon);
		confirm.setTitle("Overwrite Preset");
		confirm.setMessage("Confirm overwriting "+current.getString(1));
		confirm.setPositiveButton("Save", new PresetOverwriteConfirmListener(this, current));
		confirm.setNegativeButton("Cancel", new NoOpClickListener());
		confirm.show();
	}
}
