/*
 * Stops a running metronome when the phone starts ringing and tells the service about the call;
 * other call states are ignored.
 */
package gabriel.metronome.basic;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateListener extends PhoneStateListener {
	private MetronomeService service;
	
	CallStateListener(MetronomeService service){
		this.service = service;
	}
	
	@Override
	public final void onCallStateChanged(int state, String incomingNumber) {
		if(state == TelephonyManager.CALL_STATE_RINGING){
			// Only a live playback thread is stopped, so an idle metronome gets no stop or call
			// notice.
			if(service.thread != null && service.thread.isAlive()){
				service.stopMetronome();
				service.notifyIncomingCall();
			}
        }
    }
}
