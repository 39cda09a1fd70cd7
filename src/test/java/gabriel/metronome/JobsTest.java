/*
 * Runs each job of the screen against the real activity and service that AppTestBase launches. A
 * test drives widgets, menu items or broadcasts, then checks the service's getters, the shown
 * texts, toasts, notifications, dialogs or the preset database. The helpers idle the main looper
 * after acting, so posted work and dialog handlers have run before any assertion. Job 02 also
 * collects the PCM data the app writes to AudioTrack and checks where the clicks fall. The preset
 * tests share the save dialog (menu item 5) and the load dialog (menu item 6).
 */
package gabriel.metronome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.Parcel;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import gabriel.metronome.basic.IMetronomeServiceStub;
import gabriel.metronome.basic.ProgramDatabase;
import gabriel.metronome.basic.ProgramListAdapter;

/**
 * One test for each job of the screen (jobs 1 to 24), started where the user starts it.
 */
public class JobsTest extends AppTestBase {

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Opens the save dialog, types name and presses its save button; the dialog is returned so a
	 * caller can look at its list.
	 */
	private Dialog saveAs(String name) {
		Dialog dialog = menu(5);
		((EditText) dialog.findViewById(R.id.etSaveAs)).setText(name);
		dialog.findViewById(R.id.btSaveAs).performClick();
		idle();
		return dialog;
	}

	/**
	 * Presses the given DialogInterface button of the most recent AlertDialog, then idles so the
	 * button's handler has taken effect.
	 */
	private static void confirm(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	@Test
	public void job01_openShowsTheServiceSettings() throws Exception {
		// First-run settings: the bar shows the tempo minus 10 (progress 110 for 120 bpm), and
		// sound pack 2 is shown as "wooden clave".
		assertEquals(110, screen.tempoBar.getProgress());
		assertEquals("120 bpm", text(R.id.tvTempoValue));
		assertEquals("Allegro", text(R.id.tvTempoDef));
		assertEquals(2, screen.beatsSpinner.getSelectedItemPosition());
		assertEquals(0, screen.beatUnitSpinner.getSelectedItemPosition());
		assertEquals(0, screen.beatDivisionSpinner.getSelectedItemPosition());
		assertTrue(((ToggleButton) screen.findViewById(R.id.btFirstClick)).isChecked());
		assertEquals("wooden clave", text(R.id.tvSoundPackValue));
		assertEquals(100, ((android.widget.SeekBar) screen.findViewById(R.id.sbVolume)).getProgress());
		assertFalse(screen.metronomeToggle.isChecked());
	}

	@Test
	public void job02_startPlaysClicksAtTheTempoAndStopClearsIt() throws Exception {
		// Gathers every byte written to any shadow AudioTrack. The listener runs on the writing
		// thread while this thread reads, so both sides lock on written.
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
			synchronized (written) {
				written.write(data, 0, data.length);
			}
		};
		ShadowAudioTrack.addAudioDataListener(listener);
		try {
			touch(screen.metronomeToggle);
			assertTrue(screen.service.isPlaying());
			assertTrue(screen.metronomeToggle.isChecked());
			assertEquals("Click to turn Mobile Metronome off.", shadowOf(notifications().get(0)).getContentText());
			// Polls until 70000 samples (2 bytes each, about 1.6 s at 44100 Hz) have arrived, or
			// gives up after 20 s.
			byte[] pcm;
			long deadline = System.currentTimeMillis() + 20000;
			do {
				Thread.sleep(20);
				synchronized (written) {
					pcm = written.toByteArray();
				}
			} while (pcm.length < 2 * 70000 && System.currentTimeMillis() < deadline);
			// At 120 bpm a beat lasts 44100 × 60 / 120 = 22050 samples, so three beats need 66150
			// of the 70000 samples. Each beat must be loud in its first 200 samples and fully
			// silent from 3000 to the next beat, after Metronome's 2205-sample click has ended.
			for (int beat = 0; beat < 3; beat++) {
				assertTrue(peak(pcm, beat * 22050, beat * 22050 + 200) > 10000);
				assertEquals(0, peak(pcm, beat * 22050 + 3000, beat * 22050 + 22050));
			}
			// Lets the main looper deliver the pending beat updates; the counter then shows a beat
			// of the 4-beat bar.
			idleFor(1000);
			assertTrue(text(R.id.tvTimeCountValue).matches("[1-4]"));
		} finally {
			// The audio listener registry is static, so the listener is removed even when an
			// assertion fails, or it would keep collecting in later tests.
			ShadowAudioTrack.removeAudioDataListener(listener);
		}
		// A second touch stops playback: the counter goes blank and the notification is removed.
		touch(screen.metronomeToggle);
		assertFalse(screen.service.isPlaying());
		assertFalse(screen.metronomeToggle.isChecked());
		assertEquals("", text(R.id.tvTimeCountValue));
		assertTrue(notifications().isEmpty());
	}

	/**
	 * i is a sample index: sample i is bytes 2i and 2i+1, little-endian. The low byte is masked to
	 * 0..255 and the high byte keeps its sign through the shift. Returns the largest absolute
	 * sample in [from, to).
	 */
	private static int peak(byte[] pcm, int from, int to) {
		int peak = 0;
		for (int i = from; i < to; i++) {
			peak = Math.max(peak, Math.abs((short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8))));
		}
		return peak;
	}

	@Test
	public void job03_tempoBarAndButtonsSetTheTempo() throws Exception {
		// Progress 50 gives 50 + 10 = 60 bpm, shown as "Larghetto". The buttons step by one: 60 +
		// 1 + 1 − 1 = 61.
		screen.tempoBar.setProgress(50);
		assertEquals(60, screen.service.getTempo());
		assertEquals("60 bpm", text(R.id.tvTempoValue));
		assertEquals("Larghetto", text(R.id.tvTempoDef));
		screen.findViewById(R.id.btTempoPlus).performClick();
		screen.findViewById(R.id.btTempoPlus).performClick();
		screen.findViewById(R.id.btTempoLess).performClick();
		assertEquals(61, screen.service.getTempo());
		assertEquals("61 bpm", text(R.id.tvTempoValue));
	}

	@Test
	public void job04_typedTempoIsSetAndInvalidValuesAreRefused() throws Exception {
		// "", "0" and "999" are each refused with a toast and the tempo stays 120. "200" comes
		// last, so the earlier checks still see 120.
		for (String typed : new String[] { "", "0", "999", "200" }) {
			screen.findViewById(R.id.tvTempoDef).performClick();
			idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(dialog).getView()).setText(typed);
			confirm(DialogInterface.BUTTON_POSITIVE);
			if (!typed.equals("200")) {
				assertEquals(120, screen.service.getTempo());
				assertTrue(ShadowToast.getTextOfLatestToast().startsWith("To set the tempo manualy"));
			}
		}
		assertEquals(200, screen.service.getTempo());
		assertEquals("200 bpm", text(R.id.tvTempoValue));
	}

	@Test
	public void job05_tapTempoFollowsTheTapInterval() throws Exception {
		View tap = screen.findViewById(R.id.btTapTempo);
		// A lone tap leaves the tempo unchanged.
		touch(tap);
		assertEquals(120, screen.service.getTempo());
		// main reads the wall clock: 400 ms (and a little more) between taps
		Thread.sleep(400);
		// A 400 ms gap would give 60000 / 400 = 150 bpm. The real gap is a little longer because
		// of the touch and scheduling, so the bound reaches down to 100.
		touch(tap);
		int bpm = screen.service.getTempo();
		assertTrue(bpm >= 100 && bpm <= 150);
		assertEquals(bpm + " bpm", text(R.id.tvTempoValue));
	}

	@Test
	public void job06_volumeBarSetsTheVolume() throws Exception {
		((android.widget.SeekBar) screen.findViewById(R.id.sbVolume)).setProgress(35);
		// Volume is progress / 100: 35 gives 0.35.
		assertEquals(0.35f, screen.service.getVolume(), 1e-6);
	}

	@Test
	public void job07_beatsSpinnerSetsBeatsPerMeasure() throws Exception {
		// The beats list starts at 2 beats, so position 5 gives 7 beats (likewise position 1 gives
		// 3 and position 2 gives 4).
		screen.beatsSpinner.setSelection(5);
		idle();
		assertEquals(7, screen.service.getTimeUnit());
	}

	@Test
	public void job08_beatUnitSwapsTheDivisionList() throws Exception {
		// Unit position 1 is eighth notes and offers 3 divisions. Quarter notes offer 6, so
		// changing the unit swaps the division list.
		screen.beatUnitSpinner.setSelection(1);
		idle();
		assertEquals(8, screen.service.getCompasUnit());
		assertEquals(3, screen.beatDivisionSpinner.getAdapter().getCount());
		screen.beatUnitSpinner.setSelection(0);
		idle();
		assertEquals(4, screen.service.getCompasUnit());
		assertEquals(6, screen.beatDivisionSpinner.getAdapter().getCount());
	}

	@Test
	public void job09_divisionSpinnerSetsNotesPerBeat() throws Exception {
		// Division position p means p + 1 notes per beat: position 3 gives 4.
		screen.beatDivisionSpinner.setSelection(3);
		idle();
		assertEquals(4, screen.service.getBeatDivision());
	}

	@Test
	public void job10_firstClickToggleSwitchesTheAccent() throws Exception {
		View toggle = screen.findViewById(R.id.btFirstClick);
		toggle.performClick();
		assertFalse(screen.service.isFirstClick());
		toggle.performClick();
		assertTrue(screen.service.isFirstClick());
	}

	@Test
	public void job11_soundPackButtonCyclesTheFourPacks() throws Exception {
		// The pack starts at 2, and presses go to 3, 0, 1, 2, wrapping after 3; each name is the
		// one shown for that pack.
		String[] names = { "electronic beat", "metronome classic", "cowbell  beat", "wooden clave" };
		for (int i = 0; i < 4; i++) {
			screen.findViewById(R.id.btSoundPack).performClick();
			assertEquals((3 + i) % 4, screen.service.getSoundPack());
			assertEquals(names[i], text(R.id.tvSoundPackValue));
		}
	}

	@Test
	public void job12_longPressAndMenuShowHelp() throws Exception {
		// A long press on a control shows that control's help as a toast.
		screen.findViewById(R.id.btSoundPack).performLongClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Tap to change the metronome's beat sound."));
		screen.findViewById(R.id.tvTempoDef).performLongClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("This is the italian tempo marking"));
		// Menu item 3 shows the general hint about long presses.
		menu(3);
		assertEquals("Tap and hold on any item to receive help about it!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void job13_aboutDialogOpensTheHomePage() throws Exception {
		menu(2);
		assertEquals("About Mobile Metronome", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// The neutral button of the about dialog opens the home page in a viewer.
		confirm(DialogInterface.BUTTON_NEUTRAL);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://mobilemetronome.example", intent.getDataString());
	}

	@Test
	public void job14_buyProOpensTheMarket() throws Exception {
		// Item 4 starts a market view of the pro app; RulesTest covers the case where no activity
		// handles it.
		menu(4);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.example.metronome.pro", intent.getDataString());
	}

	@Test
	public void job15_savePresetStoresTheCurrentSettings() throws Exception {
		// An empty name is refused with a toast and nothing is stored; the count of 1 below shows
		// that.
		saveAs("");
		assertEquals("To save the actual configuration as a new preset, set a non null name", ShadowToast.getTextOfLatestToast());
		// Progress 90 gives 100 bpm, which is stored as the tempo column. The next columns hold
		// the first-run settings, and column 8 holds full volume 1.0.
		screen.tempoBar.setProgress(90);
		saveAs("Rock");
		assertEquals("Preset Rock saved successfully!", ShadowToast.getTextOfLatestToast());
		Cursor row = ProgramDatabase.queryPrograms();
		assertEquals(1, row.getCount());
		row.moveToFirst();
		assertEquals("Rock", row.getString(1));
		int[] expected = { 100, 4, 4, 1, 2, 1 };
		for (int i = 0; i < expected.length; i++) assertEquals(expected[i], row.getInt(2 + i));
		assertEquals(1.0f, row.getFloat(8), 0);
	}

	@Test
	public void job16_overwritePresetWithTheCurrentSettings() throws Exception {
		saveAs("Rock");
		screen.tempoBar.setProgress(40);
		Dialog dialog = menu(5);
		ListView list = (ListView) dialog.findViewById(R.id.lvList);
		// Clicking an existing row in the save dialog asks before overwriting that preset.
		// Confirming replaces its settings in place, so one row remains, now with tempo 50 from
		// progress 40.
		list.performItemClick(null, 0, 0);
		idle();
		confirm(DialogInterface.BUTTON_POSITIVE);
		Cursor row = ProgramDatabase.queryPrograms();
		assertEquals(1, row.getCount());
		row.moveToFirst();
		assertEquals("Rock", row.getString(1));
		assertEquals(50, row.getInt(2));
	}

	@Test
	public void job17_loadPresetRestoresItsSettings() throws Exception {
		screen.tempoBar.setProgress(50);
		screen.beatsSpinner.setSelection(1);
		// Idles after the unit change so the division list has been swapped before a division is
		// chosen.
		screen.beatUnitSpinner.setSelection(1);
		idle();
		screen.beatDivisionSpinner.setSelection(2);
		idle();
		// Moves the pack from 2 to 3 ("electronic beat"), turns the accent off, and sets volume to
		// 0.4 before saving.
		screen.findViewById(R.id.btSoundPack).performClick();
		screen.findViewById(R.id.btFirstClick).performClick();
		((android.widget.SeekBar) screen.findViewById(R.id.sbVolume)).setProgress(40);
		saveAs("Waltz");

		// Changes the settings again, so the load below must restore each setting and each spinner
		// position.
		screen.tempoBar.setProgress(100);
		screen.beatsSpinner.setSelection(4);
		screen.beatUnitSpinner.setSelection(0);
		idle();
		screen.findViewById(R.id.btSoundPack).performClick();
		screen.findViewById(R.id.btFirstClick).performClick();
		((android.widget.SeekBar) screen.findViewById(R.id.sbVolume)).setProgress(90);

		Dialog dialog = menu(6);
		((ListView) dialog.findViewById(R.id.lvList)).performItemClick(null, 0, 0);
		idle();
		assertEquals("Preset Waltz loaded successfully!", ShadowToast.getTextOfLatestToast());
		assertEquals(60, screen.service.getTempo());
		assertEquals(3, screen.service.getTimeUnit());
		assertEquals(8, screen.service.getCompasUnit());
		assertEquals(3, screen.service.getBeatDivision());
		assertEquals(3, screen.service.getSoundPack());
		assertFalse(screen.service.isFirstClick());
		assertEquals(0.4f, screen.service.getVolume(), 1e-6);
		assertEquals("60 bpm", text(R.id.tvTempoValue));
		assertEquals("electronic beat", text(R.id.tvSoundPackValue));
		assertEquals(1, screen.beatsSpinner.getSelectedItemPosition());
		assertEquals(1, screen.beatUnitSpinner.getSelectedItemPosition());
		assertEquals(2, screen.beatDivisionSpinner.getSelectedItemPosition());
	}

	@Test
	public void job18_deletePresetAfterConfirmation() throws Exception {
		saveAs("Rock");
		Dialog dialog = menu(6);
		ListView list = (ListView) dialog.findViewById(R.id.lvList);
		ProgramListAdapter adapter = (ProgramListAdapter) list.getAdapter();
		View delete = adapter.getView(0, null, list).findViewById(R.id.btDelete);
		// Delete asks first. The negative button keeps the row, and the same delete button then
		// removes it from both the adapter and the database after confirming.
		delete.performClick();
		idle();
		confirm(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, adapter.getCount());
		delete.performClick();
		idle();
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, adapter.getCount());
		assertEquals(0, ProgramDatabase.queryPrograms().getCount());
	}

	/**
	 * After the save dialog is closed with Back and a preset is deleted through the load dialog, a
	 * reopened save dialog must list 0 presets, not the row it showed before.
	 */
	@Test
	public void savePresetListIsFreshAfterTheSaveDialogIsClosedWithBack() throws Exception {
		saveAs("Rock");
		Dialog save = menu(5);
		assertEquals(1, ((ListView) save.findViewById(R.id.lvList)).getAdapter().getCount());
		save.onBackPressed();
		idle();
		Dialog load = menu(6);
		ListView list = (ListView) load.findViewById(R.id.lvList);
		list.getAdapter().getView(0, null, list).findViewById(R.id.btDelete).performClick();
		idle();
		confirm(DialogInterface.BUTTON_POSITIVE);
		load.onBackPressed();
		idle();
		save = menu(5);
		assertEquals(0, ((ListView) save.findViewById(R.id.lvList)).getAdapter().getCount());
	}

	@Test
	public void job19_notificationBroadcastStopsPlayback() throws Exception {
		touch(screen.metronomeToggle);
		// Sends the broadcast the playing notification sends. IntentReceiver stops playback, the
		// screen's toggle unchecks, and the notification goes.
		app.sendBroadcast(new Intent("gabriel.metronome.MetronomeService.stopMetronome"));
		idle();
		assertFalse(screen.service.isPlaying());
		assertFalse(screen.metronomeToggle.isChecked());
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void job20_incomingCallStopsPlaybackAndNotifies() throws Exception {
		touch(screen.metronomeToggle);
		// A ringing call stops playback and leaves exactly one notification, the incoming-call
		// one. The clearIncomingCall broadcast then cancels it.
		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		idle();
		assertFalse(screen.service.isPlaying());
		assertEquals(1, notifications().size());
		assertEquals("Audio turned OFF - Incoming Call!", shadowOf(notifications().get(0)).getContentText());
		app.sendBroadcast(new Intent("gabriel.metronome.MetronomeService.clearIncomingCall"));
		idle();
		assertTrue(notifications().isEmpty());
		// The destroyed service hears no more calls.
		quit();
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(app.getSystemService(TelephonyManager.class)).getEventFlags());
	}

	@Test
	public void job21_playbackGoesOnInTheBackgroundUntilTheAppFinishes() throws Exception {
		touch(screen.metronomeToggle);
		// Stopping the activity keeps the playback thread running; a restart rebinds and shows
		// playback still on.
		controller.pause().stop();
		idle();
		assertTrue(playbackAlive());
		controller.restart();
		idle();
		assertTrue(screen.service.isPlaying());
		assertTrue(screen.metronomeToggle.isChecked());
		quit();
		assertTrue(playbackEnded());
		// A screen that stops before its service connects drops its binding too.
		ActivityController<main> early = Robolectric.buildActivity(main.class).create().start();
		ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(1);
		early.stop();
		assertFalse(shadowOf(app).getBoundServiceConnections().contains(connection));
		early.get().finish();
		early.destroy();
	}

	@Test
	public void job22_settingsOutliveTheServiceAndTheScreen() throws Exception {
		// Progress 80 gives 90 bpm; eighth unit with division position 2 gives 3 notes per beat.
		// All of this must come back after the app is finished and launched again.
		screen.tempoBar.setProgress(80);
		screen.beatUnitSpinner.setSelection(1);
		idle();
		screen.beatDivisionSpinner.setSelection(2);
		idle();
		quit();
		launchScreen();
		assertEquals("90 bpm", text(R.id.tvTempoValue));
		assertEquals(1, screen.beatUnitSpinner.getSelectedItemPosition());
		assertEquals(3, screen.beatDivisionSpinner.getAdapter().getCount());
		assertEquals(2, screen.beatDivisionSpinner.getSelectedItemPosition());
		assertEquals(3, screen.service.getBeatDivision());
	}

	@Test
	public void job23_offlineBannerShowsUntilAnAdLoads() throws Exception {
		// Until an ad loads, the offline banner shows and the ad view is hidden; a successful load
		// swaps them.
		assertEquals(View.VISIBLE, screen.bannerImage.getVisibility());
		assertEquals(View.GONE, screen.adView.getVisibility());
		new AdListener(screen).onSuccessfulLoad(screen.adView);
		assertEquals(View.VISIBLE, screen.adView.getVisibility());
		assertEquals(View.GONE, screen.bannerImage.getVisibility());
	}

	@Test
	public void job24_remoteExceptionShowsTheErrorDialog() throws Exception {
		// A local Binder whose every transaction throws DeadObjectException, a RemoteException.
		// Wrapped as the screen's service proxy, it makes the next service call from a button
		// fail, which must bring up the error dialog.
		Binder dead = new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
				throw new DeadObjectException();
			}
		};
		screen.service = IMetronomeServiceStub.asInterface(dead);
		screen.findViewById(R.id.btSoundPack).performClick();
		idle();
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(error);
		assertEquals("Ooops, an internal error occurred!", shadowOf(error).getTitle());
	}
}
