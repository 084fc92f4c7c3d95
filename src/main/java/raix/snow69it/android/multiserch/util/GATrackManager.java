/*
 * Passes analytics calls to the shared GoogleAnalyticsTracker singleton and wraps each one in a
 * catch-all that prints the stack trace, so tracking errors never reach the calling activity.
 */
package raix.snow69it.android.multiserch.util;

import android.app.Activity;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import raix.snow69it.android.multiserch.R;

public class GATrackManager {
	
	/**
	 * トラッキングセッションスタート
	 */
	public static void startNewSession(Activity act_){
		try {
			
			// The account id is read from a string resource; if that lookup throws, no session is
			// started.
			final String TOKEN = act_.getResources().getString(R.string.google_analytics_id);
			// The activity is passed as the context the tracker runs in.
			GoogleAnalyticsTracker.getInstance().startNewSession(TOKEN, act_);
			
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * ページビュートラッキング
	 */
	public static void trackPageView(String pageName){
		try {
			GoogleAnalyticsTracker.getInstance().trackPageView(pageName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * イベントトラッキング
	 */
	public static void trackEvent(String category, String action, String label, int value){
		try {
			
			GoogleAnalyticsTracker.getInstance().trackEvent(category, action, label, value);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 送信
	 */
	public static void dispatch(){
		try {
			// Sends the hits queued by earlier page-view and event calls.
			GoogleAnalyticsTracker.getInstance().dispatch();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * トラッキングセッション終了
	 */
	public static void stopSession(){
		try {
			GoogleAnalyticsTracker.getInstance().stopSession();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
