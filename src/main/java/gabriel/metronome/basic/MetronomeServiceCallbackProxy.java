package gabriel.metronome.basic;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Proxy implementation of {@code IMetronomeServiceCallback} that forwards
 * callback calls to a remote binder through parcel transactions.
 */
final class MetronomeServiceCallbackProxy implements IMetronomeServiceCallback {
	
	/**
	 * Remote binder receiving the callbacks.
	 * This variable is set in the constructor with the
	 * parameter {@code IBinder remote}.
	 */
	private IBinder remote;
	/**
	 * Constructor
	 * @param remote - binder of the remote callback.
	 */
	MetronomeServiceCallbackProxy(IBinder remote){
		this.remote = remote;
	}
	/**
	 * Returns the remote binder.
	 */
	@Override
	public IBinder asBinder() {
		return remote;
	}
	/**
	 * Notifies the remote callback that the metronome stopped (transaction 2).
	 */
	@Override
	public final void onStop() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			// The receiving stub checks this descriptor before reading arguments, so it must match
			// the one the stub expects.
			data.writeInterfaceToken("gabriel.metronome.basic.IMetronomeServiceCallback"); //Interface descriptor token
			// Flag 0 makes the call synchronous, so this blocks until the remote side returns.
			// Codes 1 and 2 must match the stub's codes.
			remote.transact(2, data, reply, 0);
			// Rethrows here any exception the remote side wrote into the reply.
			reply.readException();
		} finally {
			// Both parcels are recycled even when transact throws.
			reply.recycle();
			data.recycle();
		}
	}
	/**
	 * Sends a beat index and a time offset in milliseconds to the remote callback (transaction 1).
	 */
	@Override
	public final void onBeat(int beat, int millis) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("gabriel.metronome.basic.IMetronomeServiceCallback"); //Interface descriptor token
			// Arguments must be written in the order the receiving stub reads them.
			data.writeInt(beat);
			data.writeInt(millis);
			remote.transact(1, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
