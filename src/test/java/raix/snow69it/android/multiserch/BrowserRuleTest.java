/*
 * Robolectric tests for the rules the browser keeps: history holds one entry per URL, newest
 * first, with at most 100 entries. Private mode keeps the last URL and the history unchanged. A
 * chosen user agent survives a restart and reloads the page. The tab chooser's items map in order
 * to the dashboard pages. Non-HTTP links go to other apps. Page loads are replayed with
 * BrowserScreen's page(url, title), without opening each URL, so they stay fast for the 101 loads
 * of the history test.
 */
package raix.snow69it.android.multiserch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebViewClient;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import raix.snow69it.android.multiserch.MainActivityLatestBuilder.AppState;
import raix.snow69it.android.multiserch.model.BrowserHistoryData;

/** The rules the browser's jobs rest on. */
public class BrowserRuleTest extends BrowserScreen {

	@Test
	public void historyKeepsOneEntryPerUrlNewestFirstAtMost100() {
		start();
		// Loads 101 pages, P0 to P100; the cap of 100 drops the oldest, P0, so the last row is P1.
		for (int i = 0; i <= 100; i++) {
			page("http://127.0.0.1:1/p" + i, "P" + i);
		}
		ListAdapter rows = historyTab();
		assertEquals(100, rows.getCount());
		assertEquals("P100", entry(rows, 0).getTitle());
		assertEquals("P1", entry(rows, 99).getTitle());

		// Revisiting p50 moves it to the top without adding a row, so the count stays 100 and P100
		// drops to row 1.
		page("http://127.0.0.1:1/p50", "P50 again");
		assertEquals(100, rows.getCount());
		assertEquals("P50 again", entry(rows, 0).getTitle());
		assertEquals("P100", entry(rows, 1).getTitle());
		int seen = 0;
		for (int i = 0; i < rows.getCount(); i++) {
			seen += entry(rows, i).getUrl().equals("http://127.0.0.1:1/p50") ? 1 : 0;
		}
		assertEquals(1, seen);
	}

	@Test
	public void lastUrlAndHistoryAreKeptOnlyOutsidePrivateMode() throws Exception {
		start();
		// A first start opens the speed dial with nothing loaded.
		assertEquals(AppState.SPEED_DIAL, state());
		assertNull(page().getLastLoadedUrl());
		visit("http://127.0.0.1:1/a", "Page A");
		// After a restart the browser opens with the last URL it loaded.
		restart();
		assertEquals(AppState.BROWSER, state());
		assertEquals("http://127.0.0.1:1/a", page().getLastLoadedUrl());

		click(R.id.btn_toolbar_right02);
		click(R.id.cb_rightMenu_privateMode);
		// The dialog confirming private mode is closed so that the next visit runs on the browser
		// screen.
		dialog().dismiss();
		visit("http://127.0.0.1:1/b", "Page B");
		restart();
		// Page B, visited in private mode, is neither kept as the last URL, shown in the history,
		// nor written to the history file.
		assertEquals("http://127.0.0.1:1/a", page().getLastLoadedUrl());
		ListAdapter rows = historyTab();
		assertEquals(1, rows.getCount());
		assertEquals("http://127.0.0.1:1/a", entry(rows, 0).getUrl());
		String saved = new String(Files.readAllBytes(new File(act.getFilesDir(), "browser_history.json").toPath()), "UTF-8");
		assertFalse(saved, saved.contains("Page B"));
	}

	@Test
	public void userAgentSwitchesToPcAndBackAndReloads() {
		start();
		visit("http://127.0.0.1:1/a", "Page A");
		String phone = web.getSettings().getUserAgentString();
		// Choice 1 is the PC agent; switching to it reloads the page once.
		chooseUserAgent(1);
		assertTrue(web.getSettings().getUserAgentString().contains("X11; Linux"));
		assertEquals(1, page().getReloadInvocations());
		assertEquals(AppState.BROWSER, state());

		restart();
		assertTrue(web.getSettings().getUserAgentString().contains("X11; Linux"));
		chooseUserAgent(0);
		// Choosing 0 restores exactly the agent string the WebView had before.
		assertEquals(phone, web.getSettings().getUserAgentString());
		assertEquals(act.getResources().getStringArray(R.array.browser_menu_right_userAgents)[0],
				text(R.id.txt_rightMenu_userAgent));
	}

	private void chooseUserAgent(int index) {
		click(R.id.btn_toolbar_right02);
		click(R.id.btn_rightMenu_userAgent);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// The chooser offers exactly two agents, and the menu then shows the chosen one's label.
		assertEquals(2, choice.getListView().getAdapter().getCount());
		shadowOf(choice.getListView()).performItemClick(index);
		idle();
		assertEquals(act.getResources().getStringArray(R.array.browser_menu_right_userAgents)[index],
				text(R.id.txt_rightMenu_userAgent));
	}

	@Test
	public void tabChooserReachesAllFourScreens() {
		start();
		AppState[] screens = { AppState.SPEED_DIAL, AppState.ENGINE_SELECT, AppState.BOOKMARK, AppState.BROWSER_HISTORY };
		// Index i is both the chooser item tapped and the pager page expected.
		for (int i = 0; i < screens.length; i++) {
			// open() returns to the browser first, so each long tap starts from the same state.
			open("http://127.0.0.1:1/a");
			assertEquals(AppState.BROWSER, state());
			longClick(R.id.btn_toolbar_right01);
			pick(i);
			assertEquals(screens[i], state());
			assertEquals(i, ((ViewPager) view(R.id.pager_engineSelect)).getCurrentItem());
		}
	}

	@Test
	public void nonHttpLinksGoToOtherApps() {
		start();
		visit("http://127.0.0.1:1/a", "Page A");
		WebViewClient client = page().getWebViewClient();
		// A tel: link is handled by the app, returning true, and becomes an ACTION_DIAL intent.
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:0123456789"));
		Intent dial = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0123456789", dial.getDataString());
		assertTrue(client.shouldOverrideUrlLoading(web, "http://maps.google.com/?q=tokyo"));
		// A maps address is sent to the maps app's package.
		assertEquals("com.google.android.apps.maps", shadowOf(act).getNextStartedActivity().getPackage());
		// An ordinary HTTP link returns false, so the WebView loads it itself and no activity
		// starts.
		assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:1/b"));
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	/** Taps the dashboard's history tab and gives its rows. */
	private ListAdapter historyTab() {
		((ViewGroup) view(R.id.pane_tab_header)).getChildAt(3).performClick();
		// The tab tap is handled through the main looper, so it must run before the list is read.
		idle();
		return ((ListView) view(R.id.list_browserhistory)).getAdapter();
	}

	private static BrowserHistoryData entry(ListAdapter rows, int i) {
		return (BrowserHistoryData) rows.getItem(i);
	}
}
