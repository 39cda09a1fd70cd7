/*
 * Binds the real MetronomeService under Robolectric, then wraps its binder in a Binder that only
 * forwards transactions, so asInterface must hand back a proxy and every call is marshalled. Each
 * setting is read back both directly and through the proxy, and the callback is wrapped the same
 * way, so beats return over parcels too. The test ends by stopping playback through a broadcast,
 * resetting, unbinding and joining any PlaybackThread.
 */
package gabriel.metronome.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 25: a caller in another process reaches the bound service through IMetronomeServiceProxy
 * and IMetronomeServiceStub, and the service reaches its callback through
 * MetronomeServiceCallbackProxy and IMetronomeServiceCallbackStub, every call over a Parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteCallsTest {
	/** A binder of "another process": it has no local interface and forwards each transaction. */
	private static Binder remote(Binder target) {
		// This Binder never attaches an interface, so queryLocalInterface on it returns null and
		// callers cannot reach the target directly.
		return new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				// The target's own onTransact reads the same data parcel and fills the same reply.
				return target.transact(code, data, reply, flags);
			}
		};
	}

	@Test
	public void job25_remoteCallsReachTheServiceAndItsCallbackOverParcels() throws Exception {
		// A one-element array lets the anonymous connection hand the binder back to the test.
		IBinder[] bound = new IBinder[1];
		ServiceConnection connection = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder binder) { bound[0] = binder; }
			public void onServiceDisconnected(ComponentName name) {}
		};
		Context app = RuntimeEnvironment.getApplication();
		app.bindService(new Intent(MetronomeService.class.getName()), connection, Context.BIND_AUTO_CREATE);
		// Idling the main looper runs onServiceConnected before bound[0] is read.
		shadowOf(Looper.getMainLooper()).idle();
		IMetronomeService local = (IMetronomeService) bound[0];
		IMetronomeService proxy = IMetronomeServiceStub.asInterface(remote((Binder) bound[0]));
		assertTrue(proxy instanceof IMetronomeServiceProxy);

		proxy.setTempo(77);
		proxy.setTimeUnit(5);
		proxy.setCompasUnit(8);
		proxy.setBeatDivision(3);
		proxy.setSoundPack(1);
		proxy.setFirstClick(false);
		proxy.setVolume(0.25f);
		int[] expected = { 77, 5, 8, 3, 1 };
		// Matching values from the local object and the proxy show that the setters sent over
		// parcels reached the service.
		int[] direct = { local.getTempo(), local.getTimeUnit(), local.getCompasUnit(), local.getBeatDivision(), local.getSoundPack() };
		int[] remote = { proxy.getTempo(), proxy.getTimeUnit(), proxy.getCompasUnit(), proxy.getBeatDivision(), proxy.getSoundPack() };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], direct[i]);
			assertEquals(expected[i], remote[i]);
		}
		assertFalse(local.isFirstClick() || proxy.isFirstClick());
		assertEquals(0.25f, proxy.getVolume(), 0);
		assertEquals(3, local.getSubdivisions());
		assertEquals(3, proxy.getSubdivisions());
		// The values follow the tap pattern: the first call gives 0, the second 500 ms later gives
		// 60000 / 500 = 120.
		assertEquals(0, proxy.getBeatAt(1000));
		assertEquals(120, proxy.getBeatAt(1500));

		// Callbacks arrive on the playback thread while the test thread reads, hence a
		// copy-on-write list.
		List<String> heard = new CopyOnWriteArrayList<>();
		IMetronomeServiceCallbackStub callback = new IMetronomeServiceCallbackStub() {
			public void onBeat(int beat, int millis) { heard.add("beat " + beat + " at " + millis); }
			public void onStop() { heard.add("stop"); }
		};
		Binder callbackBinder = remote(callback);
		// Its asBinder returns the forwarding binder, so the service must call back through the
		// callback proxy; the empty methods here are never the ones that record events.
		proxy.registerCallback(new IMetronomeServiceCallback() {
			public IBinder asBinder() { return callbackBinder; }
			public void onBeat(int beat, int millis) {}
			public void onStop() {}
		});
		proxy.start();
		assertTrue(proxy.isPlaying());
		// Playback runs on another thread, so the test polls up to 10 seconds for the first beat.
		long deadline = System.currentTimeMillis() + 10000;
		while (heard.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(10);
		// The service is stopped by the broadcast action it listens for, and idling the looper
		// delivers it.
		app.sendBroadcast(new Intent("gabriel.metronome.MetronomeService.stopMetronome"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(proxy.isPlaying());
		assertEquals("beat 1 at 0", heard.get(0));
		assertEquals("stop", heard.get(heard.size() - 1));

		proxy.reset();
		app.unbindService(connection);
		shadowOf(Looper.getMainLooper()).idle();
		// Each PlaybackThread still alive gets up to 5 seconds to finish so none outlives the
		// test.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof PlaybackThread) thread.join(5000);
		}
	}
}
