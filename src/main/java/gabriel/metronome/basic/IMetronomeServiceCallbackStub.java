/*
 * Receiving side of IMetronomeServiceCallback. onTransact unpacks incoming Binder transactions and
 * calls the subclass's onBeat or onStop: code 1 carries two ints and code 2 carries none. The
 * descriptor passed to attachInterface and checked by enforceInterface must match the one the
 * sender writes, or the call fails.
 */
package gabriel.metronome.basic;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IMetronomeServiceCallbackStub extends Binder implements IMetronomeServiceCallback {
    public IMetronomeServiceCallbackStub() {
        // Attaching itself under the descriptor lets queryLocalInterface in the same process
        // return this object, so IMetronomeServiceStub uses it directly instead of wrapping it.
        attachInterface(this, "gabriel.metronome.basic.IMetronomeServiceCallback");
    }

    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString("gabriel.metronome.basic.IMetronomeServiceCallback");
                return true;
            }

            case 1: {
                data.enforceInterface("gabriel.metronome.basic.IMetronomeServiceCallback");
                // The beat is read before its delay, so the sender must write them in that order.
                int beat = data.readInt();
                int millis = data.readInt();
                this.onBeat(beat, millis);
                reply.writeNoException();
                return true;
            }

            case 2: {
                data.enforceInterface("gabriel.metronome.basic.IMetronomeServiceCallback");
                this.onStop();
                reply.writeNoException();
                return true;
            }
        }
        return super.onTransact(code, data, reply, flags);
    }
}
