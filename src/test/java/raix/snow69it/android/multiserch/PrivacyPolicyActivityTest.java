/*
 * Checks that PrivacyPolicyActivity, once set up, loads the privacy page bundled in the app's
 * assets into its WebView.
 */
package raix.snow69it.android.multiserch;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {
	@Test
	public void showsBundledPrivacyPage() {
		PrivacyPolicyActivity act = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
		WebView web = (WebView) act.findViewById(R.id.webView_privacy);
		assertEquals("file:///android_asset/html/privacy.html", shadowOf(web).getLastLoadedUrl());
	}
}
