package com.mobclix.android.sdk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the Mobclix banner view that the main layout inflates.
 */
public class MobclixMMABannerXLAdView extends MobclixAdView {
	public MobclixMMABannerXLAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
