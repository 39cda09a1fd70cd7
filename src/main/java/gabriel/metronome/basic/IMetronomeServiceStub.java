/*
 * Service side of IMetronomeService. A concrete subclass supplies the methods, and onTransact
 * decodes each incoming code, checks the interface token, reads the arguments, calls the matching
 * method, then writes the no-exception header followed by any result. asInterface is the entry
 * point for clients: it returns the local object within the same process and an
 * IMetronomeServiceProxy otherwise. The codes and argument order are literals matched with the
 * proxy only by keeping both files in step.
 */
package gabriel.metronome.basic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IMetronomeServiceStub extends Binder implements IMetronomeService {
    public IMetronomeServiceStub() {
        // Registering this object under the descriptor makes asInterface hand it straight back to
        // callers in the same process, with no Parcel marshalling.
        attachInterface(this, "gabriel.metronome.basic.IMetronomeService");
    }

    /**
     * Cast an IBinder object into an IMetronomeService interface, generating a
     * proxy if needed.
     */
    public static IMetronomeService asInterface(IBinder obj) {
        // A null binder yields null rather than a proxy, so callers must check the result.
        if ((obj == null)) {
            return null;
        }
        // queryLocalInterface returns the object registered by attachInterface only when the
        // binder lives in this process; for a remote binder it returns null.
        IInterface iin = obj.queryLocalInterface("gabriel.metronome.basic.IMetronomeService");
        // The instanceof check rejects a local object registered under this descriptor that does
        // not implement IMetronomeService.
        if (((iin != null) && (iin instanceof IMetronomeService))) {
            return ((IMetronomeService) iin);
        }
        // Remote case: every call made through the proxy becomes a blocking transact on obj.
        return new IMetronomeServiceProxy(obj);
    }

    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // The cases appear in no numeric order; only the code values matter, and each must match
        // the proxy's transact call.
        switch (code) {
            // INTERFACE_TRANSACTION is the system's descriptor query; it is answered with the
            // interface name and no token check.
            case INTERFACE_TRANSACTION: {
                reply.writeString("gabriel.metronome.basic.IMetronomeService");
                return true;
            }

            case 2: {
                // enforceInterface reads the token the proxy wrote first and throws if it differs,
                // so arguments are read only after it.
                data.enforceInterface("gabriel.metronome.basic.IMetronomeService");
                int result = this.getTempo();
                // The header goes before the result because the proxy calls readException before
                // readInt.
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }

            case 19: {
                data.enforceInterface("gabriel.metronome.basic.IMetronomeService");
                // The time argument is read as a long, matching the proxy's writeLong.
                int result = this.getBeatAt(data.readLong());
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }

            case 12: {
                data.enforceInterface("gabriel.metronome.basic.IMetronomeService");
                this.setVolume(data.readFloat());
                reply.writeNoException();
                return true;
            }
            case 1: {
                data.enforceInterface("gabriel.metronome.basic.IMetronomeService");
                this.setTempo(data.readInt());
                reply.writeNoException();
                return true;
            }
            case 20: {
                data.enforceInterface("gabriel.metronome.basic.IMetronomeService");
                IMetronomeServiceCallback callback;
                // A null binder means the client passed a null callback, which is handed to
                // registerCallback as null.
                IBinder callbackBinder = data.readStrongBinder();
                if (callbackBinder == null) {
                    callback = null;
                } else {
                    // A callback from the same process is used directly, and any other is wrapped
                    // in MetronomeServiceCallbackProxy.
                    IInterface iin = callbackBinder.queryLocalInterface("gabriel.metronome.basic.IMetronomeServiceCallback");
                    callback = iin != null && iin instanceof IMetronomeServiceCallback
                            ? (IMetronomeServiceCallback) iin
                            : new MetronomeServiceCallbackProxy(callbackBinder);
                }
                // Reached from onTransact, so registerCallback runs on the Binder thread that
                // received this transaction, not on the service's main thread.
                this.registerCallback(callback);
                reply.writeNoException();
                return true;
            }

            case 10: {
                data.enforceInterface("gabriel.metronome.basic.IMetronomeService");
                // Any nonzero int is read as true, the inverse of the proxy's encoding as 1 or 0.
                this.setFirstClick(data.readInt() != 0);
                reply.writeNoException();
                return true;
            }

            case 4: {
                data.enforceInterface("gabriel.metronome.basic.IMetronomeService");
                int result = this.getTimeUnit();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case 3: {
                data.enforceInterface("gabriel.metronome.basic.IMetronomeService");
                this.setTimeUnit(data.readInt());
                reply.writeNoException();
                return true;
            }

            case 6: {
                data.enforceInterface("gabriel.metronome.basic.IMetronomeService");
                int result = this.getCompasUnit();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }

            case 5: {
                data.enforceInterface("gabriel.metronome.basic.IMetronomeService");
                this.setCompasUnit(data.readInt());
                reply.writeNoException();
                return true;
            }

            case 8: {
                data.enforceInterface("gabriel.metronome.basic.IMetronomeService");
                int result = this.getBeatDivision();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }

            case 7: {
                data.enforceInterface("gabriel.metronome.basic.IMetronomeService");
                this.setBeatDivision(data.readInt());
                reply.writeNoException();
                return true;
            }

            case 9: {
                data.enforceInterface("gabriel.metronome.basic.IMetronomeService");
                int result = this.getSubdivisions();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }

            case 14: {
                data.enforceInterface("gabriel.metronome.basic.IMetronomeService");
                this.setSoundPack(data.readInt());
                reply.writeNoException();
                return true;
            }

            case 11: {
                data.enforceInterface("gabriel.metronome.basic.IMetronomeService");
                boolean result = this.isFirstClick();
                reply.writeNoException();
                // Booleans are returned as 1 or 0 ints, which the proxy turns back into booleans
                // with a nonzero test.
                reply.writeInt(((result) ? 1 : 0));
                return true;
            }

            case 13: {
                data.enforceInterface("gabriel.metronome.basic.IMetronomeService");
                float result = this.getVolume();
                reply.writeNoException();
                // Float results use writeFloat to match the proxy's readFloat.
                reply.writeFloat(result);
                return true;
            }

            case 15: {
                data.enforceInterface("gabriel.metronome.basic.IMetronomeService");
                int result = this.getSoundPack();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }

            case 16: {
                data.enforceInterface("gabriel.metronome.basic.IMetronomeService");
                this.start();
                reply.writeNoException();
                return true;
            }

            case 17: {
                data.enforceInterface("gabriel.metronome.basic.IMetronomeService");
                this.stop();
                reply.writeNoException();
                return true;
            }

            case 18: {
                data.enforceInterface("gabriel.metronome.basic.IMetronomeService");
                boolean result = this.isPlaying();
                reply.writeNoException();
                reply.writeInt(((result) ? 1 : 0));
                return true;
            }

            case 21: {
                data.enforceInterface("gabriel.metronome.basic.IMetronomeService");
                this.reset();
                reply.writeNoException();
                return true;
            }
        }
        // Unknown codes fall through to Binder's default handling, which returns false for codes
        // it does not recognize.
        return super.onTransact(code, data, reply, flags);
    }
}
