/*
 * Drives the Metronome engine's render in fixed blocks and reads each beat it reports through the
 * PlaybackThread's beatIndex and samplePosition fields, which a render sets and beats() clears
 * after every block. setUp fixes a 4/4 bar at 120 BPM with one subdivision, accent on and full
 * volume, so each test changes only the setting it checks. The tests judge the sound by peaks and
 * by sample-for-sample equality of rendered PCM, not by exact waveforms.
 */
package gabriel.metronome.basic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The click synthesizer's rules, through the BeatListener of an (unstarted) PlaybackThread, as the
 * service joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class MetronomeTest {
	private Metronome engine;
	private PlaybackThread thread;

	@Before
	public void setUp() {
		engine = new Metronome();
		engine.setBpm(120);
		engine.setBeatsPerBar(4);
		engine.setBeatUnit(4);
		engine.setSubdivisions(1);
		engine.setSoundSet(0);
		engine.setAccentEnabled(true);
		engine.setVolume(1.0f);
		thread = new PlaybackThread(engine);
	}

	/** Renders samples in blocks of block samples; each reported beat as {stream sample, number}. */
	private List<int[]> beats(short[] pcm, int block) {
		List<int[]> beats = new ArrayList<>();
		short[] buffer = new short[block];
		for (int start = 0; start < pcm.length; start += block) {
			// The buffer is always rendered as a full block, so the engine's timing keeps
			// advancing by block even when the copy below is trimmed.
			engine.render(buffer, block);
			// Math.min trims the last copy when pcm.length is not a multiple of block, for example
			// 44000 with block 1000 never trims but 89224 with block 1000 copies only 224 samples
			// at the end.
			System.arraycopy(buffer, 0, pcm, start, Math.min(block, pcm.length - start));
			// A nonzero beatIndex means the engine reported a beat during this block; clearing it
			// afterwards keeps the next block from counting the same beat again.
			if (thread.beatIndex > 0) {
				// samplePosition is taken as the offset inside the block, so adding start gives
				// the position in the whole stream.
				beats.add(new int[] { start + thread.samplePosition, thread.beatIndex });
				thread.beatIndex = 0;
			}
		}
		return beats;
	}

	private static int peak(short[] pcm, int from, int to) {
		int peak = 0;
		for (int i = from; i < to; i++) peak = Math.max(peak, Math.abs(pcm[i]));
		return peak;
	}

	/** The first click of a bar, one beat long at 120 BPM. */
	private short[] firstBeat() {
		short[] pcm = new short[22050];
		// restart puts the engine back at beat one so every call renders the bar's first click
		// from sample 0, whatever was rendered before.
		engine.restart();
		beats(pcm, 1024);
		return pcm;
	}

	@Test
	public void beatsAt120BpmFallEveryHalfSecondAcrossBufferEdges() {
		// At 120 BPM a beat is half a second, and the expected positions of 22050 samples apart
		// imply 44100 samples per second; 88200 plus one extra block holds five beats, and a block
		// of 1000 makes most of them land mid-block.
		short[] pcm = new short[88200 + 1024];
		List<int[]> beats = beats(pcm, 1000);
		assertEquals(5, beats.size());
		for (int i = 0; i < 5; i++) {
			assertArrayEquals(new int[] { i * 22050, i % 4 + 1 }, beats.get(i));
			assertTrue(peak(pcm, i * 22050, i * 22050 + 200) > 10000);
		}
		// The click must be over within 3000 samples, leaving silence until the next beat.
		assertEquals(0, peak(pcm, 3000, 22050));
		assertEquals(0, peak(pcm, 66150 + 3000, 88200));
	}

	@Test
	public void eighthUnitHalvesTheIntervalAndBeatsPerBarSetTheCount() {
		// An eighth-note unit halves the interval to 11025 samples, and three beats per bar make
		// the fourth beat, at 33075, number 1 again.
		engine.setBeatUnit(8);
		engine.setBeatsPerBar(3);
		List<int[]> beats = beats(new short[44000], 1000);
		assertEquals(4, beats.size());
		assertArrayEquals(new int[] { 11025, 2 }, beats.get(1));
		assertArrayEquals(new int[] { 33075, 1 }, beats.get(3));
	}

	@Test
	public void subdivisionNotesSoundBetweenBeatsUnreportedAndSofter() {
		// Three subdivisions split the 22050-sample beat into notes 7350 samples apart, at 7350
		// and 14700, which sound but are not reported as beats.
		engine.setSubdivisions(3);
		short[] pcm = new short[44000];
		List<int[]> beats = beats(pcm, 1000);
		assertEquals(2, beats.size());
		assertArrayEquals(new int[] { 22050, 2 }, beats.get(1));
		int beatPeak = peak(pcm, 22050, 22050 + 2205);
		int notePeak = peak(pcm, 7350, 7350 + 2205);
		assertTrue(notePeak > 0 && notePeak < beatPeak);
		assertTrue(peak(pcm, 14700, 14700 + 2205) > 0);
		assertEquals(0, peak(pcm, 3000, 7350));
	}

	@Test
	public void subdivisionsZeroPlaysAsOne() {
		engine.setSubdivisions(0);
		short[] zero = new short[44000];
		List<int[]> beats = beats(zero, 1000);
		engine.setSubdivisions(1);
		// restart is needed so the second render starts at beat one like the first, or the arrays
		// could not match.
		engine.restart();
		short[] one = new short[44000];
		beats(one, 1000);
		assertEquals(2, beats.size());
		assertArrayEquals(one, zero);
	}

	@Test
	public void accentMakesTheFirstBeatDifferentOnlyWhenOn() {
		short[] pcm = new short[44000];
		beats(pcm, 1000);
		boolean differ = false;
		// Compares the first 2205 samples of beat 1 with those of beat 2.
		for (int i = 0; i < 2205; i++) differ |= pcm[i] != pcm[22050 + i];
		assertTrue(differ);

		engine.setAccentEnabled(false);
		// restart and a full rewrite of the reused pcm array make the comparison see only the
		// unaccented render.
		engine.restart();
		beats(pcm, 1000);
		for (int i = 0; i < 2205; i++) assertEquals(pcm[i], pcm[22050 + i]);
	}

	@Test
	public void volumeScalesAndZeroIsSilent() {
		int full = peak(firstBeat(), 0, 22050);
		engine.setVolume(0.5f);
		int half = peak(firstBeat(), 0, 22050);
		assertTrue(full > 30000);
		// A delta of 2 allows for rounding when halving the peak.
		assertEquals(full / 2.0, half, 2);
		engine.setVolume(0f);
		assertEquals(0, peak(firstBeat(), 0, 22050));
	}

	@Test
	public void theFourSoundSetsDiffer() {
		List<short[]> sounds = new ArrayList<>();
		for (int set = 0; set < 4; set++) {
			engine.setSoundSet(set);
			short[] pcm = firstBeat();
			for (short[] other : sounds) assertTrue(!java.util.Arrays.equals(other, pcm));
			sounds.add(pcm);
		}
		// The test expects sound set 7 to render the same as set 3.
		engine.setSoundSet(7);
		assertArrayEquals(sounds.get(3), firstBeat());
	}

	@Test
	public void restartReturnsToBeatOne() {
		// 30000 samples leave the engine mid-bar, after beat 2 at 22050.
		beats(new short[30000], 1000);
		engine.restart();
		List<int[]> beats = beats(new short[1000], 1000);
		assertArrayEquals(new int[] { 0, 1 }, beats.get(0));
	}

	@Test
	public void tapTempoAveragesRecentTapsAndStartsOverAfterALongGap() {
		// The first tap has no interval to measure, so it yields 0; the second, 500 ms later,
		// gives 60000 / 500 = 120.
		assertEquals(0, engine.registerTap(10000));
		assertEquals(120, engine.registerTap(10500));
		assertEquals(100, engine.registerTap(11200)); // (11200 - 10000) / 2 = 600 ms
		// The taps are expected to leave the engine's own BPM at 120.
		assertEquals(120, engine.getBpm());
		// A 6001 ms gap since the last tap starts the count over, so this tap yields 0 and the
		// next, 1000 ms later, gives 60.
		assertEquals(0, engine.registerTap(17201));
		assertEquals(60, engine.registerTap(18201));
	}
}
