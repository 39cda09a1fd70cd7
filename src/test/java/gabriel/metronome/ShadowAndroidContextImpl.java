package gabriel.metronome;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Test shadow of android.app.ContextImpl that applies two of Android's service rules that
 * Robolectric leaves out: an implicit service intent is refused only from targetSdkVersion 21 on,
 * and a started service lives on when its last client unbinds, until stopService.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowAndroidContextImpl extends ShadowContextImpl {
	/** One binding per started service keeps it alive, as the started state does on Android. */
	private static final Map<String, ServiceConnection> started = new HashMap<>();

	@Override
	@Implementation
	protected void validateServiceIntent(Intent service) {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21) {
			super.validateServiceIntent(service);
		}
	}

	@Override
	@Implementation
	protected ComponentName startService(Intent service) {
		ComponentName name = super.startService(service);
		if (!started.containsKey(service.getAction())) {
			ServiceConnection keepAlive = new ServiceConnection() {
				public void onServiceConnected(ComponentName n, IBinder b) {}
				public void onServiceDisconnected(ComponentName n) {}
			};
			started.put(service.getAction(), keepAlive);
			RuntimeEnvironment.getApplication().bindService(service, keepAlive, Context.BIND_AUTO_CREATE);
		}
		return name;
	}

	@Override
	@Implementation
	protected boolean stopService(Intent service) {
		ServiceConnection keepAlive = started.remove(service.getAction());
		if (keepAlive != null) RuntimeEnvironment.getApplication().unbindService(keepAlive);
		return super.stopService(service);
	}

	@Resetter
	public static void forgetStartedServices() {
		started.clear();
	}
}
