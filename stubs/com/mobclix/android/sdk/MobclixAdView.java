package com.mobclix.android.sdk;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Mobclix ad view. No ad server exists here, so every ad request fails: getAd
 * reports a failed load to the listeners and the view shows nothing.
 */
public class MobclixAdView extends View {
	private final List<MobclixAdViewListener> listeners = new ArrayList<MobclixAdViewListener>();

	public MobclixAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addMobclixAdViewListener(MobclixAdViewListener listener) {
		listeners.add(listener);
	}

	/**
	 * Asks for an ad; with no server to answer, each listener hears of a failed load.
	 */
	public void getAd() {
		for (MobclixAdViewListener listener : listeners) {
			listener.onFailedLoad(this, -1);
		}
	}

	public void pause() {}

	public void resume() {}
}
