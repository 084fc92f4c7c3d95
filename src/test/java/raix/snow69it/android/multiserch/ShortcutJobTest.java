/*
 * Creates home-screen shortcuts from the speed dial's long-tap menu, then plays the launcher: it
 * takes the last INSTALL_SHORTCUT broadcast and starts MainActivity with the intent carried inside
 * it. Engine shortcuts carry ACTION_SEARCH and an engine id extra. They must leave the keyword box
 * showing the engine's name, focused, with the soft keyboard up, with the in-app browser
 * preference on or off. An unknown id falls back to the selected engine. Bookmark shortcuts carry
 * ACTION_VIEW and must load their URL in the main WebView.
 */
package raix.snow69it.android.multiserch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import raix.snow69it.android.multiserch.itementry.ItemEntry;
import raix.snow69it.android.multiserch.model.PrefAdapter;

/** Home-screen shortcuts: the launcher's part is played by reading the broadcast and starting its intent. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutJobTest {

	/** Long-taps the named speed-dial item and picks a row of its menu; returns the broadcast's intent. */
	private static Intent shortcutFromSpeedDial(MainActivity main, String name, int row) {
		// The grid is found through the speed dial pane because other panes reuse the list_item
		// id.
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.pane_quickDial).findViewById(R.id.list_item);
		int pos = 0;
		// Stops at the first item whose name matches and whose type fits the row: row 0 looks for
		// a bookmark, and any other row looks for a non-bookmark. Names repeat in the default
		// list; for example "Wikipedia" appears twice.
		while (!((ItemEntry) grid.getItemAtPosition(pos)).getName().equals(name)
				|| (row == 0) != (((ItemEntry) grid.getItemAtPosition(pos)).getType() == ItemEntry.ItemType.BOOKMARK)) {
			pos++;
		}
		// Calls the listener directly with a null view. The idle afterwards lets the menu dialog
		// show before it is read.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, pos, pos);
		ShadowLooper.idleMainLooper();
		Dialog menu = ShadowDialog.getLatestDialog();
		((ListView) menu.findViewById(R.id.list_dialog_custom)).performItemClick(null, row, row);
		ShadowLooper.idleMainLooper();
		assertEquals(main.getString(R.string.msg_shortcatCreated), ShadowToast.getTextOfLatestToast());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The newest broadcast is the install request, because creating the shortcut is the last
		// thing done.
		Intent install = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
		assertEquals(name, install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertNotNull(install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
		// Returns the inner intent the launcher would start, not the broadcast itself.
		return install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
	}

	/** Starts MainActivity as the launcher does with the shortcut's intent; returns the search bar's keyword box. */
	private static EditText launch(Intent shortcut) {
		// Focuses the window as a real launch does. One second of looper time and a pre-draw pass
		// then let delayed focus or keyboard work queued during start run before the checks.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shortcut).setup().windowFocusChanged(true).get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		main.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw(); // the next frame
		return (EditText) main.findViewById(R.id.et_searchbar_keyword);
	}

	private static void assertReadyToType(EditText keyword, String engineName) {
		// The hint shows the active engine's name, which is how these tests tell which engine was
		// chosen.
		assertEquals(engineName, keyword.getHint().toString());
		assertTrue(keyword.isShown());
		assertTrue(keyword.hasFocus());
		InputMethodManager imm = (InputMethodManager) keyword.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		assertTrue(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void engineShortcutOpensTheAppReadyToSearchWithThatEngine() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		Intent shortcut = shortcutFromSpeedDial(main, "Amazon", 1);
		assertEquals(Intent.ACTION_SEARCH, shortcut.getAction());
		assertEquals(MainActivity.class.getName(), shortcut.getComponent().getClassName());
		assertEquals("e_us_amazon", shortcut.getStringExtra(SearchActivity.EXTRA_ENGINE_ID));

		assertReadyToType(launch(shortcut), "Amazon");
		// With the in-app browser turned off, the same shortcut must still open ready to type, so
		// both settings are covered.
		PrefAdapter.putUseInAppBrower(main, false);
		assertReadyToType(launch(shortcut), "Amazon");
	}

	@Test
	public void engineShortcutWithUnknownIdFallsBackToTheSelectedEngine() {
		// Built by hand, because no menu row produces an id that names no engine.
		Intent shortcut = new Intent(Intent.ACTION_SEARCH).setClass(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra(SearchActivity.EXTRA_ENGINE_ID, "e_gone");
		// "Google" is the engine selected on a fresh default-locale install.
		assertReadyToType(launch(shortcut), "Google");
	}

	@Test
	public void bookmarkShortcutOpensItsPage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		Intent shortcut = shortcutFromSpeedDial(main, "Wikipedia", 0);
		assertEquals(Intent.ACTION_VIEW, shortcut.getAction());
		// The bookmark's VIEW intent must resolve to MainActivity itself through the manifest, not
		// to an outside browser.
		assertEquals(MainActivity.class.getName(),
				main.getPackageManager().resolveActivity(shortcut, 0).activityInfo.name);
		MainActivity opened = Robolectric.buildActivity(MainActivity.class, shortcut).setup().get();
		ShadowLooper.idleMainLooper();
		WebView web = (WebView) opened.findViewById(R.id.webview_main);
		assertEquals(shortcut.getDataString(), shadowOf(web).getLastLoadedUrl());
	}
}

