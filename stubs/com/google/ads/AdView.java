// Stand-in for the legacy AdMob SDK's banner view (compile-only: used by the unreferenced sri.android.utility.AdsManager).
package com.google.ads;

import android.app.Activity;
import android.view.View;

/** Stand-in for the AdMob banner: a plain empty view that loads and shows no ad. */
public class AdView extends View {
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	/** Does nothing: no ad is requested. */
	public void loadAd(AdRequest request) {
	}
}
