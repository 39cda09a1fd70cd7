/*
 * Callback the metronome service calls: onBeat carries a beat number and a millis value, and
 * onStop signals that playback stopped.
 */
package gabriel.metronome.basic;

import android.os.IInterface;
import android.os.RemoteException;

public interface IMetronomeServiceCallback extends IInterface {

    public abstract void onBeat(int beat, int millis) throws RemoteException;

    public abstract void onStop() throws RemoteException;

}
