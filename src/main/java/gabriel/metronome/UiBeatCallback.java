package gabriel.metronome;

import android.os.Message;

import gabriel.metronome.basic.IMetronomeServiceCallbackStub;

/**
 * Service callback that hands events to the activity's handler, so the UI is updated there.
 */
final class UiBeatCallback extends IMetronomeServiceCallbackStub
{
	private main activity;

	UiBeatCallback(main activity)
	{
		this.activity = activity;
	}

	// Called when the metronome stops, to set the UI accordingly
	@Override
	public final void onStop()
	{
		activity.metronomeOn = false;
		Message msg = new Message();
		// arg2 marks the message kind: 1 means stopped, 0 means beat.
		msg.arg2 = 1;

		activity.handler.sendMessageDelayed(msg, 0);
	}
		
	// Callback for updating a visual counter
	@Override
	public final void onBeat(int beat, int millis)
	{
		Message msg = new Message();
		msg.arg2 = 0;
		msg.arg1 = beat;
		// The beat number is shown after the delay of millis milliseconds.
		activity.handler.sendMessageDelayed(msg, millis);
	}
}
