package gabriel.metronome.basic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

/**
 * The intent Receiver (receives the broadcasts sent from the notifications)
 * <p>
 * MetronomeService.stopMetronome stops the metronome and, unless the no-op callback is registered,
 * tells the registered callback that playback stopped.
 * MetronomeService.clearIncomingCall removes the notification.
 */
public class IntentReceiver extends BroadcastReceiver {
    private MetronomeService service;

    public IntentReceiver(MetronomeService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The filter set up in onCreate admits only these two actions, both sent from the
        // service's notifications.
        if (intent.getAction().equals(
                "gabriel.metronome.MetronomeService.stopMetronome")) {
            service.stopMetronome();
            try {
                // The no-op callback is skipped, so onStop goes only to a registered client. A
                // RemoteException from a client that has gone away is ignored, because playback is
                // already stopped.
                if (!service.callback.equals(service.nullCallback)) {
                    service.callback.onStop();
                }
            } catch (RemoteException e) {
            }

        } else if (intent.getAction().equals(
                "gabriel.metronome.MetronomeService.clearIncomingCall")) {
            // Removes whichever notification currently has id 1.
            service.notificationManager.cancel(1);
        }
    }
}
