package gabriel.metronome.basic;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	private DeleteClickListener owner;
	
	DeleteConfirmListener(DeleteClickListener owner){
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Uses the row DeleteClickListener positioned the cursor on.
		ProgramDatabase.deleteProgram(owner.adapter.cursor.getInt(0));
		// A new query is needed; the old cursor still holds the deleted row, so it is closed.
		owner.adapter.cursor.close();
		owner.adapter.cursor = ProgramDatabase.queryPrograms();
		owner.adapter.notifyDataSetChanged();
	}
}
