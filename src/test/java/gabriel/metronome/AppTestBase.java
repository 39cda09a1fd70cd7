package gabriel.metronome;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import gabriel.metronome.basic.PlaybackThread;
import gabriel.metronome.basic.ProgramDatabase;

/**
 * Launches the app as its host does: `main` through its lifecycle, the real MetronomeService bound
 * through the manifest. After each test the app is finished and no playback thread is left.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Application app;
	protected ActivityController<main> controller;
	protected main screen;

	@Before
	public void launch() throws Exception {
		// The database handles are static, as in the app's one process; each test has a new file.
		for (String name : new String[] { "instance", "writableDb", "readableDb" }) {
			java.lang.reflect.Field field = ProgramDatabase.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		app = RuntimeEnvironment.getApplication();
		launchScreen();
	}

	protected void launchScreen() {
		controller = Robolectric.buildActivity(main.class).setup();
		screen = controller.get();
		idle();
	}

	/** Leaves the app as the user does with Back: the activity finishes. */
	protected void quit() {
		if (!screen.isFinishing()) {
			screen.finish();
			controller.pause().stop().destroy();
			idle();
		}
	}

	@After
	public void tearDown() throws InterruptedException {
		quit();
		assertTrue(playbackEnded());
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static void touch(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		idle();
	}

	/** Waits for every playback thread to end; false if one is still running. */
	protected static boolean playbackEnded() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof PlaybackThread) thread.join(5000);
		}
		return !playbackAlive();
	}

	protected static boolean playbackAlive() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof PlaybackThread && thread.isAlive()) return true;
		}
		return false;
	}

	protected List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	protected Dialog menu(int item) {
		shadowOf(screen).clickMenuItem(item);
		idle();
		return ShadowDialog.getLatestDialog();
	}
}
