/*
 * Drives the speed dial and the favourites editor end to end, the way a user would. tap and
 * longTap call the grid's listeners, pick reads the latest custom dialog and taps one row, and
 * every step ends in idle so posted work runs. newProcess runs before each test: it clears the two
 * managers' inited flags and the ObserverCenter observer map by reflection, so each test reloads
 * from preferences as a fresh process does. The last tests check the loading rules directly: a
 * stored list wins unless it is empty or unparsable, and entries survive a save and reload
 * unchanged.
 */
package raix.snow69it.android.multiserch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import raix.snow69it.android.multiserch.itementry.BookmarkEntry;
import raix.snow69it.android.multiserch.itementry.ItemEntry;
import raix.snow69it.android.multiserch.itemmanager.ItemEntryManager;
import raix.snow69it.android.multiserch.itemmanager.SpeedDialItemEntryManager;
import raix.snow69it.android.multiserch.model.PrefAdapter;
import sri.android.utility.ObserverCenter;

/**
 * Speed dial tab and the favourites editor, run from the app's start as a user would: use, the
 * long-tap menus, adding from the engine list, the editor (reorder, delete, submit, cancel, add).
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedDialJobTest {
	/**
	 * The default US speed dial, in order. Yahoo and Wikipedia each appear twice; position 6 is
	 * the Yahoo bookmark that opens yahoo.com.
	 */
	static final String US_DEFAULT = "Google,Yahoo,Amazon,eBay,YouTube,Wikipedia,Yahoo,Wikipedia";

	@Before
	public void setUp() {
		// The singletons outlive a single test in the same JVM, so without this a test would
		// inherit the previous test's entries and observers.
		newProcess();
	}

	/** A new process: the app's singletons start over (preferences stay). */
	static void newProcess() {
		try {
			// Clearing inited makes the next init call load again. Preferences are not touched, so
			// a stored list stays.
			for (Object o : new Object[] { SpeedDialItemEntryManager.getInstance(), ItemEntryManager.getInstance() }) {
				Field f = o.getClass().getDeclaredField("inited");
				f.setAccessible(true);
				f.setBoolean(o, false);
			}
			// A fresh map drops observers that earlier activities registered, so they are not
			// notified by this test's changes.
			Field f = ObserverCenter.class.getDeclaredField("observers");
			f.setAccessible(true);
			f.set(ObserverCenter.getInstanse(), new HashMap<>());
		} catch (ReflectiveOperationException e) {
			// A reflective failure, such as a renamed field, fails the test outright.
			throw new AssertionError(e);
		}
	}

	static void idle() {
		// Advances the main looper clock by 100 ms and runs every task due by then, including ones
		// posted with a short delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static ActivityController<MainActivity> launch() {
		// visible() attaches and lays out the window, so getChildAt returns rows for tap, longTap
		// and rowButton.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup().visible();
		idle();
		return c;
	}

	static GridView grid(Activity act, int paneId) {
		// Searches inside the given pane, because several panes use list_item and a lookup on the
		// whole activity would return only the first.
		return (GridView) act.findViewById(paneId).findViewById(R.id.list_item);
	}

	static GridView speedDial(Activity act) {
		return grid(act, R.id.pane_quickDial);
	}

	/**
	 * Joins item names with commas, for example "Google,Yahoo". Items that are not ItemEntry, such
	 * as menu rows, use their string form.
	 */
	static String names(AdapterView<?> g) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < g.getCount(); i++) {
			Object o = g.getItemAtPosition(i);
			b.append(i == 0 ? "" : ",").append(o instanceof ItemEntry ? ((ItemEntry) o).getName() : o);
		}
		return b.toString();
	}

	static void tap(AdapterView<?> g, int pos) {
		// Passes the row's child view, found relative to the first visible position, as a real
		// click would. The view is null when that row is scrolled out.
		g.performItemClick(g.getChildAt(pos - g.getFirstVisiblePosition()), pos, g.getItemIdAtPosition(pos));
		idle();
	}

	static void longTap(AdapterView<?> g, int pos) {
		g.getOnItemLongClickListener().onItemLongClick(g, g.getChildAt(pos - g.getFirstVisiblePosition()), pos,
				g.getItemIdAtPosition(pos));
		idle();
	}

	/** Picks row which of the menu dialog that is showing; returns the menu's title and rows. */
	static String pick(int which) {
		Dialog d = ShadowDialog.getLatestDialog();
		ListView lv = (ListView) d.findViewById(R.id.list_dialog_custom);
		// Builds "Title: row,row", for example "Google: Open home page,Create search
		// shortcut,Remove from speed dial".
		String menu = ((TextView) d.findViewById(R.id.txt_dialog_custom_title)).getText() + ": " + names(lv);
		tap(lv, which);
		// Choosing any row must dismiss the menu.
		assertFalse(d.isShowing());
		return menu;
	}

	static void click(Activity act, int id) {
		act.findViewById(id).performClick();
		idle();
	}

	static void tab(Activity act, int index) {
		((ViewGroup) act.findViewById(R.id.pane_tab_header)).getChildAt(index).performClick();
		idle();
	}

	static String stored(Context c) {
		// Returns the raw JSON the manager saved, or null if it has never saved. The cancel test
		// relies on that null.
		return PreferenceManager.getDefaultSharedPreferences(c).getString("prefkey_SPEED_DIAL_ENTRIES", null);
	}

	/** Opens the favourites editor from the speed dial toolbar's left button. */
	static ActivityController<EditFavEngineActivity> openEditor(MainActivity act, Intent[] started) {
		click(act, R.id.btn_toolbar_left01);
		// The editor is started for a result. Its intent goes into started[0] so the caller can
		// later hand the result back with receiveResult.
		started[0] = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(EditFavEngineActivity.class.getName(), started[0].getComponent().getClassName());
		// Robolectric records the start but does not run it, so the editor is built here from the
		// recorded intent.
		ActivityController<EditFavEngineActivity> c = Robolectric.buildActivity(EditFavEngineActivity.class, started[0])
				.setup().visible();
		idle();
		return c;
	}

	/** Clicks a row button of the editor list, scrolling the row into view first. */
	static void rowButton(ListView lv, int pos, int buttonId) {
		// setSelection scrolls the row into view so that it has a child view to click.
		lv.setSelection(pos);
		idle();
		lv.getChildAt(pos - lv.getFirstVisiblePosition()).findViewById(buttonId).performClick();
		idle();
	}

	@Test
	public void tapOnEngineStartsSearchAndOnBookmarkOpensUrl() {
		ActivityController<MainActivity> main = launch();
		MainActivity act = main.get();
		GridView g = speedDial(act);
		assertEquals(US_DEFAULT, names(g));
		EditText keyword = (EditText) act.findViewById(R.id.et_searchbar_keyword);
		InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard first, so the later check proves that tapping an engine raised it.
		imm.hideSoftInputFromWindow(keyword.getWindowToken(), 0);
		assertFalse(shadowOf(imm).isSoftInputVisible());

		// Position 2 is Amazon, an engine. Tapping it selects it in the search bar instead of
		// searching at once.
		tap(g, 2);
		assertEquals("Amazon", keyword.getHint().toString());
		assertTrue(keyword.hasFocus());
		assertTrue(shadowOf(imm).isSoftInputVisible());

		// Position 6 is the Yahoo bookmark, which starts a VIEW intent for its URL.
		tap(g, 6);
		Intent browse = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("https://www.yahoo.com/", browse.getDataString());

		// The page opens in the in-app browser; Home brings the speed dial back in its place.
		main.newIntent(browse);
		idle();
		// In browser mode the right toolbar button is Home.
		click(act, R.id.btn_toolbar_right01);
		BrowserScreen.assertDashboardInPlace(act);
		assertEquals(US_DEFAULT, names(g));
	}

	@Test
	public void longTapMenusOpenShortcutAndDeleteAtOnce() {
		Context app = RuntimeEnvironment.getApplication();
		// Two resizable widgets are registered and stored, so a removal must broadcast an update
		// naming exactly those ids.
		int[] ids = shadowOf(AppWidgetManager.getInstance(app))
				.createWidgets(WidgetResizableProvider.class, R.layout.widget_resizable, 2);
		PrefAdapter.putWidgetIdsResizable(app, new ArrayList<>(Arrays.asList(ids[0], ids[1])));
		MainActivity act = launch().get();
		GridView g = speedDial(act);

		longTap(g, 0);
		// Engine menu rows are 0 open home page, 1 search shortcut and 2 remove.
		assertEquals("Google: Open home page,Create search shortcut,Remove from speed dial", pick(0));
		assertEquals("https://www.google.com/", shadowOf(act).getNextStartedActivity().getDataString());

		longTap(g, 0);
		pick(1);
		List<Intent> sent = shadowOf(act.getApplication()).getBroadcastIntents();
		Intent shortcut = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("Google", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(Intent.ACTION_SEARCH, target.getAction());
		assertEquals("e_us_google_web", target.getStringExtra(SearchActivity.EXTRA_ENGINE_ID));

		longTap(g, 0);
		pick(2);
		// Removal applies at once, with no confirmation, and is saved.
		assertEquals(US_DEFAULT.substring("Google,".length()), names(g));
		assertFalse(stored(act).contains("e_us_google_web"));
		sent = shadowOf(act.getApplication()).getBroadcastIntents();
		Intent widgets = sent.get(sent.size() - 1);
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, widgets.getAction());
		// Arrays.equals compares in order, so the ids must be sent in the stored order.
		assertTrue(Arrays.equals(ids, widgets.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)));

		int bookmark = 5; // the Yahoo bookmark, after Google's removal
		longTap(g, bookmark);
		// A bookmark's menu has only two rows: the shortcut is row 0 and removal is row 1.
		assertEquals("Yahoo: Create shortcut,Remove from speed dial", pick(0));
		sent = shadowOf(act.getApplication()).getBroadcastIntents();
		target = sent.get(sent.size() - 1).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals("https://www.yahoo.com/", target.getDataString());

		longTap(g, bookmark);
		pick(1);
		// Only the bookmark Yahoo is removed; the engine Yahoo stays first.
		assertEquals("Yahoo,Amazon,eBay,YouTube,Wikipedia,Wikipedia", names(g));
		assertFalse(stored(act).contains("yahoo.com"));
	}

	/** Listeners that stop listening once told of a change leave the others told as well. */
	@Test
	public void removalReachesEveryListenerWhenSomeStopListening() {
		MainActivity act = launch().get();
		// Collects each listener that ran, so the count shows how many were notified.
		final List<Object> told = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			ObserverCenter.getInstanse().addObserver("ID_OBSERVE_SPEEDDIAL_ENTRY_CHANGED", new ObserverCenter.IObserver() {
				@Override
				public void update(String id, Object source, Object data) {
					told.add(this);
					// Each observer removes itself from inside update, so the registered list
					// changes while the notification is being delivered. The count of 2 below
					// shows both were still told.
					ObserverCenter.getInstanse().deleteObserver(id, this);
				}
			});
		}
		longTap(speedDial(act), 0);
		pick(2);
		assertEquals(2, told.size());
		assertEquals(US_DEFAULT.substring("Google,".length()), names(speedDial(act)));
	}

	@Test
	public void addFromEngineListEditorReorderDeleteSubmitSurvivesRestart() {
		ActivityController<MainActivity> main = launch();
		MainActivity act = main.get();
		// Tab 1 lists categories; category 1 holds the two image engines.
		tab(act, 1);
		GridView categories = (GridView) act.findViewById(R.id.pane_engineSelect_category).findViewById(R.id.list_category);
		tap(categories, 1);
		GridView engines = grid(act, R.id.pane_engineSelect_engine);
		assertEquals("Google Images,Bing Images", names(engines));
		longTap(engines, 0);
		// From the engine list, row 2 adds to the speed dial instead of removing. Added entries
		// are appended at the end.
		assertEquals("Google Images: Open home page,Create search shortcut,Add to speed dial", pick(2));
		longTap(engines, 1);
		pick(2);
		tab(act, 0);
		assertEquals(US_DEFAULT + ",Google Images,Bing Images", names(speedDial(act)));

		Intent[] started = new Intent[1];
		EditFavEngineActivity editor = openEditor(act, started).get();
		// The engine selector pane stays hidden when the editor is opened from the speed dial.
		assertEquals(View.GONE, editor.findViewById(R.id.pane_editFavengine_selector).getVisibility());
		ListView lv = (ListView) editor.findViewById(R.id.list_favEngine);
		assertEquals(US_DEFAULT + ",Google Images,Bing Images", names(lv));
		// Trace: up at 9 puts Bing Images before Google Images, delete at 0 removes Google, and
		// down at 0 moves Yahoo below Amazon, which gives the edited list.
		rowButton(lv, 9, R.id.btn_listitem_fav_engine_up);
		rowButton(lv, 0, R.id.btn_listitem_fav_engine_delete);
		rowButton(lv, 0, R.id.btn_listitem_fav_engine_down);
		String edited = "Amazon,Yahoo,eBay,YouTube,Wikipedia,Yahoo,Wikipedia,Bing Images,Google Images";
		assertEquals(edited, names(lv));
		click(editor, R.id.btn_editFavEngine_submit);
		// Submit finishes with RESULT_OK. The speed dial changes only once receiveResult delivers
		// the result to the main activity.
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		shadowOf(act).receiveResult(started[0], Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		idle();
		assertEquals(edited, names(speedDial(act)));

		// Destroying the activity and then calling newProcess models a restart, so the list must
		// come back from preferences.
		main.pause().stop().destroy();
		newProcess();
		act = launch().get();
		GridView g = speedDial(act);
		assertEquals(edited, names(g));
		// After the edit, position 7 is Bing Images. Tapping it selects that engine, which shows
		// restored entries keep their engine.
		tap(g, 7);
		assertEquals("Bing Images", ((EditText) act.findViewById(R.id.et_searchbar_keyword)).getHint().toString());
	}

	@Test
	public void editorCancelAndBackKeepEverythingAndAddExplains() {
		MainActivity act = launch().get();
		Intent[] started = new Intent[1];
		EditFavEngineActivity editor = openEditor(act, started).get();
		ListView lv = (ListView) editor.findViewById(R.id.list_favEngine);
		// Up at 1 gives "Yahoo,Google,…", and delete at 0 then removes that first Yahoo.
		rowButton(lv, 1, R.id.btn_listitem_fav_engine_up);
		rowButton(lv, 0, R.id.btn_listitem_fav_engine_delete);
		assertEquals("Google,Amazon,eBay,YouTube,Wikipedia,Yahoo,Wikipedia", names(lv));

		// Add shows a how-to dialog rather than a picker. Its negative button closes only the
		// dialog.
		click(editor, R.id.btn_editFavEngine_add);
		Dialog how = ShadowDialog.getLatestDialog();
		assertEquals(editor.getString(R.string.dialog_msg_howToAddSpeedDial),
				((TextView) how.findViewById(R.id.txt_dialog_custom_message)).getText().toString());
		how.findViewById(R.id.btn_dialog_custom_negative).performClick();
		idle();
		assertFalse(how.isShowing());
		assertFalse(editor.isFinishing());

		// Cancel finishes with RESULT_CANCELED and discards the edits.
		click(editor, R.id.btn_editFavEngine_cancel);
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());

		editor = openEditor(act, started).get();
		lv = (ListView) editor.findViewById(R.id.list_favEngine);
		// The reopened editor shows the defaults, so the cancelled edits were never kept.
		assertEquals(US_DEFAULT, names(lv));
		rowButton(lv, 3, R.id.btn_listitem_fav_engine_delete);
		// Back also cancels, like the cancel button.
		editor.onBackPressed();
		idle();
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());

		assertEquals(US_DEFAULT, names(speedDial(act)));
		// Nothing was ever saved, so the speed dial still comes from the defaults.
		assertNull(stored(act));
	}

	@Test
	public void editorEnginePickerStillAddsAfterRotation() {
		ActivityController<EditFavEngineActivity> c = openEditor(launch().get(), new Intent[1]);
		// No button opens the engine picker today (add() is unused), so its category grid is tapped.
		tap((GridView) c.get().findViewById(R.id.pane_editFav).findViewById(R.id.list_category), 0);
		// recreate rebuilds the editor as a rotation would. The picker must still work afterwards.
		c.recreate();
		idle();
		EditFavEngineActivity editor = c.get();
		GridView items = grid(editor, R.id.pane_naved_root_item);
		// The name is read from the grid, so the test does not depend on what the category
		// contains.
		String picked = ((ItemEntry) items.getItemAtPosition(1)).getName();
		tap(items, 1);
		assertEquals(US_DEFAULT + "," + picked, names((ListView) editor.findViewById(R.id.list_favEngine)));
		// After the rebuild and the pick, the engine navigation holds a single level.
		assertEquals(1, editor.getNavFragmentUtil(editor.NAVUTIL_TAG_ENGINE_LIST).getStackSize());
	}

	// ---- the rules the jobs rest on: which list is loaded, and what is stored ----

	static String load(Context c) {
		// Mimics a fresh start: resets the singletons, runs init, and joins the loaded names with
		// commas.
		newProcess();
		SpeedDialItemEntryManager.getInstance().init(c);
		StringBuilder b = new StringBuilder();
		for (ItemEntry e : SpeedDialItemEntryManager.getInstance().getEntries()) {
			b.append(b.length() == 0 ? "" : ",").append(e.getName());
		}
		return b.toString();
	}

	static void store(Context c, String json) {
		// commit writes synchronously, so the next load sees the new value.
		PreferenceManager.getDefaultSharedPreferences(c).edit().putString("prefkey_SPEED_DIAL_ENTRIES", json).commit();
	}

	@Test
	@Config(qualifiers = "ja-rJP")
	public void japanLocaleGetsTheJpDefaultList() {
		assertEquals("Google,Yahoo! JAPAN,Amazon.co.jp,楽天市場,YouTube,Google 乗換案内,Yahoo! JAPAN,ウィキペディア",
				names(speedDial(launch().get())));
	}

	@Test
	public void storedListTakesPrecedenceUnlessEmpty() {
		Context c = RuntimeEnvironment.getApplication();
		// The unknown id is dropped and the other entries keep their order; the bookmark takes its
		// name from the JSON.
		store(c, "[{\"id\":\"e_no_such_engine\",\"type\":\"keyword\"},{\"id\":\"e_us_bing_web\",\"type\":\"keyword\"},"
				+ "{\"name\":\"Example\",\"type\":\"bookmark\",\"urlAccess\":\"https://example.com/\"}]");
		assertEquals("Bing,Example", load(c));
		// An empty array, like unparsable text, falls back to the locale's defaults.
		store(c, "[]");
		assertEquals(US_DEFAULT, load(c));
		store(c, "not json");
		assertEquals(US_DEFAULT, load(c));
	}

	@Test
	public void engineAndBookmarkEntriesSurviveTheJsonRoundTrip() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// Loading first initialises the managers before newEntry is called.
		load(c);
		ArrayList<ItemEntry> entries = new ArrayList<>();
		for (String id : new String[] { "e_us_google_map", "e_jp_rakuten_ichiba", "e_jp_google_transit" }) {
			entries.add(ItemEntryManager.getInstance().newEntry(id));
		}
		entries.add(BookmarkEntry.newBookmarkEntry("Example", "https://example.com/a?b=c"));
		SpeedDialItemEntryManager.getInstance().setEntries(entries);
		SpeedDialItemEntryManager.getInstance().save();
		String saved = stored(c);

		// The names come out in Japanese because entries are rebuilt from their ids.
		assertEquals("Google Maps,楽天市場,Google 乗換案内,Example", load(c));
		ArrayList<ItemEntry> back = SpeedDialItemEntryManager.getInstance().getEntries();
		for (int i = 0; i < entries.size(); i++) {
			assertEquals(entries.get(i).getType(), back.get(i).getType());
			assertEquals(entries.get(i).getId(), back.get(i).getId());
		}
		assertEquals("https://example.com/a?b=c", ((BookmarkEntry) back.get(3)).getUrl());
		SpeedDialItemEntryManager.getInstance().save();
		// Saving the reloaded list gives identical JSON, so a save and reload changes nothing.
		assertEquals(saved, stored(c));
	}
}
