/*
 * Dialog button handler that logs an analytics event, then opens a fixed web page in a browser by
 * firing a view intent from the activity.
 */
package gabriel.metronome;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.flurry.android.FlurryAgent;

final class HomePageClickListener implements DialogInterface.OnClickListener {
	private main activity;
	
	HomePageClickListener(main activity) {
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		FlurryAgent.onEvent("Open Home Page", null);
		Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://mobilemetronome.example"));
		activity.startActivity(browser);
	}
}
