/*
 * Receives ad-view events for the activity it is given. Once an ad loads, it shows the live ad
 * view in place of the offline banner image. The other callbacks do nothing, and the keywords
 * below steer which ads are requested.
 */
package gabriel.metronome;

import android.view.View;

import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;

final class AdListener implements MobclixAdViewListener
{
	private main activity;

	AdListener(main activity)
	{
		this.activity = activity;
	}

	public final void onFailedLoad(MobclixAdView view, int errorCode) {}
	
	public final void onAdClick(MobclixAdView view) {}
	
	public final void onCustomAdTouchThrough(MobclixAdView view, String keyString) {}

	public final boolean onOpenAllocationLoad(MobclixAdView adView, int open_allocation_id) { return false; }
	
	// Ad loaded: show it in place of the offline banner
	public final void onSuccessfulLoad(MobclixAdView view)
	{
		// Both visibility changes run together, so the ad view and the offline banner never share
		// the space; GONE also frees the banner's layout room.
		activity.adView.setVisibility(View.VISIBLE);
		activity.bannerImage.setVisibility(View.GONE);
	}

	// Tell Mobclix what keywords you are interested in.
	public final String keywords() 
	{
		return "music,guitar,bass,drums,band,multimedia,entertainment,concert,show,game,keyboard";	
	}
	
	public final String query() 
	{
		// No search query is supplied, so targeting relies on the keyword list alone.
		return null;
	}
}
