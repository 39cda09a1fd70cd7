/*
 * Client side of IMetronomeService for a binder in another process. Each method writes the
 * interface token and its arguments into a pooled Parcel, sends it with transact, rethrows any
 * exception the service wrote into the reply, then reads the result. Every method follows the same
 * obtain, write, transact, readException, read, recycle sequence. Its write and read order must
 * mirror the matching case in IMetronomeServiceStub.
 */
package gabriel.metronome.basic;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side used when the service lives in another process. Flags are 0 on every transact, so
 * each call is synchronous and the caller's thread waits for the reply. Codes are setTempo 1,
 * setTimeUnit 3, getTimeUnit 4, setCompasUnit 5, getCompasUnit 6, setBeatDivision 7,
 * getBeatDivision 8 and getSubdivisions 9. The others are setFirstClick 10, isFirstClick 11,
 * setVolume 12, getVolume 13, setSoundPack 14, getSoundPack 15, start 16, stop 17, isPlaying 18,
 * getBeatAt 19, registerCallback 20 and reset 21.
 */
final class IMetronomeServiceProxy implements IMetronomeService {
    /**
     * Binder that IMetronomeServiceStub.asInterface hands in when queryLocalInterface finds no
     * local object; every transact goes through it.
     */
    private IBinder remote;

    IMetronomeServiceProxy(IBinder remote) {
        // The binder is stored as given; if the service process dies, later transact calls throw a
        // RemoteException, while this constructor does not fail.
        this.remote = remote;
    }

    public IBinder asBinder() {
        return remote;
    }

    public final int getTempo() throws RemoteException {
        // Both Parcels come from the system pool and are returned in the finally block, so they
        // are recycled even when transact or readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int result;
        try {
            // The token must match the descriptor that the stub's enforceInterface checks, or the
            // call fails on the service side.
            data.writeInterfaceToken("gabriel.metronome.basic.IMetronomeService");
            // Code 2 must match the getTempo case in IMetronomeServiceStub. The codes are
            // not shared constants, so both files must change together.
            remote.transact(2, data, reply, 0);
            // readException consumes the header the stub writes with writeNoException before the
            // result; skipping it would make readInt read that header instead of the tempo.
            reply.readException();
            result = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        // result is assigned only after a successful read, because any exception leaves the method
        // before this return.
        return result;
    }

    public final int getBeatAt(long time) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int result;
        try {
            data.writeInterfaceToken("gabriel.metronome.basic.IMetronomeService");
            // The long is the only argument, and the stub reads it with readLong, so its type must
            // not change on one side only.
            data.writeLong(time);
            remote.transact(19, data, reply, 0);
            reply.readException();
            // The reply holds the exception header first and then the int result, in the order the
            // stub's case 19 writes them.
            result = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    public final void setVolume(float volume) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("gabriel.metronome.basic.IMetronomeService");
            // The stub reads this with readFloat, so the volume crosses processes as a 32-bit
            // float with no conversion.
            data.writeFloat(volume);
            remote.transact(12, data, reply, 0);
            // A void call still reads the reply header, so an exception raised by the service
            // surfaces here as a thrown exception.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final void setTempo(int tempo) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("gabriel.metronome.basic.IMetronomeService");
            // The tempo is written as a plain int, with no range check on this side.
            data.writeInt(tempo);
            remote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final void registerCallback(IMetronomeServiceCallback cb) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("gabriel.metronome.basic.IMetronomeService");
            // A null callback is sent as a null binder, which the stub turns back into a null
            // callback; otherwise the callback's own binder is sent so the service can call back
            // through it.
            data.writeStrongBinder((cb != null ? cb.asBinder() : null));
            remote.transact(20, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final void setFirstClick(boolean enabled) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("gabriel.metronome.basic.IMetronomeService");
            // The boolean travels as an int, 1 for true and 0 for false, and the stub maps any
            // nonzero value back to true.
            data.writeInt((enabled ? 1 : 0));
            remote.transact(10, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final int getTimeUnit() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int result;
        try {
            data.writeInterfaceToken("gabriel.metronome.basic.IMetronomeService");
            // Takes no arguments, so only the token is written before the call.
            remote.transact(4, data, reply, 0);
            reply.readException();
            result = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    public final void setTimeUnit(int timeUnit) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("gabriel.metronome.basic.IMetronomeService");
            data.writeInt(timeUnit);
            remote.transact(3, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final int getCompasUnit() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int result;
        try {
            data.writeInterfaceToken("gabriel.metronome.basic.IMetronomeService");
            // Each getter reads exactly the one value that the stub's matching case writes after
            // writeNoException.
            remote.transact(6, data, reply, 0);
            reply.readException();
            result = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    public final void setCompasUnit(int compasUnit) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("gabriel.metronome.basic.IMetronomeService");
            data.writeInt(compasUnit);
            remote.transact(5, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final int getBeatDivision() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int result;
        try {
            data.writeInterfaceToken("gabriel.metronome.basic.IMetronomeService");
            remote.transact(8, data, reply, 0);
            reply.readException();
            result = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    public final void setBeatDivision(int division) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("gabriel.metronome.basic.IMetronomeService");
            // The division is sent unchanged; getSubdivisions reads its value with its own code
            // and does not derive it here.
            data.writeInt(division);
            remote.transact(7, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final int getSubdivisions() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int result;
        try {
            data.writeInterfaceToken("gabriel.metronome.basic.IMetronomeService");
            remote.transact(9, data, reply, 0);
            reply.readException();
            result = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    public final void setSoundPack(int soundPack) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("gabriel.metronome.basic.IMetronomeService");
            // The sound pack index is sent as an int, with no check on this side.
            data.writeInt(soundPack);
            remote.transact(14, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final boolean isFirstClick() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result;
        try {
            data.writeInterfaceToken("gabriel.metronome.basic.IMetronomeService");
            remote.transact(11, data, reply, 0);
            reply.readException();
            // Decodes the int the stub writes for a boolean: 0 is false, and any other value is
            // true.
            result = reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    public final float getVolume() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        float result;
        try {
            data.writeInterfaceToken("gabriel.metronome.basic.IMetronomeService");
            remote.transact(13, data, reply, 0);
            reply.readException();
            // Read as a float to match the stub's writeFloat for this code.
            result = reply.readFloat();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    public final int getSoundPack() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int result;
        try {
            data.writeInterfaceToken("gabriel.metronome.basic.IMetronomeService");
            remote.transact(15, data, reply, 0);
            reply.readException();
            result = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    public final void start() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("gabriel.metronome.basic.IMetronomeService");
            // The reply carries only the exception header, which readException checks.
            remote.transact(16, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final void stop() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("gabriel.metronome.basic.IMetronomeService");
            // stop mirrors start: no data beyond the token, and nothing read after the header.
            remote.transact(17, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final boolean isPlaying() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result;
        try {
            data.writeInterfaceToken("gabriel.metronome.basic.IMetronomeService");
            remote.transact(18, data, reply, 0);
            reply.readException();
            // As with isFirstClick, any nonzero reply means playing.
            result = reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    public final void reset() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("gabriel.metronome.basic.IMetronomeService");
            // reset uses the highest code, 21; a new method needs a new code added both to this
            // class and to the stub's switch.
            remote.transact(21, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
