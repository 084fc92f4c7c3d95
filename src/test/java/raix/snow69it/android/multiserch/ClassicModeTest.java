/*
 * Drives MainActivity in classic mode under Robolectric. setUp marks the first boot as done and
 * switches classic mode on before any activity is built, and tearDown clears the static
 * bottom-search flag shared by the search bars. Each test starts the activity through start, which
 * runs setup, gives the window focus and drains the main looper, then works the category tabs, the
 * ViewPager of engine grids and the search bar. shownPage picks the grid on screen by matching a
 * pager child's left edge to the current item times the pager width. Started intents are read from
 * the activity's shadow, dialogs from ShadowDialog and broadcasts from the application's shadow.
 */
package raix.snow69it.android.multiserch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import raix.snow69it.android.multiserch.fragment.searchbar.SearchbarClassicFragment;
import raix.snow69it.android.multiserch.itementry.ItemEntry;
import raix.snow69it.android.multiserch.itemmanager.ItemEntryManager;
import raix.snow69it.android.multiserch.model.PrefAdapter;
import sri.android.utility.VersionChecker;

/** Classic mode main screen, started as MainActivity after the user turned classic mode on. */
@RunWith(RobolectricTestRunner.class)
public class ClassicModeTest {
	/**
	 * Application context, fetched again in every setUp; preferences written through it are in
	 * place before the activity is built.
	 */
	private Context app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// An earlier run has passed the first boot; then the settings box turned classic mode on.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(PrefAdapter.PrefKey.VERSION_CODE.text, VersionChecker.getVersionName(app)).commit();
		// Stored before any test builds MainActivity, so the activity starts with the classic
		// layout.
		PrefAdapter.putClassicMode(app, true);
	}

	/**
	 * Runs after every test, so the bottom position set by one test does not carry into the next.
	 */
	@After
	public void tearDown() {
		// Static flag of the classic search bar; the other screens' search bars read it too.
		SearchbarClassicFragment.isBottomSearch = false;
	}

	/**
	 * Runs main-looper tasks due within the next two seconds, so posted and delayed work such as
	 * page changes, dialogs and pending focus is done before assertions read the views.
	 */
	static void idle() {
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	/**
	 * A null intent, as most tests pass, lets Robolectric supply its default launch intent.
	 */
	private MainActivity start(Intent intent) {
		// The window gets focus as on a device, which is when pending search input starts.
		MainActivity act = Robolectric.buildActivity(MainActivity.class, intent).setup().windowFocusChanged(true).get();
		// Drained after the focus change so the work it schedules has already run when the caller
		// asserts.
		idle();
		return act;
	}

	/** The engine grid of the page the pager shows (its scroll runs only when drawn). */
	private static GridView shownPage(MainActivity act) {
		ViewPager pager = (ViewPager) act.findViewById(R.id.pager_entry);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The pager keeps neighbouring pages as children too, so the shown one is the child
			// whose left edge is currentItem × width; item 2 on a 480 px wide pager is the child
			// at left 960.
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				// The engine grid is the first child of the page's layout.
				return (GridView) ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
			}
		}
		// Reached when no child sits at that offset, for example before the pager has laid out its
		// pages.
		throw new AssertionError("no page shown");
	}

	@Test
	public void tabsSwipeEngineTapAndSearchOpenOutsideBrowser() {
		MainActivity act = start(null);
		ViewGroup tabs = (ViewGroup) act.findViewById(R.id.pane_main_categoryTab);
		ViewPager pager = (ViewPager) act.findViewById(R.id.pager_entry);
		TextView header = (TextView) act.findViewById(R.id.txt_main_classic_headerTitle);
		// One tab per category entry held by the ItemEntryManager singleton.
		assertEquals(ItemEntryManager.getInstance().getCategoryEntries().size(), tabs.getChildCount());
		// Child 1 of a tab holds its label.
		assertEquals("Favorites", ((TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(1)).getText().toString());
		// The header shows the name of the engine selected on the current page.
		assertEquals("Google", header.getText().toString());

		pager.setCurrentItem(3); // a swipe
		idle();
		// Changing the page must move the tab selection with it, and the header follows that
		// page's engine.
		assertTrue(tabs.getChildAt(3).isSelected());
		assertEquals("YouTube", header.getText().toString());

		// The other direction: a tab click moves the pager.
		tabs.getChildAt(2).performClick();
		idle();
		assertEquals(2, pager.getCurrentItem());
		assertEquals("Google Images", header.getText().toString());

		GridView engines = shownPage(act);
		// Position and id 1 are the grid's second engine; choosing it changes both the header and
		// the keyword hint.
		engines.performItemClick(engines.getChildAt(1), 1, 1);
		EditText keyword = (EditText) act.findViewById(R.id.et_searchbar_keyword);
		assertEquals("Bing Images", header.getText().toString());
		assertEquals("Bing Images", keyword.getHint().toString());

		keyword.setText("cats");
		act.findViewById(R.id.btn_searchbar_submit).performClick();
		// Each getNextStartedActivity call consumes one queued intent.
		Intent out = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		// No component means an implicit VIEW intent that the system resolves to an outside app.
		assertNull(out.getComponent());
		// The keyword is put into the chosen engine's URL as the q parameter.
		assertEquals("https://www.bing.com/images/search?q=cats", out.getDataString());
	}

	@Test
	public void bottomLayoutAndButtons() {
		// Position 1 is the bottom; stored before start so the layout is built for it.
		PrefAdapter.putSearchBarPosition(app, 1);
		MainActivity act = start(null);
		// getLocationInWindow fills {x, y}, so index 1 is the top edge.
		int[] bar = new int[2];
		int[] pager = new int[2];
		act.findViewById(R.id.pane_searchbar_header_root).getLocationInWindow(bar);
		act.findViewById(R.id.pager_entry).getLocationInWindow(pager);
		assertTrue(SearchbarClassicFragment.isBottomSearch);
		// The bar's top must lie at or below the pager's bottom edge.
		assertTrue(bar[1] >= pager[1] + act.findViewById(R.id.pager_entry).getHeight());

		// Each button starts one activity, and every intent is read right after its click, so the
		// order of taps and reads must match.
		act.findViewById(R.id.btn_searchbar_left).performClick();
		assertEquals(BookmarkActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		act.findViewById(R.id.btn_searchbar_right).performClick();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(act).getNextStartedActivity().getAction());
		act.findViewById(R.id.btn_main_menu).performClick();
		assertEquals(MenuActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		act.findViewById(R.id.btn_main_tool).performClick();
		assertEquals(BarcodeScanActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void viewIntentOnlyShowsMessage() {
		// In classic mode a VIEW intent is not opened; only a message dialog appears.
		MainActivity act = start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/")));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.mainActivity_callBrowserWithClassicMode),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// Nothing is started for the link.
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	/** Long tap on an engine of a category page, then the item at index in the dialog. */
	private MainActivity longTapBingImages(int item) {
		MainActivity act = start(null);
		ViewPager pager = (ViewPager) act.findViewById(R.id.pager_entry);
		// Page 2 is the same category the first test opens by its tab.
		pager.setCurrentItem(2);
		idle();
		// A long press on the second engine opens the list dialog of actions.
		shownPage(act).getChildAt(1).performLongClick();
		idle();
		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_custom);
		// The child at that index must already be laid out; the position and the id passed are
		// both the index.
		items.performItemClick(items.getChildAt(item), item, item);
		idle();
		return act;
	}

	@Test
	public void searchShortcutStartsInputWithItsEngine() {
		longTapBingImages(1); // create search shortcut
		// The shortcut goes out as a broadcast whose EXTRA_SHORTCUT_INTENT holds the intent the
		// home screen would start; the newest broadcast is the one just made.
		List<Intent> sent = shadowOf((Application) app).getBroadcastIntents();
		Intent shortcut = sent.get(sent.size() - 1).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);

		// Starting with that intent selects its engine before any input.
		MainActivity act = start(shortcut);
		EditText keyword = (EditText) act.findViewById(R.id.et_searchbar_keyword);
		assertEquals("Bing Images", keyword.getHint().toString());
		// Focus and the soft keyboard only follow once this pre-draw pass has run.
		act.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw(); // next frame
		assertTrue(keyword.hasFocus());
		assertTrue(shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
	}

	@Test
	public void engineLongTapAddsToSpeedDialPage() {
		MainActivity act = longTapBingImages(2); // add to speed dial
		ViewPager pager = (ViewPager) act.findViewById(R.id.pager_entry);
		// Page 0 is the first category, where speed dial entries are shown.
		pager.setCurrentItem(0);
		idle();
		GridView speedDial = shownPage(act);
		// The added engine is put last in the grid's adapter.
		assertEquals("Bing Images", ((ItemEntry) speedDial.getItemAtPosition(speedDial.getCount() - 1)).getName());
		// A long tap on a speed dial engine opens its home page outside.
		speedDial.getChildAt(0).performLongClick();
		assertEquals("https://www.google.com/", shadowOf(act).getNextStartedActivity().getDataString());
	}

	@Test
	public void tabsAndEnginesStillWorkAfterRotation() {
		// Built without start, so the window gets no focus change.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		c.recreate(); // pages 0 and 1 come back from the fragment manager
		idle();
		MainActivity act = c.get();
		ViewGroup tabs = (ViewGroup) act.findViewById(R.id.pane_main_categoryTab);
		// Tapping tab 1 after recreation checks that the tabs are wired to the restored pages.
		tabs.getChildAt(1).performClick();
		idle();
		GridView engines = shownPage(act);
		engines.performItemClick(engines.getChildAt(1), 1, 1);
		assertEquals("Yahoo", ((TextView) act.findViewById(R.id.txt_main_classic_headerTitle)).getText().toString());

		engines.getChildAt(1).performLongClick();
		idle();
		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_custom);
		items.performItemClick(items.getChildAt(2), 2, 2); // add to speed dial
		idle();
		tabs.getChildAt(0).performClick();
		idle();
		GridView speedDial = shownPage(act);
		// The engine added from the restored page shows last on the speed dial page.
		assertEquals("Yahoo", ((ItemEntry) speedDial.getItemAtPosition(speedDial.getCount() - 1)).getName());
	}
}
