// Stand-in for the AppC Cloud ads SDK's entry point: shows no ads, opens nothing, only logs.
package net.app_c.cloud.sdk;

import android.app.Activity;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the AppC Cloud ads service. {@link #start()} returns this instance and the
 * {@link #Ad} member logs its calls: no web page is opened and the "simple view" is an empty view.
 */
public class AppCCloud {
	private static final String TAG = "AppCCloud(stand-in)";

	/** Ad operations of this instance (the SDK exposes them as a public field named {@code Ad}). */
	public final AdManager Ad;

	private final Activity activity;

	public AppCCloud(Activity activity) {
		this.activity = activity;
		this.Ad = new AdManager();
	}

	/** Logs and returns this instance; no service is contacted. */
	public AppCCloud start() {
		Log.v(TAG, "start(): no ads service in this build");
		return this;
	}

	/** The ad operations reached through {@link AppCCloud#Ad}. */
	public class AdManager {
		AdManager() {
		}

		/** Logs only: no ads page is opened. */
		public void callWebActivity() {
			Log.v(TAG, "callWebActivity(): no ads page in this build");
		}

		/**
		 * Returns an empty, invisible view in place of the ad banner; the two colour names are
		 * only logged.
		 */
		public View loadSimpleView(String color1, String color2) {
			Log.v(TAG, "loadSimpleView(" + color1 + ", " + color2 + "): no ad shown");
			View view = new View(activity);
			view.setVisibility(View.GONE);
			return view;
		}
	}
}
