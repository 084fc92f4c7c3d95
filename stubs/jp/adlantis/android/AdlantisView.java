// Stand-in for the AdLantis ads SDK's banner view (compile-only: used by the unreferenced sri.android.utility.AdsManager).
package jp.adlantis.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for the AdLantis banner: a plain empty view (inflatable from XML) that shows no ad. */
public class AdlantisView extends View {
	public AdlantisView(Context context) {
		super(context);
	}

	public AdlantisView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
