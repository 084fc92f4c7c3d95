// Stand-in for the nend ads SDK's banner view (compile-only: used by the unreferenced sri.android.utility.AdsManager).
package net.nend.android;

import android.content.Context;
import android.view.View;

/** Stand-in for the nend banner: a plain empty view that loads and shows no ad. */
public class NendAdView extends View {
	public NendAdView(Context context, int spotId, String apiKey) {
		super(context);
	}

	/** Does nothing: no ad is requested. */
	public void loadAd() {
	}
}
