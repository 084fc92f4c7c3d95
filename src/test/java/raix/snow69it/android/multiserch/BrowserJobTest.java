/*
 * Robolectric tests that run the in-app browser from launch the way a user would. A search intent
 * loads a result page. Toolbar and right-menu buttons change the app state or start other
 * activities. The history dashboard lists and deletes entries. A long-tapped web image is fetched
 * from a local HTTP server and saved as the search button's icon. Most tests begin with start(),
 * and page events are replayed by hand through the shadow WebView's clients because the WebView
 * only records loads. The last two tests call the HttpUtil text helpers directly.
 */
package raix.snow69it.android.multiserch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import raix.snow69it.android.multiserch.MainActivityLatestBuilder.AppState;
import raix.snow69it.android.multiserch.fragment.BrowserHistoryFragment;
import raix.snow69it.android.multiserch.fragment.searchbar.SearchbarFragmentAbstract;
import raix.snow69it.android.multiserch.itementry.CategoryEntry;
import raix.snow69it.android.multiserch.itemmanager.ItemEntryManager;
import sri.android.utility.HttpUtil;
import sri.android.utility.Versatile;

/** The in-app browser's jobs, run from the app's start as a user does them. */
public class BrowserJobTest extends BrowserScreen {

	@Test
	public void searchResultLoadsWithAddressBarProgressAndFavicon() throws Exception {
		// start() sets controller, act and web, and closes the first-start welcome dialog, so
		// view() and page() work from here on.
		start();
		EditText keyword = (EditText) view(R.id.et_searchbar_keyword);
		keyword.setText("kittens");
		// The search does not load in place: it starts an activity, and that intent is taken from
		// the shadow and handed back with deliver(), as the running single-top activity would
		// receive it.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();
		Intent result = shadowOf(act).getNextStartedActivity();
		deliver(result);
		String url = result.getData().toString();
		assertTrue(url, url.contains("kittens"));
		// getLastLoadedUrl only records what loadUrl was given; nothing is fetched.
		assertEquals(url, page().getLastLoadedUrl());
		assertEquals(AppState.BROWSER, state());

		PageWebView p = page();
		// Committing the URL to the shadow's back list first lets getUrl and the back/forward
		// checks see it when the client callbacks run.
		p.pushEntryToHistory(url);
		p.getWebViewClient().onPageStarted(web, url, null);
		assertEquals(View.VISIBLE, view(R.id.progress_browser_title).getVisibility());
		assertEquals(url, text(R.id.et_browser_url));
		p.getWebChromeClient().onProgressChanged(web, 50);
		// Progress 50 sizes the bar to half the screen width with integer division; a 480 px wide
		// screen gives 240.
		assertEquals(act.getResources().getDisplayMetrics().widthPixels / 2, view(R.id.pane_browser_progress).getLayoutParams().width);
		assertEquals(View.VISIBLE, view(R.id.btn_browser_cancelLoad).getVisibility());
		Bitmap favicon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		p.getWebChromeClient().onReceivedIcon(web, favicon);
		// The favicon is stored as a file named after the page's host, under the icon folder of
		// the app's files directory.
		assertTrue(new File(act.getFilesDir(), "icon/" + result.getData().getHost()).exists());
		// PageWebView.getTitle returns this field, so the title must be set before onReceivedTitle
		// for the browser to read it back.
		p.title = "Kittens";
		p.getWebChromeClient().onReceivedTitle(web, "Kittens");
		p.getWebChromeClient().onProgressChanged(web, 100);
		p.getWebViewClient().onPageFinished(web, url);
		// Once the page has finished, the address bar shows the title instead of the URL.
		assertEquals("Kittens", text(R.id.et_browser_url));
		assertEquals(View.VISIBLE, view(R.id.img_browser_title).getVisibility());
		assertEquals(View.GONE, view(R.id.btn_browser_cancelLoad).getVisibility());
		click(R.id.btn_browser_refresh);
		// Refresh calls reload, which the shadow counts; this is the first reload of the test.
		assertEquals(1, p.getReloadInvocations());

		// The address bar: a tap shows the URL for editing, clear empties it, GO loads the text.
		EditText address = (EditText) view(R.id.et_browser_url);
		// A tap on the address bar swaps the title back to the full URL for editing.
		address.performClick();
		assertEquals(url, address.getText().toString());
		click(R.id.btn_browser_clear_url);
		assertEquals("", address.getText().toString());
		address.setText("http://127.0.0.1:1/typed");
		address.onEditorAction(EditorInfo.IME_ACTION_GO);
		// GO hands the typed text to loadUrl unchanged.
		assertEquals("http://127.0.0.1:1/typed", p.getLastLoadedUrl());
	}

	@Test
	public void toolbarNavigatesWhileBrowsing() {
		start();
		visit("http://127.0.0.1:1/a", "Page A");
		visit("http://127.0.0.1:1/b", "Page B");
		// After two visits there is nothing ahead, so forward stays invisible.
		assertEquals(View.INVISIBLE, view(R.id.btn_toolbar_left02).getVisibility());
		click(R.id.btn_toolbar_left01);
		assertEquals("http://127.0.0.1:1/a", web.getUrl());
		// Forward only shows once the finished callback for the page gone back to has run.
		page().getWebViewClient().onPageFinished(web, web.getUrl());
		assertEquals(View.VISIBLE, view(R.id.btn_toolbar_left02).getVisibility());
		click(R.id.btn_toolbar_left02);
		assertEquals("http://127.0.0.1:1/b", web.getUrl());

		// Each button leaves the browser, so open() brings it back before the next one is checked.
		click(R.id.btn_toolbar_submit);
		assertTrue(((MainActivityLatestBuilder) act.getViewer()).getSearchbarFragment().isShown());
		assertEquals(AppState.ENGINE_SELECT, state());
		open("http://127.0.0.1:1/b");
		click(R.id.btn_toolbar_right01);
		assertEquals(AppState.SPEED_DIAL, state());
		open("http://127.0.0.1:1/b");
		click(R.id.btn_toolbar_right02);
		assertEquals(AppState.RIGHT_MENU, state());

		// Long tap on search: the category picker changes the engine and starts a search.
		open("http://127.0.0.1:1/b");
		longClick(R.id.btn_toolbar_submit);
		GridView grid = (GridView) dialog().findViewById(R.id.list_category);
		// populateItems makes Robolectric create the grid's child views, so getChildAt(2) is not
		// null.
		shadowOf(grid).populateItems();
		// The entry is read before the tap so its id can be compared afterwards.
		CategoryEntry video = (CategoryEntry) grid.getAdapter().getItem(2);
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		idle();
		assertNull(dialog());
		SearchbarFragmentAbstract bar = ((MainActivityLatestBuilder) act.getViewer()).getSearchbarFragment();
		assertEquals(video.getId(), ItemEntryManager.getInstance().getSelectedCategoryEntry().getId());
		assertEquals(ItemEntryManager.getInstance().getSelectedEntry(video).getId(), bar.getCurrentEngine().getId());
		assertTrue(bar.isShown());

		// Long tap on back: the browser history, newest first; a pick loads it.
		open("http://127.0.0.1:1/b");
		longClick(R.id.btn_toolbar_left01);
		// dialogText joins the visible texts with "|"; "History" is the dialog's title, followed
		// by the entries newest first.
		assertEquals("|History|Page B|Page A", dialogText());
		// Row 1 is Page A, the older visit.
		pick(1);
		assertEquals("http://127.0.0.1:1/a", page().getLastLoadedUrl());

		// A new start has no page to go back to: the power button finishes the app.
		restart();
		assertEquals(AppState.BROWSER, state());
		click(R.id.btn_toolbar_left01);
		assertTrue(act.isFinishing());
	}

	@Test
	public void rightMenuShowsPageSharesAndToggles() {
		start();
		visit("http://127.0.0.1:1/a", "Page A");
		click(R.id.btn_toolbar_right02);
		assertEquals("Page A", text(R.id.txt_rightMenu_title));
		assertEquals("http://127.0.0.1:1/a", text(R.id.txt_rightMenu_url));
		// The menu's title and URL follow the page that is shown, not the page shown when the menu
		// was opened.
		visit("http://127.0.0.1:1/b", "Page B");
		assertEquals("Page B", text(R.id.txt_rightMenu_title));
		assertEquals("http://127.0.0.1:1/b", text(R.id.txt_rightMenu_url));

		click(R.id.btn_toolbar_right02);
		click(R.id.btn_rightMenu_share);
		// Share starts a chooser, and the ACTION_SEND intent travels inside it as EXTRA_INTENT.
		Intent share = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("http://127.0.0.1:1/b", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Page B", share.getStringExtra(Intent.EXTRA_SUBJECT));

		click(R.id.btn_rightMenu_addBookmark);
		Intent bookmark = shadowOf(act).getNextStartedActivity();
		// The bookmark opens ShareBrowserActivity with the same text and subject extras that share
		// uses.
		assertEquals(ShareBrowserActivity.class.getName(), bookmark.getComponent().getClassName());
		assertEquals("http://127.0.0.1:1/b", bookmark.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Page B", bookmark.getStringExtra(Intent.EXTRA_SUBJECT));
		// Adding a bookmark returns to the browser state.
		assertEquals(AppState.BROWSER, state());

		click(R.id.btn_toolbar_right02);
		click(R.id.btn_rightMenu_creatShorcut);
		// The shortcut is sent as a broadcast; it is the first broadcast of this test, and its
		// inner intent carries the page URL.
		Intent shortcut = shadowOf(act.getApplication()).getBroadcastIntents().get(0);
		assertEquals("Page B", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals("http://127.0.0.1:1/b",
				((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getDataString());

		click(R.id.btn_toolbar_right02);
		click(R.id.btn_rightMenu_addToSpeeddial);
		// The stored entries escape "/" as "\/", so the match looks for that form.
		assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(act)
				.getString("prefkey_SPEED_DIAL_ENTRIES", "").contains("127.0.0.1:1\\/b"));

		click(R.id.btn_toolbar_right02);
		int[] buttons = { R.id.btn_rightMenu_settings, R.id.btn_rightMenu_voiceSearch, R.id.btn_rightMenu_barcodeSearch };
		Class<?>[] screens = { MenuActivity.class, VoiceInputActivity.class, BarcodeScanActivity.class };
		// Each button is paired by index with the activity it must start.
		for (int i = 0; i < buttons.length; i++) {
			click(buttons[i]);
			assertEquals(screens[i].getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		}

		click(R.id.cb_rightMenu_privateMode);
		// Each toggle of private mode shows a dialog saying whether it is now on or off.
		assertTrue(dialogText().contains(act.getString(R.string.browser_menu_right_privateMode_on)));
		click(R.id.cb_rightMenu_privateMode);
		assertTrue(dialogText().contains(act.getString(R.string.browser_menu_right_privateMode_off)));
		// The dialog is dismissed so the following clicks reach the menu.
		dialog().dismiss();
		click(R.id.cb_rightMenu_fullScreen);
		assertTrue((act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		click(R.id.cb_rightMenu_blockLoadImage);
		assertTrue(web.getSettings().getBlockNetworkImage());

		// A touch on the overlay closes the menu; finish ends the app.
		view(R.id.pane_main_right_menu_overlay).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The touch is handled through the main looper, so it must run before the state is read.
		idle();
		assertEquals(AppState.BROWSER, state());
		click(R.id.btn_toolbar_right02);
		click(R.id.btn_rightMenu_finishApp);
		assertTrue(act.isFinishing());
	}

	@Test
	public void historyTabListsNewestFirstAndDeletesOneAndAll() throws Exception {
		start();
		visit("http://127.0.0.1:1/a", "Page A");
		visit("http://127.0.0.1:1/b", "Page B");
		// A long tap on right01 opens the tab chooser; item 3 is the history tab.
		longClick(R.id.btn_toolbar_right01);
		pick(3);
		assertEquals(AppState.BROWSER_HISTORY, state());
		// Draws the dashboard's slide until it ends, then checks that it sits between the search
		// header and the toolbar.
		assertDashboardInPlace(act);
		ListView list = (ListView) view(R.id.list_browserhistory);
		shadowOf(list).populateItems();
		// Two visits give two rows, newest first.
		assertEquals(2, list.getChildCount());
		assertEquals("Page B", text(list.getChildAt(0), R.id.txt_listitem_browserhistory_title));
		assertEquals("http://127.0.0.1:1/a", text(list.getChildAt(1), R.id.txt_listitem_browserhistory_url));

		shadowOf(list).performItemClick(1);
		// A tap on a row starts an activity with that row's URL instead of loading it in place.
		assertEquals("http://127.0.0.1:1/a", shadowOf(act).getNextStartedActivity().getDataString());

		// The long-tap listener is called directly, and the dialog's first text is the title of
		// the entry to delete.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		idle();
		assertTrue(dialogText().startsWith("|Page B|"));
		confirm();
		// Confirming removes only the long-tapped row, so Page A moves up to row 0.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Page A", text(list.getChildAt(0), R.id.txt_listitem_browserhistory_title));

		// On the history screen left01 asks to delete every entry, and confirming empties the
		// list.
		click(R.id.btn_toolbar_left01);
		confirm();
		assertEquals(0, list.getAdapter().getCount());

		// Saved when the browser stops: only what is left.
		visit("http://127.0.0.1:1/c", "Page C");
		// The history is written when the activity stops, so the file holds only Page C, visited
		// after the deletes.
		controller.pause().stop();
		JSONArray saved = new JSONArray(new String(Files.readAllBytes(
				new File(act.getFilesDir(), "browser_history.json").toPath()), "UTF-8"));
		assertEquals(1, saved.length());
		assertEquals("Page C", saved.getJSONObject(0).getString("title"));
		assertEquals("http://127.0.0.1:1/c", saved.getJSONObject(0).getString("url"));
	}

	@Test
	public void historyScreenWithItsActionBarShowsItsTitle() {
		// Every screen shows the history with its action bar hidden, so it is hosted on its own.
		ActivityBase host = Robolectric.buildActivity(ActivityBase.class).setup().get();
		FrameLayout pane = new FrameLayout(host);
		pane.setId(R.id.pane_main_browsermode);
		host.setContentView(pane);
		Versatile.addFragment(host, R.id.pane_main_browsermode, BrowserHistoryFragment.newInstance(false, "history"), "history");
		// Pending main-thread work has to run before the action bar title is read.
		idle();
		assertEquals(host.getString(R.string.title_browserHistory),
				((TextView) host.findViewById(R.id.tmpl_txt_actionbar_up_title)).getText().toString());
	}

	@Test
	public void longTappedWebImageBecomesSearchIcon() throws Exception {
		// A 200×100 image (2:1) lets the check below see that the saved 74×37 icon keeps its
		// aspect ratio.
		Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] bytes = png.toByteArray();
		// The latch holds the server's reply, so the loading dialog can be seen before the
		// download ends; the wait gives up after 10 s.
		final CountDownLatch release = new CountDownLatch(1);
		// Port 0 lets the system pick a free port, which is read back to build the base URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/img.png", ex -> {
			try {
				release.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// Restores the interrupt flag that await cleared.
				Thread.currentThread().interrupt();
			}
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			start();
			visit(base + "/", "Gallery");
			File icon = new File(act.getFilesDir(), "toolbar_search_icon.png");

			useImageAsIcon(base + "/img.png");
			assertTrue(dialogText().contains(act.getString(R.string.tmpl_loading)));
			// Releases the held reply so the download can finish.
			release.countDown();
			waitFor(icon);
			assertNull(dialog());
			Bitmap saved = BitmapFactory.decodeFile(icon.getPath());
			// The saved icon is 74 px wide and keeps the 2:1 ratio, giving 37 px high.
			assertEquals(74, saved.getWidth());
			assertEquals(37, saved.getHeight());
			ImageView button = (ImageView) view(R.id.img_toolbar_submit);
			assertEquals(74, ((BitmapDrawable) button.getDrawable()).getBitmap().getWidth());

			// The icon file is deleted so the failure case can check that none is written.
			icon.delete();
			// No context matches this path, so the server answers 404 and the app reports the
			// failure.
			useImageAsIcon(base + "/missing.png");
			waitFor(null);
			assertEquals("|download failed", dialogText());
			assertFalse(icon.exists());
		} finally {
			// The server is stopped even when an assertion fails.
			server.stop(0);
		}
	}

	/** A long tap on an image: the WebView opens the context menu, and its item is picked. */
	private void useImageAsIcon(String imageUrl) {
		// The hit-test result tells the app's context menu that an image with this URL was
		// long-tapped.
		page().setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, imageUrl));
		assertTrue(web.showContextMenu());
		idle();
		assertTrue(dialogText().contains(act.getString(R.string.browser_contextMenu_searchIcon)));
		// The menu's list is found by a depth-first search of the dialog's views.
		ListView menu = find(dialog().getWindow().getDecorView());
		assertNotNull(menu);
		// Item 0 is the search-icon entry whose text was checked above.
		shadowOf(menu).performItemClick(0);
		idle();
	}

	/** Lets the download finish: until file exists, or for a failure until the dialog changes. */
	private void waitFor(File file) throws InterruptedException {
		// Gives up after 10 s without failing; the assertions that follow report a timeout.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle();
			// A null file means waiting for the failure dialog instead of the saved file.
			if (file != null ? file.exists() : dialog() != null && dialogText().contains("failed")) {
				break;
			}
			// The download runs on another thread, so the test sleeps between turns of the main
			// looper.
			Thread.sleep(20);
		}
		// One more pause and looper turn let work posted after the file appears run, such as
		// closing the dialog and setting the button image.
		Thread.sleep(50);
		idle();
	}

	/** The page-text helpers (no screen calls them yet): an element holding one of its own name. */
	@Test
	public void pageTextHelpersKeepNestedElementsWhole() {
		String html = "<p><div id=\"a\">x<div>y</div>z<br></div>!</p>";
		// The nested div does not end the match: the result runs to the closing tag that pairs
		// with the opening one.
		assertEquals("x<div>y</div>z<br>", HttpUtil.scrapeByTag(html, "<div id=\"a\">"));
		HashMap<String, Object> found = HttpUtil.scrapeByTagWithEndIndex(html, "<div id=\"a\">");
		assertEquals("x<div>y</div>z<br>", found.get("result"));
		// endIndex is where the outer element's closing tag starts, which is the last "</div>" in
		// the text.
		assertEquals(html.lastIndexOf("</div>"), found.get("endIndex"));
		// removeTag drops each b element whole, nested ones and their text included, and keeps
		// everything else.
		assertEquals("a<i>c</i>d", HttpUtil.removeTag("a<b>b<b>x</b><br></b><i>c</i>d", "b"));
		assertEquals("x", HttpUtil.removeTag("x<b>y</b>", "b"));
	}

	/** The same helpers on a site's bare address and on text the page does not hold. */
	@Test
	public void pageTextHelpersTakeBareAddressesAndMissingText() {
		assertEquals("http://example.com", HttpUtil.getDomainUrl("http://example.com"));
		assertEquals("<a href=\"http://example.com/a.html\">",
				HttpUtil.unifyAbsolutePath("http://example.com", "<a href=\"a.html\">"));
		// With the start text missing from the input, scrapeInStr gives null.
		assertNull(HttpUtil.scrapeInStr("<title>T</title>", "<h1>", "</title>"));
	}

	/**
	 * Returns the first ListView found depth-first under v, or null if there is none.
	 */
	private static ListView find(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				ListView found = find(((android.view.ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String text(View row, int id) {
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}
}
