/*
 * Sends other apps' intents to MainActivity as the system would. deliver first checks through the
 * package manager that the implicit intent resolves to MainActivity, then builds the activity with
 * it and drains a second of main-looper work before the views are read. The tests cover a
 * browsable VIEW link with the in-app browser on and off, a web search query, and shared text that
 * resolves to another activity.
 */
package raix.snow69it.android.multiserch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import raix.snow69it.android.multiserch.model.PrefAdapter;

/** Intents from other apps, sent as the other app would: implicit, resolved through the manifest. */
@RunWith(RobolectricTestRunner.class)
public class IntentJobTest {

	/** Resolves the implicit intent as the system would and starts the activity it names. */
	private static MainActivity deliver(Intent intent) {
		Context app = RuntimeEnvironment.getApplication();
		// resolveActivity with no flags matches the intent against the manifest's filters, so the
		// test fails if MainActivity stops declaring one for it.
		assertEquals(MainActivity.class.getName(),
				app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return main;
	}

	@Test
	public void viewIntentLoadsThePageInTheInAppBrowser() {
		// A plain launch first, since the first start is what turns the in-app browser on.
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/news"))
				.addCategory(Intent.CATEGORY_BROWSABLE);
		MainActivity main = deliver(view);
		WebView web = (WebView) main.findViewById(R.id.webview_main);
		assertEquals("https://example.com/news", shadowOf(web).getLastLoadedUrl());

		// With the in-app browser off, the same link only shows a notice.
		PrefAdapter.putUseInAppBrower(main, false);
		deliver(view);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.mainActivity_callBrowserWithNoUseBrowserMode),
				((TextView) notice.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void webSearchPutsTheTextIntoTheFirstCategorysEngineReadyToEdit() {
		MainActivity main = deliver(new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, "weather"));
		EditText keyword = (EditText) main.findViewById(R.id.et_searchbar_keyword);
		assertEquals("weather", keyword.getText().toString());
		assertEquals("Google", keyword.getHint().toString());
		// The engine-select pager moves to item 1 so the filled text is ready to edit.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.pager_engineSelect)).getCurrentItem());
		assertTrue(keyword.isShown());
		InputMethodManager imm = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertTrue(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void sharedTextGoesToShareBrowserActivity() {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, "https://example.com/");
		// Only the resolution is checked; the activity is not started.
		assertEquals(ShareBrowserActivity.class.getName(), RuntimeEnvironment.getApplication()
				.getPackageManager().resolveActivity(send, 0).activityInfo.name);
	}
}
