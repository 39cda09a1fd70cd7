/*
 * Keeps the service tempo and the tempo labels in step with the seek bar, and toggles the
 * activity's metronomeOn flag while the user drags.
 */
package gabriel.metronome;

import android.os.RemoteException;
import android.widget.SeekBar;

final class TempoSeekListener implements SeekBar.OnSeekBarChangeListener {
	private main activity;
	
	TempoSeekListener(main activity) {
		this.activity = activity;
	}
	
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		try {
			// Progress 0 maps to 10 BPM, so the bar covers tempos from 10 upward; e.g. progress
			// 110 sends 120.
			activity.service.setTempo(progress+10);
			activity.tempoValue.setText((progress + 10) +" bpm");
			// Thresholds are in progress units, so each cut is 10 BPM higher; e.g. progress 60 (70
			// BPM) shows Adagio.
			if(progress<30) activity.tempoDefValue.setText("Lento assai");
			else if (progress<50) activity.tempoDefValue.setText("Largo");
			else if (progress<56) activity.tempoDefValue.setText("Larghetto");
			else if (progress<66) activity.tempoDefValue.setText("Adagio");
			else if (progress<98) activity.tempoDefValue.setText("Andante");
			else if (progress<110) activity.tempoDefValue.setText("Moderato");
			else if (progress<130) activity.tempoDefValue.setText("Allegro");
			else if (progress<158) activity.tempoDefValue.setText("Vivace");
			else if (progress<190) activity.tempoDefValue.setText("Presto");
			else activity.tempoDefValue.setText("Prestissimo");

		} catch (RemoteException e) {
			activity.showError(e);
		} catch (NullPointerException e) {
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		// Cleared at touch start and set again at touch end, whatever its value was before the
		// drag.
		activity.metronomeOn = false;
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		activity.metronomeOn = true;
	}
}
