package gabriel.metronome;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that updates the main activity on the UI thread.
 * <p>
 * A message with arg2 == 0 shows the beat count in arg1, a message with arg2 == 1
 * clears the display and switches the metronome toggle off.
 */
final class UiHandler extends Handler {
    private main activity;

    /**
     * Creates a new instance
     *
     * @param activity the activity
     */
    UiHandler(main activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Beat counts that arrive after the toggle is off are dropped, so a late message cannot
        // refill the display after it was cleared.
        if (msg.arg2 == 0 && activity.metronomeOn)
            activity.timeCountValue.setText(String.valueOf(msg.arg1));
        else if (msg.arg2 == 1) {
            activity.timeCountValue.setText("");
            // Screen stops being kept on before the toggle is unchecked.
            activity.metronomeToggle.setKeepScreenOn(false);
            activity.metronomeToggle.setChecked(false);
        }
    }
}
