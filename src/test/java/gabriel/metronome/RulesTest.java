/*
 * Covers the boundary and fallback paths of the screen that the job tests do not reach: tempo
 * marking thresholds, service values outside the screen's lists, the division remembered for each
 * beat unit, a missing market, a beat message after stop, and how preset rows are formatted. Each
 * test runs on the app launched by AppTestBase.
 */
package gabriel.metronome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import gabriel.metronome.basic.ProgramDatabase;
import gabriel.metronome.basic.ProgramListAdapter;

/**
 * The rules and branches the screen's jobs rest on, where a job test does not take that path.
 */
public class RulesTest extends AppTestBase {

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void tempoMarkingChangesAtEachThreshold() {
		// Each pair is bar progress and the expected marking; the tempo is progress + 10. So 29
		// (39 bpm) is still "Lento assai" and 30 (40 bpm) is "Largo". The pairs 49/50, 65/66 and
		// 157/158 pin each step from both sides.
		Object[][] marks = { { 29, "Lento assai" }, { 30, "Largo" }, { 49, "Largo" }, { 50, "Larghetto" },
				{ 56, "Adagio" }, { 65, "Adagio" }, { 66, "Andante" }, { 98, "Moderato" }, { 110, "Allegro" },
				{ 130, "Vivace" }, { 157, "Vivace" }, { 158, "Presto" }, { 190, "Prestissimo" } };
		for (Object[] mark : marks) {
			screen.tempoBar.setProgress((Integer) mark[0]);
			assertEquals(mark[1], screen.tempoDefValue.getText().toString());
		}
	}

	@Test
	public void serviceValuesOutsideTheListsFallBackOnTheScreen() throws Exception {
		// Sets the values on the service directly, so refreshUi is called by hand. Pack 9 is shown
		// as "electronic beat", beats 25 and unit 16 leave the spinners at positions 2 and 0, and
		// the next press wraps pack 9 to 0.
		screen.service.setSoundPack(9);
		screen.service.setTimeUnit(25);
		screen.service.setCompasUnit(16);
		screen.refreshUi();
		idle();
		assertEquals("electronic beat", ((TextView) screen.findViewById(R.id.tvSoundPackValue)).getText());
		assertEquals(2, screen.beatsSpinner.getSelectedItemPosition());
		assertEquals(0, screen.beatUnitSpinner.getSelectedItemPosition());
		screen.findViewById(R.id.btSoundPack).performClick();
		assertEquals(0, screen.service.getSoundPack());
	}

	@Test
	public void eachBeatUnitKeepsItsOwnDivision() throws Exception {
		// Quarter division position 4 (5 notes). Switching to eighths shows position 0, that
		// unit's own choice, and is then set to position 2. Each switch back restores the other
		// unit's choice and sends it to the service: 5 for quarters, 3 for eighths.
		screen.beatDivisionSpinner.setSelection(4);
		idle();
		screen.beatUnitSpinner.setSelection(1);
		idle();
		assertEquals(0, screen.beatDivisionSpinner.getSelectedItemPosition());
		screen.beatDivisionSpinner.setSelection(2);
		idle();
		screen.beatUnitSpinner.setSelection(0);
		idle();
		assertEquals(4, screen.beatDivisionSpinner.getSelectedItemPosition());
		assertEquals(5, screen.service.getBeatDivision());
		screen.beatUnitSpinner.setSelection(1);
		idle();
		assertEquals(2, screen.beatDivisionSpinner.getSelectedItemPosition());
		assertEquals(3, screen.service.getBeatDivision());
	}

	@Test
	public void buyProWithoutAMarketShowsTheToast() {
		// With checkActivities(true), starting an activity that nothing resolves fails, so the
		// market intent takes its error path.
		shadowOf(app).checkActivities(true);
		menu(4);
		assertEquals("Android Market not found!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void beatCountArrivingAfterStopIsDropped() {
		// A beat message (arg1 = 3) that reaches the handler while playback is off leaves the
		// counter blank.
		Message late = new Message();
		late.arg1 = 3;
		screen.handler.handleMessage(late);
		assertEquals("", screen.timeCountValue.getText().toString());
	}

	@Test
	public void presetRowsShowEachColumn() {
		// Opens the database before inserting rows directly. beta is inserted before Alpha, yet
		// Alpha is listed first; volume 0.25 is shown as "25.0%".
		ProgramDatabase.getInstance(app);
		ProgramDatabase.insertProgram("beta", 60, 6, 8, 2, 1, false, 1.0f);
		ProgramDatabase.insertProgram("Alpha", 100, 3, 4, 6, 7, true, 0.25f);
		ListView list = (ListView) menu(6).findViewById(R.id.lvList);
		ProgramListAdapter adapter = (ProgramListAdapter) list.getAdapter();
		String[][] rows = {
				{ "Alpha", "Tempo: 100 (BPM)", "Time Signature: 3 / 4", "Beat Division: Sextuplets",
						"Sound Pack: Electronic Beat", "Emphasis: True", "Volume: 25.0%" },
				{ "beta", "Tempo: 60 (BPM)", "Time Signature: 6 / 8", "Beat Division: Sixteenth notes",
						"Sound Pack: Cowbell Beat", "Emphasis: False", "Volume: 100.0%" } };
		int[] ids = { R.id.tvName, R.id.tvTime, R.id.tvTimeSignature, R.id.tvBeatDivision, R.id.tvSoundPack,
				R.id.tvEmphasis, R.id.tvVolume };
		View row = null;
		for (int r = 0; r < rows.length; r++) {
			// The previous row is passed back as the recycled view, so binding must overwrite
			// every field of that row.
			row = adapter.getView(r, row, list);
			for (int i = 0; i < ids.length; i++) assertEquals(rows[r][i], text(row, ids[i]));
		}
	}
}
