package gabriel.metronome.basic;

/**
 * BeatListener class, handed to the synthesizer so that it can pass
 * beat index and sample position values on to the playback thread.
 */
public final class BeatListener {
	private PlaybackThread playbackThread;
	
	BeatListener(PlaybackThread pt){
		this.playbackThread = pt;
	}
	
	/**
	 * Called from the synthesizer's render; the playback thread reports beatIndex and then sets it
	 * back to 0.
	 */
	public final void updateBeat(int beatIndex, int position){
		playbackThread.beatIndex = beatIndex;
		playbackThread.samplePosition = position;
	}
	
}
