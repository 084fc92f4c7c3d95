package raix.snow69it.android.multiserch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import raix.snow69it.android.multiserch.model.BrowserHistoryArrayList;

/**
 * The main screen with the in-app browser, as the browser tests drive it. The host's WebView only
 * records loads, so {@link #page} plays the page: it commits the URL to the back list and calls
 * the clients the browser set (started, progress, title, finished).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserScreen.PageWebView.class)
public abstract class BrowserScreen {

	/** The host's WebView, plus the title of the page shown. */
	@Implements(WebView.class)
	public static class PageWebView extends ShadowWebView {
		String title;

		@Implementation
		protected String getTitle() {
			// With no title set, the shadow's own answer is used.
			return title != null ? title : super.getTitle();
		}
	}

	ActivityController<MainActivity> controller;
	MainActivity act;
	WebView web;

	/** A new process: the browser history held in memory starts empty and unread. */
	@Before
	public void freshProcess() throws Exception {
		// The history is a singleton that outlives each test in the same JVM, so the list and its
		// adapter are reset here.
		BrowserHistoryArrayList history = BrowserHistoryArrayList.getInstance();
		history.clear();
		history.setAdapter(null);
		// The private flag is set back to false by reflection, so the next start reads the saved
		// file as a new process would.
		Field inited = BrowserHistoryArrayList.class.getDeclaredField("inited");
		inited.setAccessible(true);
		inited.setBoolean(history, false);
	}

	@After
	public void close() {
		// The check skips an activity that is already destroyed, so destroy is never called twice.
		if (controller != null && !act.isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	/** Starts the app from the launcher and closes the welcome dialog of a first start. */
	void start() {
		// visible() attaches the window, so views have a size and can take clicks and draws.
		controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
		act = controller.get();
		idle();
		// The welcome dialog appears only on a first start, so its absence is not an error.
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			d.findViewById(R.id.btn_dialog_custom_neutral).performClick();
			idle();
		}
		// A restart creates a new activity, so the WebView is looked up again each time.
		web = (WebView) act.findViewById(R.id.webview_main);
	}

	/** Leaves the app (stop, destroy) and starts it again. */
	void restart() {
		controller.pause().stop().destroy();
		start();
	}

	/** What IppatsuKunUtil.goBrowser sends: a VIEW intent to the running single-top activity. */
	void open(String url) {
		deliver(new Intent(act, MainActivity.class).setAction(Intent.ACTION_VIEW).setData(Uri.parse(url)));
	}

	void deliver(Intent intent) {
		controller.newIntent(intent);
		idle();
	}

	PageWebView page() {
		return (PageWebView) Shadow.extract(web);
	}

	/** The page at url arrives with the given title. */
	void page(String url, String title) {
		PageWebView p = page();
		// The URL is committed to the back list and the title set before the callbacks, as a real
		// load would do.
		p.pushEntryToHistory(url);
		p.title = title;
		p.getWebViewClient().onPageStarted(web, url, null);
		p.getWebChromeClient().onProgressChanged(web, 50);
		p.getWebChromeClient().onReceivedTitle(web, title);
		p.getWebChromeClient().onProgressChanged(web, 100);
		p.getWebViewClient().onPageFinished(web, url);
		idle();
	}

	/** Opens url in the browser and loads it as a page with the given title. */
	void visit(String url, String title) {
		open(url);
		page(url, title);
	}

	MainActivityLatestBuilder.AppState state() {
		return ((MainActivityLatestBuilder) act.getViewer()).appState;
	}

	View view(int id) {
		return act.findViewById(id);
	}

	String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	void click(int id) {
		view(id).performClick();
		idle();
	}

	void longClick(int id) {
		view(id).performLongClick();
		idle();
	}

	Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The latest dialog may already be dismissed; in that case there is none on screen.
		return d != null && d.isShowing() ? d : null;
	}

	/** The texts of the dialog on screen, joined by "|". */
	String dialogText() {
		StringBuilder sb = new StringBuilder();
		texts(dialog().getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		// Hidden views and everything under them are skipped. Each text starts with "|", so the
		// result starts with "|".
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			sb.append('|').append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Taps item i of the list dialog on screen. */
	void pick(int i) {
		ListView list = (ListView) dialog().findViewById(R.id.list_dialog_custom);
		shadowOf(list).performItemClick(i);
		idle();
	}

	/** Taps the dialog's positive button. */
	void confirm() {
		dialog().findViewById(R.id.btn_dialog_custom_positive).performClick();
		idle();
	}

	static void idle() {
		// Runs the main looper's tasks that are due now, without moving the clock.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Draws the window frame by frame until the dashboard's slide has ended, then checks where it
	 * is drawn: its content right under the search header, its lower edge above the toolbar.
	 */
	static void assertDashboardInPlace(Activity act) {
		View decor = act.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		Object attachInfo = ReflectionHelpers.getField(decor, "mAttachInfo");
		// 40 frames of 16 ms advance the clock 640 ms, drawing each frame so the slide animation
		// steps forward.
		for (int frame = 0; frame < 40; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			// What the window's frame sets before it draws: the time the animations are drawn at.
			ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
			decor.draw(canvas);
		}
		View pane = act.findViewById(R.id.pane_main_dashBoard);
		Transformation slide = new Transformation();
		// A slide still attached moves the drawn pane. Its Y translation is value 5 of the 3x3
		// matrix and is added to the layout position.
		if (pane.getAnimation() != null) {
			pane.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), slide);
		}
		float[] m = new float[9];
		slide.getMatrix().getValues(m);
		int paneY = windowY(pane) + Math.round(m[5]);
		View header = act.findViewById(R.id.pane_searchbar_header_root);
		View toolbar = act.findViewById(R.id.fragment_toolbar);
		// The content top is the pane's top plus its padding, and it must meet the header's lower
		// edge.
		assertEquals(windowY(header) + header.getHeight(), paneY + pane.getPaddingTop());
		assertTrue(toolbar.isShown());
		assertTrue(paneY + pane.getHeight() <= windowY(toolbar));
	}

	private static int windowY(View v) {
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		return xy[1];
	}
}
