/*
 * Walks the settings screen as a user reaches it and checks what each item stores and shows.
 * startApp builds MainActivity before every test and dismisses a first-start dialog; openSettings
 * taps the toolbar button, checks that MenuActivity was asked for and builds it from that intent,
 * keeping the controller in settings so a test can recreate it. The helpers tap, pick and submit
 * each drain the main looper after their click, since dialogs and label updates are posted.
 * Opening settings again builds a fresh MenuActivity, so values read there come from the stored
 * preferences and files, not from the earlier screen's views.
 */
package raix.snow69it.android.multiserch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import raix.snow69it.android.multiserch.fragment.CustomDialogFragment;
import raix.snow69it.android.multiserch.model.HistoryFactory;
import raix.snow69it.android.multiserch.model.PrefAdapter;
import raix.snow69it.android.multiserch.service.OverlayService;
import sri.android.utility.PrefManager;

/**
 * The settings screen as a user reaches it: MainActivity starts, its toolbar's settings button
 * opens MenuActivity, and each item is tapped there.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuJobTest {
	/**
	 * Application context used for preferences, files and the shadows that record intents.
	 */
	private Application app;
	/**
	 * MainActivity built in startApp; its toolbar opens settings, and its search icon is checked
	 * after an icon change.
	 */
	private Activity main;
	/**
	 * Controller from the latest openSettings call, kept so a test can recreate the screen.
	 */
	private ActivityController<MenuActivity> settings;

	@Before
	public void startApp() {
		app = RuntimeEnvironment.getApplication();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		Dialog welcome = ShadowDialog.getLatestDialog();
		// A dialog can appear on a first start; it is closed so it does not cover the toolbar.
		if (welcome != null) welcome.dismiss();
	}

	/** Taps the toolbar's settings button and starts the screen it asks for. */
	private MenuActivity openSettings() {
		main.findViewById(R.id.btn_toolbar_right02).performClick();
		Intent it = shadowOf(main).getNextStartedActivity();
		// Fails at once if the button asks for a different screen.
		assertEquals(MenuActivity.class.getName(), it.getComponent().getClassName());
		// Built from the started intent so the screen gets whatever extras the button sent.
		settings = Robolectric.buildActivity(MenuActivity.class, it).setup();
		ShadowLooper.idleMainLooper();
		return settings.get();
	}

	private static void tap(Activity act, int id) {
		act.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The most recently shown dialog, which after a tap is the one that tap opened.
	 */
	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static void pick(int which) {
		ListView list = (ListView) dialog().findViewById(R.id.list_dialog_custom);
		// No view is passed; the position and the id are both which.
		list.performItemClick(null, which, which);
		ShadowLooper.idleMainLooper();
	}

	private static void submit() {
		// The positive button of the app's custom dialog layout.
		dialog().findViewById(R.id.btn_dialog_custom_positive).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static boolean checked(Activity act, int id) {
		return ((CheckBox) act.findViewById(id)).isChecked();
	}

	private static boolean shown(Activity act, int id) {
		// Only VISIBLE counts; GONE and INVISIBLE both read as hidden.
		return act.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private Intent lastStartedService() {
		Intent it, last = null;
		while ((it = shadowOf(app).getNextStartedService()) != null) last = it;
		// Newest start since the previous call, or null when there was none.
		return last;
	}

	@Test
	public void checkBoxesPersistAndRestoreAndSwitchModeButtons() {
		MenuActivity menu = openSettings();
		// First start turned the in-app browser on: no mode-dependent button is shown.
		assertTrue(checked(menu, R.id.cb_menu_useInAppBrowser));
		assertFalse(shown(menu, R.id.btn_menu_defaultMenu));

		// Turning the in-app browser off shows the default-menu item but not the search bar
		// position.
		tap(menu, R.id.cb_menu_useInAppBrowser);
		assertTrue(shown(menu, R.id.btn_menu_defaultMenu));
		assertFalse(shown(menu, R.id.btn_menu_searchbarPosition));
		// Classic mode on swaps them: position and speed dial items shown, default menu hidden.
		tap(menu, R.id.cb_menu_clasicMode);
		assertTrue(shown(menu, R.id.btn_menu_searchbarPosition));
		assertTrue(shown(menu, R.id.btn_menu_editSpeedDial));
		assertFalse(shown(menu, R.id.btn_menu_defaultMenu));

		// Each of these boxes is flipped once, and before keeps its old state to compare after
		// reopening.
		int[] others = {R.id.cb_menu_displayRotation, R.id.cb_menu_imeShow,
				R.id.cb_menu_clearSearchbarTextField, R.id.cb_menu_overlay,
				R.id.cb_menu_overlay_vibration, R.id.cb_menu_overlay_visible};
		boolean[] before = new boolean[others.length];
		for (int i = 0; i < others.length; i++) {
			before[i] = checked(menu, others[i]);
			tap(menu, others[i]);
		}
		// The first screen is closed so the reopened one can only show stored values.
		menu.finish();

		MenuActivity again = openSettings();
		assertFalse(checked(again, R.id.cb_menu_useInAppBrowser));
		assertTrue(checked(again, R.id.cb_menu_clasicMode));
		assertTrue(shown(again, R.id.btn_menu_searchbarPosition));
		for (int i = 0; i < others.length; i++) {
			// The box's resource name is the failure message, naming the box that did not restore.
			assertEquals(again.getResources().getResourceEntryName(others[i]), !before[i],
					checked(again, others[i]));
		}
		// With the overlay box on, its settings pane is shown.
		assertTrue(shown(again, R.id.pane_menu_useOverlaySettings));
		// The status-bar box is the one left: it restores too.
		tap(again, R.id.cb_menu_showInStatusBar);
		assertTrue(checked(openSettings(), R.id.cb_menu_showInStatusBar));
	}

	@Test
	public void recreatedScreenKeepsItsActionBarTitle() {
		openSettings();
		settings.recreate();
		MenuActivity menu = settings.get();
		// A single child means the action bar is not added again when the screen is recreated.
		assertEquals(1, ((android.view.ViewGroup) menu.findViewById(R.id.pane_menu_actionbar)).getChildCount());
		assertEquals("Settings", text(menu, R.id.tmpl_txt_actionbar_up_title));
	}

	@Test
	public void eachDialogStoresItsChoiceAndUpdatesItsLabel() {
		MenuActivity menu = openSettings();
		tap(menu, R.id.cb_menu_useInAppBrowser); // no-browser mode shows the default menu item
		tap(menu, R.id.btn_menu_defaultMenu);
		// Entry 1 of the default-menu list is SEARCH.
		pick(1);
		assertEquals(PrefAdapter.DefaultMenu.SEARCH, PrefAdapter.getDefaultMenu(app));
		assertEquals("Search", text(menu, R.id.txt_menu_defaultMenu));

		tap(menu, R.id.cb_menu_clasicMode); // classic mode shows the search bar position
		tap(menu, R.id.btn_menu_searchbarPosition);
		pick(1);
		// 0 is the fallback passed to the getter; 1 is the stored bottom position.
		assertEquals(1, PrefAdapter.getSearchBarPosition(app, 0));
		assertEquals("Bottom", text(menu, R.id.txt_menu_searchbarPosition));

		tap(menu, R.id.cb_menu_overlay);
		int display = menu.getResources().getDisplayMetrics().heightPixels;
		tap(menu, R.id.btn_menu_useOverlay_height);
		SeekBar height = (SeekBar) ((android.view.ViewGroup) dialog()
				.findViewById(R.id.pane_dialog_custom_view)).getChildAt(0);
		// The seek bar spans the display height and starts at the stored height.
		assertEquals(display, height.getMax());
		assertEquals(245, height.getProgress());
		// A quarter of the display is stored in pixels, while the label shows it as a percentage:
		// 200 px of an 800 px display reads 25.
		height.setProgress(display / 4);
		submit();
		assertEquals(display / 4, PrefAdapter.getOverlayHeight(app));
		assertEquals("25", text(menu, R.id.txt_menu_overlay_height));

		// The vertical-position item stays hidden until a vertical position is picked.
		assertFalse(shown(menu, R.id.btn_menu_useOverlay_verticalPosition));
		tap(menu, R.id.btn_menu_useOverlay_position);
		// Entry 7 is the right side with a vertical position.
		pick(7);
		assertEquals(7, PrefAdapter.getOverlayPosition(app));
		assertEquals("Right, vertical position", text(menu, R.id.txt_menu_overlay_position));
		assertTrue(shown(menu, R.id.btn_menu_useOverlay_verticalPosition));

		tap(menu, R.id.btn_menu_useOverlay_verticalPosition);
		Dialog d = dialog();
		d.findViewById(R.id.btn_dialog_menu_overlay_verticalPosition_plus).performClick();
		assertEquals("100", text(d, R.id.txt_dialog_menu_overlay_verticalPosition_ratio));
		((SeekBar) d.findViewById(R.id.seek_dialog_menu_overlay_verticalPosition_ratio)).setProgress(2);
		d.findViewById(R.id.btn_dialog_menu_overlay_verticalPosition_minus).performClick();
		d.findViewById(R.id.btn_dialog_menu_overlay_verticalPosition_minus).performClick();
		assertEquals("1", text(d, R.id.txt_dialog_menu_overlay_verticalPosition_ratio));
		submit();
		assertEquals(1, PrefAdapter.getOverlayVerticalPositionRatio(app));
		assertEquals("1", text(menu, R.id.txt_menu_overlay_verticalPosition));
		// Each overlay change shows the overlay again with the new values.
		assertEquals(1, lastStartedService().getIntExtra(OverlayService.INTENT_EXTRA_KEY_VERTICAL_POSITION, -1));

		// The keyword history singleton, saved to history.dat in the files directory.
		HistoryFactory.HistoryList history = HistoryFactory.getInstance().getKeywordHistory(app);
		history.add("kyoto");
		history.save(app);
		File saved = new File(app.getFilesDir(), "history.dat");
		assertTrue(saved.length() > 0);
		tap(menu, R.id.btn_menu_deleteSearchHistory);
		// Confirms the delete dialog.
		submit();
		assertTrue(history.isEmpty());
		// The list is cleared in memory and the file length reads 0, which holds whether it is
		// emptied or removed.
		assertEquals(0, saved.length());

		MenuActivity again = openSettings();
		// Each label below is rebuilt from what the dialogs stored.
		assertEquals("Search", text(again, R.id.txt_menu_defaultMenu));
		assertEquals("Bottom", text(again, R.id.txt_menu_searchbarPosition));
		assertEquals("25", text(again, R.id.txt_menu_overlay_height));
		assertEquals("Right, vertical position", text(again, R.id.txt_menu_overlay_position));
		assertEquals("1", text(again, R.id.txt_menu_overlay_verticalPosition));
	}

	@Test
	public void cancelIsNotReportedAsOk() {
		// The settings dialogs pass no cancel listener, so one that reads the button code is given.
		MenuActivity menu = openSettings();
		// An array so the lambda can write the button code back.
		final int[] which = {0};
		DialogInterface.OnClickListener l = (d, w) -> which[0] = w;
		// A dialog with an empty title, wired to the same listener for both buttons.
		new CustomDialogFragment.CustomDialogBuilder(menu, "")
				.setMessage(R.string.menu_deleteSearchHistory_diaMessage)
				.setPositiveButton(R.string.tmpl_ok, l).setNegativeButton(R.string.tmpl_cancel, l).show();
		ShadowLooper.idleMainLooper();
		dialog().findViewById(R.id.btn_dialog_custom_negative).performClick();
		// Pressing cancel must report BUTTON_NEGATIVE, not the OK code.
		assertEquals(DialogInterface.BUTTON_NEGATIVE, which[0]);
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void pinkThemeReachesTheNextScreenAndTheWidgets() {
		// The widget id is stored in preferences so a theme change knows which widgets to update.
		int widget = shadowOf(AppWidgetManager.getInstance(app))
				.createWidget(WidgetProvider.class, R.layout.widget_blue);
		PrefAdapter.putWidgetIds(app, new ArrayList<Integer>(Arrays.asList(widget)));
		MenuActivity menu = openSettings();
		tap(menu, R.id.btn_menu_themeColor);
		// Entry 1 of the theme list is pink.
		pick(1);
		assertEquals("Pink", text(menu, R.id.txt_menu_themeColor));

		Intent update = null;
		// If several update broadcasts were sent, the last one is kept.
		for (Intent b : shadowOf(app).getBroadcastIntents()) {
			if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(b.getAction())) update = b;
		}
		assertEquals(widget, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0]);

		// A MainActivity built after the change reads the pink color through its theme attribute.
		Activity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		TypedArray a = next.getTheme().obtainStyledAttributes(new int[] {R.attr.themeColor});
		assertEquals(next.getResources().getColor(R.color.theme_pink), a.getColor(0, 0));
		// TypedArray must be recycled after use.
		a.recycle();
		assertEquals("Pink", text(openSettings(), R.id.txt_menu_themeColor));
	}

	@Test
	public void searchIconIsSetFromTheGalleryAndReset() throws Exception {
		MenuActivity menu = openSettings();
		tap(menu, R.id.btn_menu_selectSearchIcon);
		// The gallery is asked for through a result request, so the answer comes back to this
		// screen.
		Intent pickIntent = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
		assertEquals("image/*", pickIntent.getType());

		// The gallery (another app) hands back a red 148x100 picture.
		Bitmap red = Bitmap.createBitmap(148, 100, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		File picked = new File(app.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			red.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// receiveResult hands the picked file's URI to the screen as the gallery's answer.
		shadowOf(menu).receiveResult(pickIntent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		ShadowLooper.idleMainLooper();

		File icon = new File(app.getFilesDir(), "toolbar_search_icon.png");
		Bitmap saved = BitmapFactory.decodeFile(icon.getPath());
		// The 148×100 picture is stored as 74×50, keeping its shape.
		assertEquals(74, saved.getWidth());
		assertEquals(50, saved.getHeight());
		// MainActivity's toolbar shows the new icon without being restarted.
		Bitmap shown = toolbarIcon();
		assertEquals(74, shown.getWidth());
		assertEquals(Color.RED, shown.getPixel(10, 10));

		tap(menu, R.id.btn_menu_resetSearchIcon);
		submit();
		// Reset deletes the stored icon file and the toolbar goes back to a non-red icon.
		assertFalse(icon.exists());
		assertTrue(toolbarIcon().getPixel(10, 10) != Color.RED);
	}

	private Bitmap toolbarIcon() {
		ImageView img = (ImageView) main.findViewById(R.id.img_toolbar_submit);
		return ((BitmapDrawable) img.getDrawable()).getBitmap();
	}

	/** The settings store keeps a list of texts; an empty list reads back empty. */
	@Test
	public void storedTextListsReadBackAsWritten() throws Exception {
		PrefManager.putListStr(app, "texts", new ArrayList<String>());
		// An empty list reads back as an empty list, not as the null default.
		assertEquals(new ArrayList<String>(), PrefManager.getListStr(app, "texts", null));
		// Values with a space and an ampersand check that stored texts keep every character.
		ArrayList<String> two = new ArrayList<>(Arrays.asList("a b", "x&y"));
		PrefManager.putListStr(app, "texts", two);
		assertEquals(two, PrefManager.getListStr(app, "texts", null));
	}

	@Test
	public void eachLinkSendsItsIntent() {
		MenuActivity menu = openSettings();
		// The version label shows the app's version name.
		assertEquals("1.0", text(menu, R.id.txt_menu_version));

		tap(menu, R.id.btn_menu_hotApps); // the AppC stand-in opens nothing
		// Nothing is started for this item.
		assertNull(shadowOf(menu).getNextStartedActivity());

		tap(menu, R.id.btn_menu_rating);
		Intent it = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		// The store page is opened by the app's package id.
		assertEquals("market://details?id=raix.snow69it.android.multiserch", it.getDataString());

		tap(menu, R.id.btn_menu_contact);
		it = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, it.getAction());
		// The mail address comes from a string resource.
		assertEquals("mailto:" + menu.getString(R.string.dev_mail_address), it.getDataString());
		assertEquals("MultiSearch:1.0:35:0:1", it.getStringExtra(Intent.EXTRA_SUBJECT));

		tap(menu, R.id.btn_menu_share);
		it = shadowOf(menu).getNextStartedActivity();
		// Sharing goes through a chooser wrapping a SEND intent.
		assertEquals(Intent.ACTION_CHOOSER, it.getAction());
		Intent send = it.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(menu.getString(R.string.menu_shareText), send.getStringExtra(Intent.EXTRA_TEXT));

		tap(menu, R.id.btn_menu_privacy);
		// The privacy item opens the app's own policy screen.
		assertEquals(PrivacyPolicyActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}
}
