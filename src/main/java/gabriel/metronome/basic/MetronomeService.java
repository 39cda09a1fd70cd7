/*
 * Android service that owns the metronome settings and playback. onCreate restores the settings
 * from the MobileMetronome preferences into a Metronome engine, prepares an unstarted
 * PlaybackThread, starts listening for call state and registers a receiver for the notification
 * actions. onDestroy stops playback and writes the settings back. Clients reach the service
 * through the binder returned by onBind. startMetronome starts the prepared thread and posts
 * notification 1, and stopMetronome stops it and prepares a fresh one.
 */
package gabriel.metronome.basic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import gabriel.metronome.R;

/**
 * The android service that runs the metronome.
 * <p>
 * The service holds a binder, a no-op callback, a Metronome engine and a PlaybackThread that the UI interacts with.
 * The PlaybackThread is re-created whenever the running metronome is stopped.
 * The metronome settings are kept in the shared preferences.
 */
public class MetronomeService extends Service {

    /**
     * Volatile so that a value written on one thread is seen by readers on others. onCreate sets
     * it to nullCallback, and each new PlaybackThread gets the value current when it is created.
     */
    volatile IMetronomeServiceCallback callback;

    Metronome engine = new Metronome();

    /**
     * A Java Thread can run only once, so after a stop this field is replaced with a new,
     * unstarted PlaybackThread; isAlive tells a running thread from a prepared one.
     */
    PlaybackThread thread = null;

    private IMetronomeServiceStub binder = new MetronomeServiceBinder(this);

    private PhoneStateListener phoneListener = new CallStateListener(this);

    /**
     * Placeholder used in place of a real callback; IntentReceiver compares against it to skip
     * calling onStop.
     */
    IMetronomeServiceCallback nullCallback = new NoOpCallback();

    NotificationManager notificationManager;

    private TelephonyManager telephonyManager;

    private IntentReceiver stopReceiver;

    private SharedPreferences preferences;

    /**
     * Stops the running playback thread and prepares a new one.
     */
    void stopMetronome() {
        if (thread != null && thread.isAlive()) {
            thread.stopPlayback();
            // Notification id 1 is shared with notifyIncomingCall, so cancelling here also removes
            // an incoming-call notice.
            notificationManager.cancel(1);
            thread = new PlaybackThread(engine);
            thread.setCallback(callback);
            // engine.restart runs after the new thread is prepared, the same order used in
            // onCreate.
            engine.restart();
            System.gc();
        }
    }

    /**
     * Starts the prepared playback thread and shows the notification that stops it.
     */
    void startMetronome() {
        // Only an unstarted thread is started, so a second call while playing does nothing.
        if (thread != null && !thread.isAlive()) {
            thread.start();
            Intent intent = new Intent();
            intent.setAction("gabriel.metronome.MetronomeService.stopMetronome");
            // Both PendingIntents in this class use request code 0 and flags 0 and are told apart
            // only by their actions.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
            Notification notification = new Notification(R.drawable.non, null, System.currentTimeMillis());
            notification.setLatestEventInfo(getApplicationContext(), "Mobile Metronome is ON!",
                    "Click to turn Mobile Metronome off.", pendingIntent);
            notification.defaults = 0;
            notificationManager.notify(1, notification);
        }
    }

    /**
     * Shows the notification telling that the audio was turned off by an incoming call.
     */
    void notifyIncomingCall() {
        Intent intent = new Intent();
        intent.setAction("gabriel.metronome.MetronomeService.clearIncomingCall");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
        Notification notification = new Notification(R.drawable.noff, null, System.currentTimeMillis());
        notification.setLatestEventInfo(getApplicationContext(), "Mobile Metronome",
                "Audio turned OFF - Incoming Call!", pendingIntent);
        notification.defaults = 0;
        notificationManager.notify(1, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to re-create the service after killing it, passing a null
        // intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Call-state changes go to the CallStateListener, which was given this service.
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        stopReceiver = new IntentReceiver(this);
        IntentFilter filter = new IntentFilter(
                "gabriel.metronome.MetronomeService.stopMetronome");
        filter.addAction("gabriel.metronome.MetronomeService.clearIncomingCall");
        registerReceiver(stopReceiver, filter);
        // Set before the first PlaybackThread is created, so that thread never receives a null
        // callback.
        callback = nullCallback;

        preferences = getSharedPreferences("MobileMetronome",
                Context.MODE_PRIVATE);
        // The preference keys differ from the setter names: Time is the bpm, TimeUnit the beats
        // per bar and CompasUnit the beat unit, with defaults of 120, 4 and 4.
        engine.setBpm(preferences.getInt("Time", 120));
        engine.setBeatsPerBar(preferences.getInt("TimeUnit", 4));
        engine.setBeatUnit(preferences.getInt("CompasUnit", 4));
        engine.setAccentEnabled(preferences.getBoolean("FirstClick", true));
        engine.setSoundSet(preferences.getInt("SoundPack", 2));
        engine.setVolume(preferences.getFloat("Volume", 1.0f));
        engine.setSubdivisions(preferences.getInt("beatDivision", 0));

        thread = new PlaybackThread(engine);
        thread.setCallback(callback);

        engine.restart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (thread != null && thread.isAlive()) {
            stopMetronome();
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("Time", engine.getBpm());
        editor.putInt("TimeUnit", engine.getBeatsPerBar());
        editor.putInt("CompasUnit", engine.getBeatUnit());
        editor.putBoolean("FirstClick", engine.isAccentEnabled());
        editor.putInt("SoundPack", engine.getSoundSet());
        editor.putFloat("Volume", engine.getVolume());
        editor.putInt("beatDivision", engine.getSubdivisions());
        // commit writes synchronously, so the settings are stored before the receiver and listener
        // are removed.
        editor.commit();
        notificationManager.cancel(1);
        // Registered once in onCreate, so they are unregistered once here.
        unregisterReceiver(stopReceiver);
        // LISTEN_NONE stops call-state updates to the listener registered in onCreate.
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
    }

}
