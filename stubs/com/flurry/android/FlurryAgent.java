package com.flurry.android;

import java.util.Map;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics agent, which can't be had here. It takes the calls that the
 * app makes and reports nothing anywhere.
 */
public final class FlurryAgent {
	private FlurryAgent() {}

	public static void onStartSession(Context context, String apiKey) {}

	public static void onEndSession(Context context) {}

	public static void onEvent(String eventId, Map<String, String> parameters) {}

	public static void onError(String errorId, String message, String errorClass) {}
}
