/*
 * Robolectric tests of MainActivity after the in-app browser preference has been switched off.
 * setUp saves the current version name as the stored version code, so the first-boot path is
 * skipped, and sets the browser preference on; each test then turns it off before building the
 * activity it checks. The tests cover the tab header and pager layout with the browser off,
 * searches handed to an outside app as an implicit ACTION_VIEW, turning the browser back on from
 * MenuActivity, and an incoming VIEW intent, which only shows a message.
 */
package raix.snow69it.android.multiserch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import raix.snow69it.android.multiserch.model.PrefAdapter;
import sri.android.utility.VersionChecker;

/** The latest screen without the in-app browser, after the user turned the browser off. */
@RunWith(RobolectricTestRunner.class)
public class NoBrowserModeTest {
	/**
	 * Application context from Robolectric, used for the shared preferences and for string
	 * resources.
	 */
	private Context app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// An earlier run passed the first boot, which switched the in-app browser on.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(PrefAdapter.PrefKey.VERSION_CODE.text, VersionChecker.getVersionName(app)).commit();
		// Every test starts from the browser-on state; tests that need it off write the preference
		// before their activity is built, because MainActivity reads it while it is set up.
		PrefAdapter.putUseInAppBrower(app, true);
	}

	/**
	 * setup() runs the activity to resumed and visible; idling the main looper for two seconds
	 * then runs any tasks it posted, so the views are settled before the asserts.
	 */
	private MainActivity start(Intent intent) {
		MainActivity act = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return act;
	}

	/**
	 * Each tab is one child of the tab header, so the child count is the number of tabs.
	 */
	private static int tabCount(MainActivity act) {
		return ((ViewGroup) act.findViewById(R.id.pane_tab_header)).getChildCount();
	}

	@Test
	public void threeTabsDefaultMenuAndSearchOpenOutsideBrowser() {
		// Baseline with the browser on: four tabs.
		assertEquals(4, tabCount(start(null)));

		// The settings box turns the browser off; the next MainActivity has no browser.
		PrefAdapter.putUseInAppBrower(app, false);
		MainActivity act = start(null);
		// With the browser off there is one tab fewer, the browser pane stays empty and the pager
		// opens on its first page.
		assertEquals(3, tabCount(act));
		assertEquals(0, ((ViewGroup) act.findViewById(R.id.pane_main_browsermode)).getChildCount());
		assertEquals(0, ((ViewPager) act.findViewById(R.id.pager_engineSelect)).getCurrentItem());

		// The default-menu preference picks the starting page: SEARCH moves the pager to page 1
		// instead of 0.
		PrefAdapter.putDefaultMenu(app, PrefAdapter.DefaultMenu.SEARCH);
		act = start(null);
		assertEquals(1, ((ViewPager) act.findViewById(R.id.pager_engineSelect)).getCurrentItem());

		((EditText) act.findViewById(R.id.et_searchbar_keyword)).setText("cats");
		act.findViewById(R.id.btn_searchbar_submit).performClick();
		// The submitted keyword leaves the app: the intent has no component, so the system picks
		// any app that handles the Google results URL.
		Intent out = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertNull(out.getComponent());
		assertEquals("https://www.google.com/search?q=cats", out.getDataString());
	}

	@Test
	public void browserTurnedOnInSettingsKeepsPagesAndTabsInStep() {
		PrefAdapter.putUseInAppBrower(app, false);
		// The controller is kept so the lifecycle of this same MainActivity can be driven by hand
		// around the visit to MenuActivity.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		MainActivity act = main.get();
		act.findViewById(R.id.btn_toolbar_right02).performClick();
		Intent it = shadowOf(act).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), it.getComponent().getClassName());
		// Pausing and stopping MainActivity matches what happens when MenuActivity covers it.
		main.pause().stop();
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, it).setup().get();
		// The checkbox starts unchecked because the preference was just set off, so this click
		// turns the in-app browser on.
		menu.findViewById(R.id.cb_menu_useInAppBrowser).performClick();
		menu.finish();
		// Bringing the same activity back through restart, start and resume is where it must react
		// to the changed preference; afterwards the tab count and the pager's page count must both
		// be three, so tabs and pages still match one to one.
		main.restart().start().resume();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(3, tabCount(act));
		assertEquals(3, ((ViewPager) act.findViewById(R.id.pager_engineSelect)).getAdapter().getCount());
	}

	@Test
	public void viewIntentOnlyShowsMessage() {
		PrefAdapter.putUseInAppBrower(app, false);
		// A browser-style VIEW intent for a web URL arrives while the in-app browser is off.
		MainActivity act = start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/")));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.mainActivity_callBrowserWithNoUseBrowserMode),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// The URL is not forwarded: after the message dialog no activity has been started.
		assertNull(shadowOf(act).getNextStartedActivity());
	}
}
