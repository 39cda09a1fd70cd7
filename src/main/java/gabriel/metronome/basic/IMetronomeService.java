/*
 * Declares the calls a client can make on the metronome service: reading and setting tempo, bar
 * units, beat division, first click, volume and sound pack, and starting, stopping, resetting and
 * querying playback, plus registering a callback. Every method can throw RemoteException.
 * IMetronomeServiceStub and IMetronomeServiceProxy map each method to a literal transaction code,
 * so reordering methods here does not change the wire format.
 */
package gabriel.metronome.basic;

import android.os.IInterface;
import android.os.RemoteException;

public interface IMetronomeService extends IInterface {

    public abstract int getTempo() throws RemoteException;

    /**
     * Sent as code 19 with the time written as a long, which the stub reads back with readLong.
     */
    public abstract int getBeatAt(long time) throws RemoteException;

    public abstract void setVolume(float volume) throws RemoteException;

    public abstract void setTempo(int tempo) throws RemoteException;

    public abstract void registerCallback(IMetronomeServiceCallback cb) throws RemoteException;

    public abstract void setFirstClick(boolean enabled) throws RemoteException;

    public abstract int getTimeUnit() throws RemoteException;

    public abstract void setTimeUnit(int timeUnit) throws RemoteException;

    public abstract int getCompasUnit() throws RemoteException;

    public abstract void setCompasUnit(int compasUnit) throws RemoteException;

    public abstract int getBeatDivision() throws RemoteException;

    public abstract void setBeatDivision(int division) throws RemoteException;

    public abstract int getSubdivisions() throws RemoteException;

    public abstract void setSoundPack(int soundPack) throws RemoteException;

    public abstract boolean isFirstClick() throws RemoteException;

    public abstract float getVolume() throws RemoteException;

    public abstract int getSoundPack() throws RemoteException;

    public abstract void start() throws RemoteException;

    public abstract void stop() throws RemoteException;

    public abstract boolean isPlaying() throws RemoteException;

    public abstract void reset() throws RemoteException;

}
