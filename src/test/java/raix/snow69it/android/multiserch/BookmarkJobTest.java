package raix.snow69it.android.multiserch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.android.browser.BrowserBookmarksProvider;

import raix.snow69it.android.multiserch.fragment.BookmarkListFragment;
import raix.snow69it.android.multiserch.itementry.BookmarkEntry;
import raix.snow69it.android.multiserch.itementry.BookmarkManager;
import raix.snow69it.android.multiserch.view.BookmarkDirListView;

import sri.android.utility.JsonUtil;
import sri.android.utility.PrefManager;
import sri.android.utility.fragment.FragmentBase;
import sri.android.utility.navigation.NavFragmentUtil;

/**
 * The bookmark jobs as a user does them: the dashboard's bookmark tab of the started app, the
 * classic bookmark screen and the share dialog. Saved trees are read back through a fresh
 * BookmarkManager load, as after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkJobTest {
	private static final String ADD = "Add bookmark or folder";

	@Test
	public void browseOpensFoldersAndBookmarks() throws Exception {
		Activity act = openTab();
		tap(act, "News");
		assertEquals(Arrays.asList("BBC News", "Reuters", ADD), rows(act));
		assertEquals(Arrays.asList("Bookmarks", "News"), crumbs(act));
		tap(act, "BBC News");
		assertEquals(Uri.parse("https://www.bbc.com/news"),
				shadowOf(act.getApplication()).getNextStartedActivity().getData());
		act.findViewById(R.id.btn_toolbar_left01).performClick();
		idle();
		assertEquals(Arrays.asList("Google", "News", "Wikipedia", ADD), rows(act));
		assertEquals(Arrays.asList("Bookmarks"), crumbs(act));
		tap(act, "News");
		act.onBackPressed();
		idle();
		assertEquals(Arrays.asList("Google", "News", "Wikipedia", ADD), rows(act));
		assertEquals(Arrays.asList("Bookmarks"), crumbs(act));
		tap(act, "News");
		crumb(act, 0);
		assertEquals(Arrays.asList("Google", "News", "Wikipedia", ADD), rows(act));
		assertEquals(Arrays.asList("Bookmarks"), crumbs(act));
	}

	@Test
	public void addFolderAndBookmarkFromToolbar() throws Exception {
		Activity act = openTab();
		act.findViewById(R.id.btn_toolbar_left02).performClick();
		fillAdd("Work", null);
		tap(act, "Work");
		act.findViewById(R.id.btn_toolbar_left02).performClick();
		fillAdd("Example", "https://example.com/");
		assertEquals(Arrays.asList("Example", ADD), rows(act));
		assertEquals(Arrays.asList("Google", "News", "Wikipedia", "Work"), names(saved(act)));
		assertEquals("https://example.com/", saved(act, 3).getJSONObject(0).getString("urlAccess"));
	}

	@Test
	public void editRenamesFolderAndBookmark() throws Exception {
		Activity act = openTab();
		longTap(act, "News", 0);
		AlertDialog dia = lastAlert();
		assertEquals(View.GONE, dia.findViewById(R.id.pane_bookmark_editDialog_url).getVisibility());
		((EditText) dia.findViewById(R.id.et_bookmark_dia_edit_titleDir)).setText("Press");
		submit();
		longTap(act, "Google", 0);
		dia = lastAlert();
		assertEquals("https://www.google.com/",
				((EditText) dia.findViewById(R.id.et_bookmark_dia_edit_url)).getText().toString());
		((EditText) dia.findViewById(R.id.et_bookmark_dia_edit_titleBookmark)).setText("Search");
		((EditText) dia.findViewById(R.id.et_bookmark_dia_edit_url)).setText("https://duckduckgo.com/");
		submit();
		assertEquals(Arrays.asList("Search", "Press", "Wikipedia", ADD), rows(act));
		JSONArray top = saved(act);
		assertEquals(Arrays.asList("Search", "Press", "Wikipedia"), names(top));
		assertEquals("https://duckduckgo.com/", top.getJSONObject(0).getString("urlAccess"));
	}

	@Test
	public void moveIntoFolder() throws Exception {
		Activity act = openTab();
		longTap(act, "Google", 1);
		assertEquals(Arrays.asList("Bookmarks", "News"), folders());
		pickFolder(1);
		assertEquals(Arrays.asList("News", "Wikipedia", ADD), rows(act));
		tap(act, "News");
		assertEquals(Arrays.asList("BBC News", "Reuters", "Google", ADD), rows(act));
		assertEquals(Arrays.asList("BBC News", "Reuters", "Google"), names(saved(act, 0)));
	}

	@Test
	public void deleteRemovesEntry() throws Exception {
		Activity act = openTab();
		longTap(act, "News", 2);
		assertEquals(Arrays.asList("Google", "Wikipedia", ADD), rows(act));
		assertEquals(Arrays.asList("Google", "Wikipedia"), names(saved(act)));
	}

	@Test
	public void shortcutAndSpeedDialForBookmarksOnly() throws Exception {
		Activity act = openTab();
		row(list(act), "News").performLongClick();
		idle();
		assertEquals(3, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_custom)).getCount());
		ShadowDialog.getLatestDialog().dismiss();
		longTap(act, "Wikipedia", 3);
		List<Intent> sent = shadowOf(act.getApplication()).getBroadcastIntents();
		Intent shortcut = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("Wikipedia", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals(Uri.parse("https://en.wikipedia.org/"),
				((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getData());
		assertEquals(act.getString(R.string.msg_shortcatCreated), ShadowToast.getTextOfLatestToast());
		longTap(act, "Wikipedia", 4);
		assertTrue(PrefManager.getString(act, "prefkey_SPEED_DIAL_ENTRIES", "").contains("en.wikipedia.org"));
	}

	/** Classic mode: bookmarks open in BookmarkActivity (the classic search bar's left button). */
	@Test
	public void classicModeRefusesSpeedDial() throws Exception {
		freshProcess();
		Application app = RuntimeEnvironment.getApplication();
		PrefManager.putBoolean(app, "CLASSIC_MODE", true);
		Activity act = Robolectric.buildActivity(BookmarkActivity.class,
				new Intent(app, BookmarkActivity.class)).setup().visible().get();
		idle();
		assertEquals(act.getString(R.string.title_bookmark),
				((TextView) act.findViewById(R.id.tmpl_txt_actionbar_up_title)).getText().toString());
		longTap(act, "Google", 4);
		assertEquals(act.getString(R.string.msg_classicMode_violation), message());
		assertEquals("", PrefManager.getString(act, "prefkey_SPEED_DIAL_ENTRIES", ""));
		tap(act, "News");
		act.onBackPressed();
		idle();
		assertEquals(Arrays.asList("Google", "News", "Wikipedia", ADD), rows(act));
		act.onBackPressed();
		assertTrue(act.isFinishing());
	}

	@Test
	public void deviceBookmarksAndAdsRow() throws Exception {
		Robolectric.buildContentProvider(BrowserBookmarksProvider.class).create("browser");
		ContentResolver browser = RuntimeEnvironment.getApplication().getContentResolver();
		String[][] rows = { {"https://device.example/", "Device page", "1"},
				{"https://visited.example/", "Visited page", "0"}, {"https://other.example/", "Other page", "1"} };
		for (String[] r : rows) {
			ContentValues v = new ContentValues();
			v.put(Browser.BookmarkColumns.URL, r[0]);
			v.put(Browser.BookmarkColumns.TITLE, r[1]);
			v.put(Browser.BookmarkColumns.BOOKMARK, Integer.valueOf(r[2]));
			browser.insert(Browser.BOOKMARKS_URI, v);
		}
		Activity act = openTab();
		ListView fixed = (ListView) find(act.getWindow().getDecorView(), R.id.list_bookmark_default, null);
		fixed.performItemClick(null, 0, 0);
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("callWebActivity")));
		fixed.performItemClick(null, 1, 1);
		idle();
		assertEquals(Arrays.asList("Device page", "Other page"), rows(act));
		assertEquals(Arrays.asList("Bookmarks", "Browser bookmarks"), crumbs(act));
		// The toolbar's add button does nothing on this list.
		act.findViewById(R.id.btn_toolbar_left02).performClick();
		idle();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		tap(act, "Other page");
		Intent view = shadowOf(act.getApplication()).getNextStartedActivity();
		assertEquals(Uri.parse("https://other.example/"), view.getData());

		// It opens in the in-app browser; the tab chooser brings the bookmarks back in their place.
		main.newIntent(view);
		idle();
		assertEquals("https://other.example/", shadowOf((WebView) act.findViewById(R.id.webview_main)).getLastLoadedUrl());
		act.findViewById(R.id.btn_toolbar_right01).performLongClick();
		idle();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_custom)).performItemClick(null, 2, 2);
		BrowserScreen.assertDashboardInPlace(act);
		assertTrue(list(act).isShown());
	}

	@Test
	public void shareIntoFolder() throws Exception {
		freshProcess();
		Application app = RuntimeEnvironment.getApplication();
		ShareBrowserActivity.shareMe(Robolectric.setupActivity(Activity.class), "https://shared.example/", "Shared page");
		Intent intent = shadowOf(app).getNextStartedActivity();
		ActivityController<ShareBrowserActivity> share =
				Robolectric.buildActivity(ShareBrowserActivity.class, intent).setup();
		assertEquals(Arrays.asList("Bookmarks", "News"), folders());
		pickFolder(1);
		assertTrue(share.get().isFinishing());
		share.pause().stop().destroy();
		JSONArray news = saved(share.get(), 1);
		assertEquals("Shared page", news.getJSONObject(2).getString("name"));
		assertEquals("https://shared.example/", news.getJSONObject(2).getString("urlAccess"));
		// An outside app's share reaches the same screen.
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").addCategory(Intent.CATEGORY_DEFAULT);
		assertEquals(ShareBrowserActivity.class.getName(),
				app.getPackageManager().resolveActivity(send, 0).activityInfo.name);
	}

	@Test
	public void titleAndUrlChecks() throws Exception {
		Activity act = openTab();
		tap(act, ADD);
		fillAdd("", null);
		assertEquals(act.getString(R.string.dialog_msg_error_title), message());
		assertTrue(lastAlert().isShowing());
		fillAdd("Files", "ftp://files.example/");
		assertEquals("\n" + act.getString(R.string.dialog_msg_error_url), message());
		fillAdd("", "example.com");
		assertEquals(act.getString(R.string.dialog_msg_error_title) + "\n"
				+ act.getString(R.string.dialog_msg_error_url), message());
		lastAlert().dismiss();
		longTap(act, "Google", 0);
		((EditText) lastAlert().findViewById(R.id.et_bookmark_dia_edit_url)).setText("www.google.com");
		submit();
		assertEquals("\n" + act.getString(R.string.dialog_msg_error_url), message());
		lastAlert().dismiss();
		longTap(act, "News", 0);
		((EditText) lastAlert().findViewById(R.id.et_bookmark_dia_edit_titleDir)).setText("");
		submit();
		assertEquals(act.getString(R.string.dialog_msg_error_title), message());
		assertEquals(Arrays.asList("Google", "News", "Wikipedia", ADD), rows(act));
		JSONArray top = saved(act);
		assertEquals(Arrays.asList("Google", "News", "Wikipedia"), names(top));
		assertEquals("https://www.google.com/", top.getJSONObject(0).getString("urlAccess"));
	}

	@Test
	public void moveIntoSameFolderOrBelowItselfIsRefused() throws Exception {
		Activity act = openTab();
		tap(act, "News");
		tap(act, ADD);
		fillAdd("Sub", null);
		crumb(act, 0);
		longTap(act, "Google", 1);
		pickFolder(0);
		assertEquals(act.getString(R.string.bookmark_movedialog_errortitle), alertTitle());
		lastAlert().dismiss();
		longTap(act, "News", 1);
		assertEquals(Arrays.asList("Bookmarks", "News", "Sub"), folders());
		pickFolder(1);
		assertEquals(act.getString(R.string.bookmark_movedialog_errortitle), alertTitle());
		lastAlert().dismiss();
		longTap(act, "News", 1);
		pickFolder(2);
		assertEquals(act.getString(R.string.bookmark_movedialog_errortitle), alertTitle());
		assertEquals(Arrays.asList("Google", "News", "Wikipedia"), names(saved(act)));
		assertEquals(Arrays.asList("BBC News", "Reuters", "Sub"), names(saved(act, 1)));
	}

	@Test
	@Config(qualifiers = "ja")
	public void seedsJapaneseBookmarksForJapanese() throws Exception {
		Activity act = openTab();
		assertEquals("ブックマーク", crumbs(act).get(0));
		assertEquals(Arrays.asList("Google", "ニュース", "ウィキペディア"), rows(act).subList(0, 3));
	}

	/** The "done when": every change is saved at once and the tree survives a restart. */
	@Test
	public void treeSurvivesRestart() throws Exception {
		Activity act = openTab();
		tap(act, ADD);
		fillAdd("Work", null);
		tap(act, "Work");
		tap(act, ADD);
		fillAdd("A", "https://a.example/");
		tap(act, ADD);
		fillAdd("B", "https://b.example/");
		longTap(act, "A", 1);
		pickFolder(0);
		longTap(act, "B", 2);
		crumb(act, 0);
		longTap(act, "A", 0);
		((EditText) lastAlert().findViewById(R.id.et_bookmark_dia_edit_titleBookmark)).setText("A2");
		submit();
		act = openTab();
		assertEquals(Arrays.asList("Google", "News", "Wikipedia", "Work", "A2", ADD), rows(act));
		tap(act, "Work");
		assertEquals(Arrays.asList(ADD), rows(act));
	}

	/** The move that BookmarkManager.sortListener uses: any elements, and no index past the end. */
	@Test
	public void entryMoveTakesAnyElementsAndRefusesTheEnd() throws Exception {
		JSONArray entries = new JSONArray("[\"a\",\"b\",\"c\"]");
		assertEquals("[\"c\",\"a\",\"b\"]", JsonUtil.sortEntry(entries, 2, 0).toString());
		assertNull(JsonUtil.sortEntry(entries, 0, 3));
		assertEquals("[\"c\",\"a\",\"b\"]", entries.toString());
	}

	/** The tab's folder navigation: a new root takes the old one's place; a first page comes by add. */
	@Test
	public void newRootReplacesTheOldAndAFirstPageMayBeAdded() throws Exception {
		MainActivity act = (MainActivity) openTab();
		NavFragmentUtil nav = null;
		for (NavFragmentUtil n : act.getNavUtilInstanses().values()) {
			if (n.getFragment(0) instanceof BookmarkListFragment) nav = n;
		}
		Fragment old = nav.getFragment(0);
		ArrayList<Integer> top = new ArrayList<>(Arrays.asList(0));
		nav.setNewRootFragment(BookmarkListFragment.newInstance(nav.TAG_THIS_NAV_FRAGMENT_UTIL_ID, top));
		idle();
		assertFalse(old.isAdded());
		assertEquals(1, ((ViewGroup) find(act.getWindow().getDecorView(), R.id.pane_bookmark, null)).getChildCount());
		assertEquals(Arrays.asList("Google", "News", "Wikipedia", ADD), rows(act));

		NavFragmentUtil other = act.createNavUtil("other", act, R.id.pane_bookmark);
		other.add(BookmarkListFragment.newInstance("other", top));
		idle();
		assertEquals(1, other.getStackSize());
	}

	/** A page taken off the screen is no longer told of the screen's resumes. */
	@Test
	public void removedPageHearsNoLaterResume() throws Exception {
		openTab();
		final int[] resumes = {0};
		FragmentBase page = new FragmentBase() {
			@Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
				return new View(getActivity());
			}

			@Override
			public void onResumeFragments() {
				resumes[0]++;
			}
		};
		FragmentManager fm = main.get().getSupportFragmentManager();
		fm.beginTransaction().add(R.id.pane_bookmark, page).commit();
		idle();
		main.pause().resume();
		assertEquals(1, resumes[0]);
		fm.beginTransaction().remove(page).commit();
		idle();
		main.pause().resume();
		assertEquals(1, resumes[0]);
	}

	// ---- helpers

	static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** As a new process: the bookmark singleton forgets what it loaded. */
	static void freshProcess() throws Exception {
		Field data = BookmarkManager.class.getDeclaredField("dataSourceMyBookmark");
		data.setAccessible(true);
		data.set(null, null);
		Field inited = BookmarkManager.class.getDeclaredField("inited");
		inited.setAccessible(true);
		inited.set(BookmarkManager.getInstance(), false);
	}

	/** The main screen that openTab started. */
	static ActivityController<MainActivity> main;

	/** Starts the app as a launcher does and opens the dashboard's bookmark tab. */
	static Activity openTab() throws Exception {
		freshProcess();
		main = Robolectric.buildActivity(MainActivity.class).setup().visible();
		Activity act = main.get();
		idle();
		Dialog welcome = ShadowDialog.getLatestDialog();
		if (welcome != null) welcome.dismiss();
		((View) find(act.getWindow().getDecorView(), R.id.txt_tabbar_item, "Bookmarks").getParent()).performClick();
		idle();
		return act;
	}

	/** The saved entries of a folder (indexes from the top), read by a new BookmarkManager load. */
	static JSONArray saved(Activity act, Integer... folder) throws Exception {
		freshProcess();
		BookmarkManager man = BookmarkManager.getInstance();
		man.init(act);
		ArrayList<Integer> path = new ArrayList<>();
		path.add(0);
		path.addAll(Arrays.asList(folder));
		return man.getEntries(path);
	}

	static List<String> names(JSONArray entries) throws Exception {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < entries.length(); i++) names.add(entries.getJSONObject(i).getString("name"));
		return names;
	}

	static View find(View v, int id, String text) {
		if (v.getId() == id && v.isShown()
				&& (text == null || text.contentEquals(((TextView) v).getText()))) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = find(((ViewGroup) v).getChildAt(i), id, text);
				if (r != null) return r;
			}
		}
		return null;
	}

	static ListView list(Activity act) {
		return (ListView) find(act.getWindow().getDecorView(), R.id.list_bookmark, null);
	}

	static List<String> rows(Activity act) {
		ListView lv = list(act);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < lv.getCount(); i++) names.add(((BookmarkEntry) lv.getItemAtPosition(i)).getName());
		return names;
	}

	/** The row view of an entry, scrolled into sight. */
	static View row(ListView lv, String name) {
		for (int i = 0; i < lv.getCount(); i++) {
			if (name.equals(((BookmarkEntry) lv.getItemAtPosition(i)).getName())) {
				lv.setSelection(i);
				idle();
				return lv.getChildAt(i - lv.getFirstVisiblePosition());
			}
		}
		throw new AssertionError("no row " + name);
	}

	static void tap(Activity act, String name) {
		ListView lv = list(act);
		View row = row(lv, name);
		lv.performItemClick(row, lv.getPositionForView(row), 0);
		idle();
	}

	/** Long tap on a row, then an item of its menu (0 edit, 1 move, 2 delete, 3 shortcut, 4 speed dial). */
	static void longTap(Activity act, String name, int item) {
		row(list(act), name).performLongClick();
		idle();
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_custom);
		menu.performItemClick(null, item, item);
		idle();
	}

	/** Fills the open add dialog with a folder (url null) or a bookmark, and submits. */
	static void fillAdd(String title, String url) {
		AlertDialog dia = lastAlert();
		((EditText) dia.findViewById(R.id.et_bookmark_dia_add_title)).setText(title);
		if (url != null) {
			dia.findViewById(R.id.radioButton_bookmark_dia_add_bookmark).performClick();
			((EditText) dia.findViewById(R.id.et_bookmark_dia_add_url)).setText(url);
		}
		submit();
	}

	static AlertDialog lastAlert() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static String alertTitle() {
		return shadowOf(lastAlert()).getTitle().toString();
	}

	static void submit() {
		lastAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The text of the message dialog on top. */
	static String message() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_custom_message))
				.getText().toString();
	}

	static BookmarkDirListView folderList() {
		return (BookmarkDirListView) findClass(lastAlert().getWindow().getDecorView(), BookmarkDirListView.class);
	}

	static List<String> folders() {
		BookmarkDirListView lv = folderList();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < lv.getCount(); i++) names.add(lv.getData(i).getTextData1());
		return names;
	}

	static void pickFolder(int position) {
		folderList().performItemClick(null, position, position);
		idle();
	}

	static View findClass(View v, Class<?> c) {
		if (c.isInstance(v)) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = findClass(((ViewGroup) v).getChildAt(i), c);
				if (r != null) return r;
			}
		}
		return null;
	}

	static List<String> crumbs(Activity act) {
		ViewGroup trail = (ViewGroup) find(act.getWindow().getDecorView(), R.id.pane_breadcrumb, null);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < trail.getChildCount(); i++) {
			titles.add(((TextView) trail.getChildAt(i).findViewById(R.id.txt_breadcrumb_title)).getText().toString());
		}
		return titles;
	}

	static void crumb(Activity act, int index) {
		ViewGroup trail = (ViewGroup) find(act.getWindow().getDecorView(), R.id.pane_breadcrumb, null);
		trail.getChildAt(index).performClick();
		idle();
	}
}
