package com.mobclix.android.sdk;

/**
 * Stand-in for the Mobclix ad listener: the events an ad view reports to the app.
 */
public interface MobclixAdViewListener {
	void onSuccessfulLoad(MobclixAdView view);

	void onFailedLoad(MobclixAdView view, int errorCode);

	void onAdClick(MobclixAdView view);

	void onCustomAdTouchThrough(MobclixAdView view, String keyString);

	boolean onOpenAllocationLoad(MobclixAdView view, int openAllocationId);

	String keywords();

	String query();
}
