package gabriel.metronome.basic;

import android.content.res.Resources;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.RemoteException;

/**
 * A subclass of Thread which owns and manages the playback life-cycle.
 * The playback thread is used to perform tasks in the background.
 * In this case, playing sound from a buffer sent by the synthesizer.  
 */

public final class PlaybackThread extends Thread {
	private volatile boolean running = false;
	private AudioTrack audioTrack;
	private BeatListener beatListener;
	private Metronome generator;
	private short[] buffer;
	private int blockSize;
	private int bufferMultiplier = 4; //Track buffer size in blocks, grown to fit the device minimum.
	protected volatile int beatIndex;
	protected volatile int samplePosition;
	private volatile IMetronomeServiceCallback callback = null;
	private int latencyOffset;
	
	public PlaybackThread(Metronome generator) {
		beatListener = new BeatListener(this);
		this.generator = generator;
		this.generator.setListener(beatListener);
		blockSize = 1024;
		// Grows the track buffer a whole block at a time until it reaches the device minimum; a
		// minimum of 4800 gives 5 blocks, or 5120.
		int minSize = AudioTrack.getMinBufferSize(Metronome.SAMPLE_RATE, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        while(blockSize * bufferMultiplier < minSize){
        	bufferMultiplier++;
        }
        // Delay in ms of the queued blocks ahead of the one playing, at 44.1 samples per ms; with
        // 4 blocks, 3 * 1024 / 44.1 gives 69.
        latencyOffset = (int)((bufferMultiplier - 1) * blockSize / 44.1f);
		try {
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, Metronome.SAMPLE_RATE,
					AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,
					blockSize * bufferMultiplier, AudioTrack.MODE_STREAM);
			running = true;
		} catch(Exception e){
		    // Any failure creating the track is rethrown unchecked, so no thread is built without
		    // a track.
		    throw new Resources.NotFoundException("A playback audio device could not be set up.");
		}
		buffer = new short[blockSize];
	}
	//Stops the playback thread.
	public final void stopPlayback(){
		running = false; //Toggle loop control to false, causing the playback thread to exit.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
	}
	
	public final void setCallback(IMetronomeServiceCallback cb){
		this.callback = cb;
	}
	
	@Override
	public final void run(){
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		// Playback only starts on an initialised track; otherwise the track is released and run
		// returns at once.
		if(audioTrack.getState() == AudioTrack.STATE_INITIALIZED) { //Start playback thread
			audioTrack.play();
			try {
				generator.render(buffer, blockSize); //Render first buffer
		    	audioTrack.write(buffer, 0, blockSize);
		    	if(beatIndex > 0){ //Check beat result of initial call to render
		    		callback.onBeat(beatIndex, 0);
		    		beatIndex = 0;
		    	}
		    	// running is volatile, so the loop ends at the next check after stopPlayback.
		    	while(running){
		    		generator.render(buffer, blockSize); //Call the render method on the synthesizer to get samples
		    		audioTrack.write(buffer, 0, blockSize); //Write to the audioTrack instance present in this stream handler
		    		if(beatIndex > 0){
		    			// Sample offset into the block converted to ms, plus the queued-block
		    			// delay; sample 22050 gives 500 + 69 = 569.
		    			int position = ((samplePosition * 1000) / Metronome.SAMPLE_RATE) + latencyOffset;
		    			callback.onBeat(beatIndex, position);
		    			// Cleared after reporting, so each beat set by the listener is sent only
		    			// once.
		    			beatIndex = 0;
		    		}
		    	}
		    } catch(RemoteException re){
		    	// A failed remote callback ends playback; the track is still stopped and released
		    	// below.
		    	re.printStackTrace();
		    } catch(Exception e){
		    	//Other exceptions end playback silently.
		    }
		    // Reached after the loop ends or after any caught exception.
		    audioTrack.stop();
		}
		// Released on both paths, so a track that never initialised is not leaked.
		audioTrack.release();
	}
}
