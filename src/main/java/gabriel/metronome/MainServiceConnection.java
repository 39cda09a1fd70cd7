/*
 * Binds the main activity to the metronome service. On connect it wraps the binder as an
 * IMetronomeService, stores it in the activity, loads saved preferences, refreshes the UI and
 * registers the activity's callback, in that order. On disconnect or on any failure it clears the
 * activity's service reference, so a null field means there is no connection.
 */
package gabriel.metronome;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import gabriel.metronome.basic.IMetronomeServiceStub;

/**
 * Service connection for the main activity
 */
final class MainServiceConnection implements ServiceConnection {
    private main activity;

    MainServiceConnection(main activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        activity.service = null;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        try {
            activity.service = IMetronomeServiceStub.asInterface(service);
            if (activity.service != null) {
                main.loadPreferences(activity);
                activity.refreshUi();
                activity.service.registerCallback(activity.callback);
            } else {
                // asInterface returns null only for a null binder, so showError gets no exception
                // to report here.
                activity.showError(null);
            }
        } catch (RemoteException e) {
            activity.showError(e);
            activity.service = null;

        } catch (NullPointerException e) {
            activity.showError(e);
            activity.service = null;
        }
    }

}
