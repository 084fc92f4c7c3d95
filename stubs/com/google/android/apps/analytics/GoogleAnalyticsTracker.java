// Stand-in for the Google Analytics SDK for Android (v1) tracker: records nothing, sends nothing.
package com.google.android.apps.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's tracker: one shared instance whose every method does nothing.
 * Only the members the app calls are present.
 */
public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	private GoogleAnalyticsTracker() {
	}

	/** Returns the shared tracker. */
	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	/** Does nothing: no session is opened. */
	public void startNewSession(String accountId, Context context) {
	}

	/** Does nothing: the page view is not recorded. */
	public void trackPageView(String pageUrl) {
	}

	/** Does nothing: the event is not recorded. */
	public void trackEvent(String category, String action, String label, int value) {
	}

	/** Does nothing; there is never anything to send, so it returns false. */
	public boolean dispatch() {
		return false;
	}

	/** Does nothing: there is no session to close. */
	public void stopSession() {
	}
}
