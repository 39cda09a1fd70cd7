/*
 * Supplies saved presets to a list view from a cursor over the programs table, one row per item.
 * getView moves the cursor to the asked position, fills a reused or newly inflated row with the
 * preset's name, tempo, time signature, division, sound pack, accent and volume, and attaches a
 * delete listener for that position. The cursor and context are package fields so the delete
 * listeners can move and replace the cursor and then refresh the list.
 */
package gabriel.metronome.basic;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import gabriel.metronome.R;

public final class ProgramListAdapter extends BaseAdapter {
	ProgramDatabase database = null;
    private String[] beatDivisionNames = {"Quarter note",
            				"Eighth notes",
            				"Triplets",
            				"Sixteenth notes",
            				"Quintuplets",
            				"Sextuplets"};
    private String[] compoundDivisionNames = {"Eighth note", "Sixteenth notes", "Sextuplets"};
	Cursor cursor;
	Context context;
	
	public ProgramListAdapter(Context context) {
		database = ProgramDatabase.getInstance(context);
		if(database != null){
			this.cursor = ProgramDatabase.queryPrograms();
		}
		this.context = context;
	}
	
	public final Cursor getCursor(){
		return this.cursor;
	}
	
	@Override
	public final int getCount() {
		if(database != null){
			return cursor.getCount();
		} else {
			return 0;
		}
	}

	@Override
	public final Object getItem(int pos) {
		// Rows are reached by position through the cursor, not through getItem or getItemId.
		return null;
	}

	@Override
	public final long getItemId(int pos) {
		return 0;
	}

	@Override
	public final View getView(int pos, View v, ViewGroup vg) {
		View view = null;
		if(database != null){
			cursor.moveToPosition(pos);
			if(v != null){
				view = v;
			} else {
				view = View.inflate(context, R.layout.test, null);
			}
			
			TextView tv = (TextView)view.findViewById(R.id.tvName);
			tv.setText(cursor.getString(1));
			tv = (TextView)view.findViewById(R.id.tvTime);
			tv.setText("Tempo: " + cursor.getString(2) + " (BPM)");
			tv = (TextView)view.findViewById(R.id.tvTimeSignature);
			tv.setText("Time Signature: " + cursor.getString(3) + " / " + cursor.getString(4));
			tv = (TextView)view.findViewById(R.id.tvBeatDivision);
			// A bar unit of 4 uses the simple-time names and any other unit the compound ones;
			// DIVISION counts from 1, so 3 over 4 shows Triplets and 2 over 8 shows Sixteenth
			// notes.
			tv.setText("Beat Division: " +
					(cursor.getInt(4) == 4 ?
							beatDivisionNames[cursor.getInt(5) - 1]:
							compoundDivisionNames[cursor.getInt(5) - 1]
					));
			tv = (TextView)view.findViewById(R.id.tvSoundPack);
			// Sound pack indexes 0 to 2 have their own names; every other value shows the last
			// one.
			switch(cursor.getInt(6)){
				case 0:
					tv.setText("Sound Pack: Metronome Classic");
					break;
				case 1:
					tv.setText("Sound Pack: Cowbell Beat");
					break;
				case 2:
					tv.setText("Sound Pack: Wooden Clave");
					break;
				default:
					tv.setText("Sound Pack: Electronic Beat");
					break;
			}
			tv = (TextView)view.findViewById(R.id.tvEmphasis);
			if(cursor.getInt(7) == 1){
				tv.setText("Emphasis: True");
			} else {
				tv.setText("Emphasis: False");
			}
			tv = (TextView)view.findViewById(R.id.tvVolume);
			// The stored volume is multiplied by 100 and the text cut to five characters; 0.5
			// gives "50.0", which is shorter and kept whole.
			String value = String.valueOf(cursor.getFloat(8) * 100f);
			if(value.length() >= 5){
				value = value.substring(0, 5);
			} else {
				value = value.substring(0, value.length());
			}
			tv.setText("Volume: " + value + "%");
			Button bt = (Button)view.findViewById(R.id.btDelete);
			// A new listener on each bind keeps a recycled row from deleting the position it
			// showed before.
			bt.setOnClickListener(new DeleteClickListener(this, pos));
		}
		return view;
	}
}
