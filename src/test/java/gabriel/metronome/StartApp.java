package gabriel.metronome;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric: the launcher activity goes through its lifecycle, binds
 * the real MetronomeService, and one line tells what the screen then shows. Run it with the
 * README's start command; `mvn -B test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		main screen = Robolectric.buildActivity(main.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Mobile Metronome: " + screen.tempoValue.getText() + ", "
				+ screen.tempoDefValue.getText() + ", " + screen.beatsSpinner.getSelectedItem().toString().trim()
				+ ", sound pack " + ((android.widget.TextView) screen.findViewById(R.id.tvSoundPackValue)).getText()
				+ ", playing " + screen.metronomeToggle.isChecked());
	}
}
