/*
 * Checks what MainActivity shows at start, depending on the stored version code. A first boot
 * shows the welcome dialog, the speed dial dashboard and the in-app browser. An older stored
 * version shows the release note, and a second start with the same version shows no dialog.
 * dialogTexts gathers every TextView text in the latest showing dialog, so assertions match a
 * string anywhere in it.
 */
package raix.snow69it.android.multiserch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import raix.snow69it.android.multiserch.model.PrefAdapter;
import sri.android.utility.IOUtil;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().visible().get();
	}

	/**
	 * Walks the tree depth-first; Buttons extend TextView, so their labels are collected as well.
	 */
	private static void texts(View v, ArrayList<String> out) {
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private static ArrayList<String> dialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ArrayList<String> out = new ArrayList<String>();
		// With no dialog, or a dismissed one, the list is empty.
		if (dialog != null && dialog.isShowing()) {
			texts(dialog.getWindow().getDecorView(), out);
		}
		return out;
	}

	@Test
	public void firstBootShowsWelcomeAndDashboardWithSpeedDial() throws Exception {
		MainActivity act = start();

		assertTrue(dialogTexts().contains(act.getString(R.string.installed_title)));
		// A first boot turns the in-app browser on, and the viewer is the browser-capable builder.
		assertTrue(PrefAdapter.getUseInAppBrower(act));
		assertTrue(act.getViewer() instanceof MainActivityLatestBuilderWithBrowser);

		ArrayList<String> tabs = new ArrayList<String>();
		texts(act.findViewById(R.id.pane_tab_header), tabs);
		assertTrue(tabs.contains(act.getString(R.string.dasyboard_tab_speedDial)));
		assertEquals(4, ((ViewGroup) act.findViewById(R.id.pane_tab_header)).getChildCount());

		// The expected count is read from the asset's "us" array, so the test follows the bundled
		// defaults.
		int defaults = new JSONObject(IOUtil.getTextFromAssets(act, "default/speed_dial.json", IOUtil.ENCODE.UTF8))
				.getJSONArray("us").length();
		GridView grid = (GridView) act.findViewById(R.id.list_item);
		assertEquals(defaults, grid.getAdapter().getCount());
		assertTrue(act.findViewById(R.id.pane_main_searchbar).isShown());
	}

	@Test
	public void upgradeShowsReleaseNoteAndSameVersionShowsNone() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(PrefAdapter.PrefKey.VERSION_CODE.text, "0.9").commit();
		MainActivity act = start();
		assertTrue(dialogTexts().contains(act.getString(R.string.release_title)));
		assertFalse(dialogTexts().contains(act.getString(R.string.installed_title)));

		// Clears the recorded dialogs. The first start stored the current version, so an empty
		// list means the second start showed nothing.
		ShadowDialog.reset();
		start();
		assertTrue(dialogTexts().isEmpty());
	}
}
