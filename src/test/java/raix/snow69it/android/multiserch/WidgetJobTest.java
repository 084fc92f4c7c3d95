/*
 * Robolectric tests that drive the app's two home-screen widgets and its popup search from the
 * launcher's side. place() creates a widget through the manager shadow and runs its configure
 * activity. tap() and tapRow() click the drawn views and return the activity that the click
 * started. search() opens SearchActivity from such an intent, submits a keyword and returns the
 * intent that the submit started. Tests share the app's prefs and the speed-dial singleton, so
 * tearDown() forces the singleton to reload. After each action the main looper is idled, so posted
 * work runs before any assertion.
 */
package raix.snow69it.android.multiserch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import raix.snow69it.android.multiserch.itementry.BookmarkEntry;
import raix.snow69it.android.multiserch.itementry.EngineEntry;
import raix.snow69it.android.multiserch.itementry.ItemEntry;
import raix.snow69it.android.multiserch.itemmanager.SpeedDialItemEntryManager;
import raix.snow69it.android.multiserch.model.PrefAdapter;
import raix.snow69it.android.multiserch.util.IppatsuKunUtil;

import sri.java.util.JVersatile;

/**
 * The two home-screen widgets and the popup search (SearchActivity). The launcher's part is
 * played through the AppWidgetManager shadow: place a widget, run its configure activity, read
 * the views drawn from its RemoteViews and tap them, which fires their PendingIntents.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shadow of the app's AppWidgetManager. createWidget() gives ids and getViewFor() gives the
	 * view last drawn for an id, so every helper reaches widgets through it.
	 */
	private final ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));

	@Before
	public void setUp() {
		// Each update draws a new view, as a host does with new RemoteViews; reapplying to the old
		// view would drop the list's adapter (it needs the host view as parent).
		host.setAlwaysRecreateViewsDuringUpdate(true);
	}

	@After
	public void tearDown() {
		// The speed dial is a process-wide singleton: reload it from the cleared prefs next time.
		ReflectionHelpers.setField(SpeedDialItemEntryManager.getInstance(), "inited", false);
	}

	@Test
	public void plainWidget_opensPopupForLastEngine_whoseSearchOpensEngineUrl() {
		// A new user opens the app and picks eBay in the speed dial, places the widget, then picks Amazon.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		// Runs the work posted while the activity was built, so the speed-dial grid is filled
		// before pick() reads its items.
		ShadowLooper.idleMainLooper();
		pick(main, "eBay");
		// Tapping a tile stores that engine's id as the last search engine.
		assertEquals("e_us_ebey", PrefAdapter.getLastSearchEngineID(app));
		int id = place(WidgetProvider.class, R.layout.widget_blue, WidgetConfigActivity.class);
		assertTrue(PrefAdapter.getWidgetIds(app).contains(id));
		pick(main, "Amazon");
		assertEquals("e_us_amazon", PrefAdapter.getLastSearchEngineID(app));

		// The popup carries Amazon, not eBay. The engine follows the later pick, not the one in
		// force when the widget was placed.
		Intent popup = tap(host.getViewFor(id).findViewById(R.id.btn_widget_01));
		assertEquals(SearchActivity.class.getName(), popup.getComponent().getClassName());
		assertEquals("e_us_amazon", popup.getStringExtra(SearchActivity.EXTRA_ENGINE_ID));

		// The result opens in the app's browser, which a new user has on.
		Intent result = search(popup, "widgets");
		assertEquals(MainActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(Intent.ACTION_VIEW, result.getAction());
		// The expected URL is the engine's query prefix with the keyword appended, the same rule
		// the other tests check through getQuery() + keyword.
		assertEquals("https://www.amazon.com/s?k=widgets", result.getDataString());
	}

	@Test
	public void bothWidgets_drawnInThemeColour_andRecolouredByThemeChange() {
		// The theme is stored before placing, so the first draw of both widgets already uses pink.
		PrefAdapter.putThemeColor(app, PrefAdapter.ThemeColor.PINK);
		int id = place(WidgetProvider.class, R.layout.widget_blue, WidgetConfigActivity.class);
		int speedDial = place(WidgetResizableProvider.class, R.layout.widget_resizable, WidgetResizableConfigActivity.class);
		assertEquals(app.getColor(R.color.theme_pink), colour(host.getViewFor(id)));
		ListView rows = list(speedDial);
		// A null convertView makes the adapter build a fresh row, so its background shows the
		// current theme.
		assertEquals(app.getColor(R.color.theme_pink), colour(rows.getAdapter().getView(0, null, rows)));

		// What the settings screen's theme dialog stores and broadcasts (MenuActivity:592-613).
		PrefAdapter.putThemeColor(app, PrefAdapter.ThemeColor.GREEN);
		Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, JVersatile.toArray(PrefAdapter.getWidgetIds(app)));
		// The plain widget's stored ids are sent in the same broadcast a launcher sends for an
		// update.
		app.sendBroadcast(update);
		// Lets the provider handle the broadcast before the redrawn views are read.
		ShadowLooper.idleMainLooper();
		assertEquals(app.getColor(R.color.theme_green), colour(host.getViewFor(id)));
		// The broadcast names the plain widget's ids only, yet the speed-dial widget is drawn anew.
		assertNotSame(rows, list(speedDial));
		// The old list belongs to the replaced view, so the row is read again from the new one.
		rows = list(speedDial);
		assertEquals(app.getColor(R.color.theme_green), colour(rows.getAdapter().getView(0, null, rows)));
	}

	@Test
	public void plainWidget_beforeAnySearch_popupFallsBackToAnEngine() {
		int id = place(WidgetProvider.class, R.layout.widget_blue, WidgetConfigActivity.class);
		Intent popup = tap(host.getViewFor(id).findViewById(R.id.btn_widget_01));
		// With no engine picked yet, the expected id comes from the same call the app uses for the
		// current category's engine.
		EngineEntry fallback = IppatsuKunUtil.getSelectedEngineByCurrentSelectedCategory();
		assertEquals(fallback.getId(), popup.getStringExtra(SearchActivity.EXTRA_ENGINE_ID));
		assertEquals(fallback.getQuery() + "kiwi", search(popup, "kiwi").getDataString());
	}

	@Test
	public void resizableWidget_listsSpeedDial_engineRowOpensPopup_bookmarkRowItsUrl() {
		PrefAdapter.putThemeColor(app, PrefAdapter.ThemeColor.PURPLE);
		int id = place(WidgetResizableProvider.class, R.layout.widget_resizable, WidgetResizableConfigActivity.class);
		assertTrue(PrefAdapter.getWidgetIdsResizable(app).contains(id));

		ListView list = list(id);
		ArrayList<ItemEntry> entries = SpeedDialItemEntryManager.getInstance().getEntries();
		assertEquals(entries.size(), list.getAdapter().getCount());
		// -1 means none found yet. The loop keeps only the first row of each kind.
		int engine = -1, bookmark = -1;
		for (int i = 0; i < entries.size(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(entries.get(i).getName(), title(row));
			assertEquals(app.getColor(R.color.theme_purple), colour(row));
			// Any row that is not a bookmark is counted as an engine.
			boolean isBookmark = entries.get(i).getType() == ItemEntry.ItemType.BOOKMARK;
			if (isBookmark && bookmark < 0) bookmark = i;
			if (!isBookmark && engine < 0) engine = i;
		}

		Intent popup = tapRow(list, engine);
		assertEquals(SearchActivity.class.getName(), popup.getComponent().getClassName());
		assertEquals(entries.get(engine).getId(), popup.getStringExtra(SearchActivity.EXTRA_ENGINE_ID));
		assertEquals(((EngineEntry) entries.get(engine)).getQuery() + "kiwi", search(popup, "kiwi").getDataString());
		// A bookmark row skips the popup and views its URL directly.
		Intent page = tapRow(list, bookmark);
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(((BookmarkEntry) entries.get(bookmark)).getUrl(), page.getDataString());
	}

	@Test
	public void resizableWidget_redrawnWhenSpeedDialIsSaved() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		ShadowLooper.idleMainLooper();
		int id = place(WidgetResizableProvider.class, R.layout.widget_resizable, WidgetResizableConfigActivity.class);
		// Row count before the deletion, to compare with the redrawn list.
		int before = list(id).getAdapter().getCount();

		// Long tap on the first speed-dial engine, then "delete" (speedDial_engine_longtap row 2).
		AdapterView<?> grid = speedDial(main);
		String name = ((ItemEntry) grid.getItemAtPosition(0)).getName();
		// Calls the grid's long-tap listener directly with position 0 and id 0, as a long press on
		// the first tile would.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		ShadowLooper.idleMainLooper();
		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_custom);
		items.performItemClick(null, 2, 2);
		ShadowLooper.idleMainLooper();

		ListView list = list(id);
		// One row fewer, and the first row no longer shows the deleted name. Saving the speed dial
		// redrew the widget without any broadcast from the test.
		assertEquals(before - 1, list.getAdapter().getCount());
		assertFalse(name.equals(title(list.getAdapter().getView(0, null, list))));
	}

	@Test
	public void popup_microphoneFillsTheBar_touchOutsideOrLeavingClosesIt() {
		Intent intent = new Intent(app, SearchActivity.class);
		intent.putExtra(SearchActivity.EXTRA_ENGINE_ID, "e_us_amazon");
		SearchActivity popup = Robolectric.buildActivity(SearchActivity.class, intent).setup().visible().get();
		ShadowLooper.idleMainLooper();

		// The right-hand bar button starts speech recognition for a result.
		popup.findViewById(R.id.btn_searchbar_right).performClick();
		ShadowActivity.IntentForResult voice = shadowOf(popup).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.intent.getAction());
		Intent heard = new Intent();
		// Two candidates come back. The popup offers them in a dialog, and clicking item 0 picks
		// "red shoes".
		heard.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("red shoes", "bed shoes")));
		shadowOf(popup).receiveResult(voice.intent, Activity.RESULT_OK, heard);
		ShadowLooper.idleMainLooper();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("red shoes", ((EditText) popup.findViewById(R.id.et_searchbar_keyword)).getText().toString());

		View pane = popup.findViewById(R.id.pane_search_searchbar);
		assertFalse(popup.isFinishing());
		// A single ACTION_DOWN at x 10, y height − 10 in the pane's coordinates finishes the
		// popup. No up event is sent.
		pane.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, pane.getHeight() - 10, 0));
		assertTrue(popup.isFinishing());

		// A second, unfinished popup: pausing and stopping it is enough to make it finish itself.
		ActivityController<SearchActivity> left = Robolectric.buildActivity(SearchActivity.class, intent).setup();
		left.pause().stop();
		assertTrue(left.get().isFinishing());
	}

	/** Opens the popup from the intent, checks an engine is in the bar with the keyboard up, and submits the keyword. */
	private Intent search(Intent popupIntent, String keyword) {
		SearchActivity popup = Robolectric.buildActivity(SearchActivity.class, popupIntent).setup().visible().get();
		ShadowLooper.idleMainLooper();
		EditText et = (EditText) popup.findViewById(R.id.et_searchbar_keyword);
		// A non-empty hint shows an engine was loaded into the bar.
		assertTrue(et.getHint().length() > 0);
		assertTrue(shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
		et.setText(keyword);
		// Clears earlier starts, so the returned intent is the one the submit started, or null if
		// it started none.
		shadowOf(app).clearNextStartedActivities();
		popup.findViewById(R.id.btn_searchbar_submit).performClick();
		ShadowLooper.idleMainLooper();
		return shadowOf(app).getNextStartedActivity();
	}

	private int place(Class<? extends AppWidgetProvider> provider, int initialLayout, Class<? extends Activity> configure) {
		// Allocates a new widget id for the provider with its initial layout.
		int id = host.createWidget(provider, initialLayout);
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		// The configure activity gets ACTION_APPWIDGET_CONFIGURE with the id, as a launcher sends
		// it.
		Activity act = Robolectric.buildActivity(configure, intent).setup().get();
		ShadowLooper.idleMainLooper();
		// The widget counts as placed only if configure returns RESULT_OK, echoes the same id and
		// finishes.
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertEquals(id, shadowOf(act).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertTrue(act.isFinishing());
		return id;
	}

	/** Taps the speed-dial tile of this engine. */
	private static void pick(Activity main, String name) {
		AdapterView<?> grid = speedDial(main);
		for (int i = 0; i < grid.getCount(); i++) {
			// Clicks every tile whose name matches. If none matches, nothing is clicked.
			if (((ItemEntry) grid.getItemAtPosition(i)).getName().equals(name)) grid.performItemClick(grid.getChildAt(i), i, i);
		}
		ShadowLooper.idleMainLooper();
	}

	private static AdapterView<?> speedDial(Activity main) {
		return (AdapterView<?>) main.findViewById(R.id.pane_quickDial).findViewById(R.id.list_item);
	}

	private ListView list(int id) {
		// Looked up on each call, because setUp makes every update replace the widget's view.
		return (ListView) host.getViewFor(id).findViewById(R.id.list_widget_item);
	}

	private Intent tap(View v) {
		shadowOf(app).clearNextStartedActivities();
		// performClick() is true only when a click listener was set, so this also checks that the
		// view has a click action.
		assertTrue(v.performClick());
		ShadowLooper.idleMainLooper();
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Taps a row as the host does. The shadow adapter applies the factory's rows as they come, so
	 * the row is first marked as a collection item (as RemoteViewsService's binder does) and put
	 * into the list; the item click then merges its fill-in intent into the list's template.
	 */
	private Intent tapRow(ListView list, int pos) {
		// The adapter's items are the RemoteViews built for each row.
		RemoteViews rv = (RemoteViews) list.getAdapter().getItem(pos);
		ReflectionHelpers.callInstanceMethod(rv, "addFlags", ClassParameter.from(int.class,
				ReflectionHelpers.getStaticField(RemoteViews.class, "FLAG_WIDGET_IS_COLLECTION_CHILD")));
		// Inflates the row with the list as parent.
		View row = rv.apply(app, list);
		// Inserts the row at index 0 with match-parent width and wrap-content height (-1, -2),
		// without requesting a layout.
		ReflectionHelpers.callInstanceMethod(ViewGroup.class, list, "addViewInLayout",
				ClassParameter.from(View.class, row), ClassParameter.from(int.class, 0),
				ClassParameter.from(ViewGroup.LayoutParams.class, new AbsListView.LayoutParams(-1, -2)),
				ClassParameter.from(boolean.class, true));
		shadowOf(app).clearNextStartedActivities();
		assertTrue(list.performItemClick(row, pos, pos));
		ShadowLooper.idleMainLooper();
		return shadowOf(app).getNextStartedActivity();
	}

	private static String title(View row) {
		return ((TextView) row.findViewById(R.id.txt_listitem_widget_resizable_title)).getText().toString();
	}

	private static int colour(View v) {
		// Fails with ClassCastException unless the background is a plain colour.
		return ((ColorDrawable) v.getBackground()).getColor();
	}
}
