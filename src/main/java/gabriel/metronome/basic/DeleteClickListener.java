/*
 * Asks for confirmation before deleting the preset shown at one list position; the Delete button
 * passes this listener to DeleteConfirmListener, which reads the row id from the adapter's cursor.
 */
package gabriel.metronome.basic;

import android.app.AlertDialog;
import android.view.View;

import gabriel.metronome.R;

final class DeleteClickListener implements View.OnClickListener {
	final ProgramListAdapter adapter;
	private int pos;
	
	DeleteClickListener(ProgramListAdapter lsAdapter, int position){
		adapter = lsAdapter;
		pos = position;
	}

	@Override
	public final void onClick(View v) {
		if(adapter.database != null){
			// Positions the shared cursor on this row so column 1, the name, matches the preset
			// being deleted.
			adapter.cursor.moveToPosition(pos);
			AlertDialog.Builder ab = new AlertDialog.Builder(adapter.context);
			ab.setIcon(R.drawable.icon);
			ab.setTitle("Delete Preset");
			ab.setMessage("Confirm deleting " + adapter.cursor.getString(1));
			ab.setPositiveButton("Delete", new DeleteConfirmListener(this));
			ab.setNegativeButton("Cancel", new CancelDeleteListener());
			ab.show();
		}
	}
}
