package gabriel.metronome.basic;

/**
 * The synthesizer that makes the clicks: render fills a buffer with 16-bit mono PCM at 44100 Hz,
 * one short click per note and silence between notes. Consecutive render calls continue the same
 * timeline.
 * <p>
 * The tempo counts quarter notes per minute; with beat unit 8 a beat is an eighth note, so beats
 * come twice as often. Each beat is split into subdivisions notes and beatsPerBar beats make a bar.
 * The settings are written by the service's binder and read by the playback thread, so they are
 * volatile; a change takes effect from the next note.
 */
public final class Metronome {
	static final int SAMPLE_RATE = 44100;
	/** Length of one click in samples (50 ms); a faster next note cuts it short. */
	private static final int CLICK_LENGTH = SAMPLE_RATE / 20;
	/** A tap later than one beat at 10 BPM after the previous one starts a new tap series. */
	private static final long TAP_TIMEOUT = 6000;

	private volatile int bpm = 120;
	private volatile int beatsPerBar = 4;
	private volatile int beatUnit = 4;
	private volatile int subdivisions = 1;
	private volatile int soundSet = 0;
	private volatile boolean accentEnabled = true;
	private volatile float volume = 1.0f;
	private volatile BeatListener listener;
	/** Set by restart, taken up by the next render on the playback thread. */
	private volatile boolean restartPending = true;

	// Timeline, touched only by render.
	private double samplesToNextNote;
	private int beat;
	private int note;
	private int clickPosition = CLICK_LENGTH;
	private float clickFrequency;
	private float clickGain;
	private int clickSoundSet;

	// Tap tempo: the times of the taps of the current series, the latest last.
	private final long[] taps = new long[5];
	private int tapCount = 0;

	public final int getBpm() { return bpm; }
	public final void setBpm(int bpm) { this.bpm = bpm; }
	public final int getBeatsPerBar() { return beatsPerBar; }
	public final void setBeatsPerBar(int beatsPerBar) { this.beatsPerBar = beatsPerBar; }
	public final int getBeatUnit() { return beatUnit; }
	public final void setBeatUnit(int beatUnit) { this.beatUnit = beatUnit; }
	public final int getSubdivisions() { return subdivisions; }
	public final void setSubdivisions(int subdivisions) { this.subdivisions = subdivisions; }
	public final int getSoundSet() { return soundSet; }
	public final void setSoundSet(int soundSet) { this.soundSet = soundSet; }
	public final boolean isAccentEnabled() { return accentEnabled; }
	public final void setAccentEnabled(boolean accentEnabled) { this.accentEnabled = accentEnabled; }
	public final float getVolume() { return volume; }
	public final void setVolume(float volume) { this.volume = volume; }
	public final void setListener(BeatListener listener) { this.listener = listener; }

	/**
	 * The next render starts a bar: its first sample is beat 1.
	 */
	public final void restart() {
		restartPending = true;
	}

	/**
	 * Fills length samples of buffer and reports each beat that starts in it to the listener with
	 * its number in the bar (1..beatsPerBar) and its offset in the buffer.
	 */
	public final void render(short[] buffer, int length) {
		if (restartPending) {
			restartPending = false;
			samplesToNextNote = 0;
			beat = 0;
			note = 0;
			clickPosition = CLICK_LENGTH;
		}
		for (int i = 0; i < length; i++) {
			if (samplesToNextNote <= 0) {
				startNote(i);
			}
			samplesToNextNote--;
			buffer[i] = clickPosition < CLICK_LENGTH ? clickSample(clickPosition++) : 0;
		}
	}

	/**
	 * Starts the next note at offset position of the buffer and schedules the one after it.
	 */
	private void startNote(int position) {
		// The service's first-run division 0 plays as one note per beat.
		int notesPerBeat = Math.max(1, subdivisions);
		if (note >= notesPerBeat) {
			note = 0;
			beat++;
		}
		if (beat >= beatsPerBar) beat = 0;
		clickSoundSet = soundSet;
		clickFrequency = frequency(clickSoundSet);
		if (note == 0) {
			clickGain = 1.0f;
			// The accent raises the pitch of the bar's first beat by a fifth.
			if (beat == 0 && accentEnabled) clickFrequency *= 1.5f;
			listener.updateBeat(beat + 1, position);
		} else {
			// Notes inside a beat are softer and lower than the beat's own click.
			clickGain = 0.5f;
			clickFrequency *= 0.75f;
		}
		note++;
		clickPosition = 0;
		double beatsPerSecond = bpm / 60.0 * (beatUnit == 8 ? 2 : 1);
		samplesToNextNote += SAMPLE_RATE / (beatsPerSecond * notesPerBeat);
	}

	/**
	 * Base pitch in Hz of each sound set's click.
	 */
	private static float frequency(int set) {
		switch (set) {
			case 0: return 1000f; // metronome classic
			case 1: return 540f;  // cowbell beat
			case 2: return 2500f; // wooden clave
			default: return 880f; // electronic beat
		}
	}

	/**
	 * Sample n of the current click, scaled by the volume; the wave stays within -1..1 so full
	 * volume does not clip.
	 */
	private short clickSample(int n) {
		double t = (double) n / SAMPLE_RATE;
		double phase = 2 * Math.PI * clickFrequency * t;
		double wave;
		switch (clickSoundSet) {
			case 0: // a sine that dies away in a few milliseconds
				wave = Math.sin(phase) * Math.exp(-t * 150);
				break;
			case 1: // two inharmonic partials, ringing longer
				wave = (Math.sin(phase) + Math.sin(phase * 1.48)) * 0.5 * Math.exp(-t * 60);
				break;
			case 2: // a very short, high knock
				wave = Math.sin(phase) * Math.exp(-t * 400);
				break;
			default: // a square wave
				wave = (Math.sin(phase) >= 0 ? 1 : -1) * Math.exp(-t * 100);
				break;
		}
		return (short) (wave * clickGain * volume * Short.MAX_VALUE);
	}

	/**
	 * Tap tempo: returns the tempo in BPM from the average interval between this tap and the last
	 * few before it, or 0 when this tap starts a new series. It does not change the tempo.
	 */
	public final int registerTap(long time) {
		if (tapCount > 0 && time - taps[tapCount - 1] > TAP_TIMEOUT) tapCount = 0;
		if (tapCount == taps.length) {
			System.arraycopy(taps, 1, taps, 0, taps.length - 1);
			tapCount--;
		}
		taps[tapCount++] = time;
		if (tapCount < 2) return 0;
		float interval = (float) (time - taps[0]) / (tapCount - 1);
		return Math.round(60000f / interval);
	}
}
