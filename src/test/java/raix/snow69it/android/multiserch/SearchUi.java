package raix.snow69it.android.multiserch;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import raix.snow69it.android.multiserch.itementry.CategoryEntry;
import raix.snow69it.android.multiserch.itementry.ItemEntry;
import raix.snow69it.android.multiserch.itemmanager.ItemEntryManager;
import raix.snow69it.android.multiserch.model.HistoryFactory;

import sri.android.utility.ObserverCenter;

/** Drives the main screen of the search job as a user would (shared by the search test classes). */
class SearchUi {
	final ActivityController<MainActivity> controller;
	final MainActivity act;

	/**
	 * Forgets the process-wide state an earlier test left behind (the app loads it once per
	 * process): the engine/category lists of ItemEntryManager, the keyword/transit histories and
	 * the earlier screens' observers, which would redraw them with categories no longer loaded.
	 */
	static void reset() throws Exception {
		// The private fields are found by name, so renaming one breaks this with
		// NoSuchFieldException at run time.
		Field observers = ObserverCenter.class.getDeclaredField("observers");
		observers.setAccessible(true);
		((Map<?, ?>) observers.get(ObserverCenter.getInstanse())).clear();
		Field inited = ItemEntryManager.class.getDeclaredField("inited");
		inited.setAccessible(true);
		// With inited false, the next init loads the lists again.
		inited.set(ItemEntryManager.getInstance(), false);
		for (String name : new String[] {"keywordHistory", "transitHistory"}) {
			Field f = HistoryFactory.class.getDeclaredField(name);
			f.setAccessible(true);
			// Nulling the histories makes the next screen build them anew.
			f.set(HistoryFactory.getInstance(), null);
		}
	}

	/** Starts MainActivity from the launcher, as on a fresh process. */
	SearchUi() throws Exception {
		reset();
		// visible() attaches the window so the lists lay out their rows; the getChildAt calls in
		// pick and the tests need them.
		controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
		act = controller.get();
		idle();
	}

	static void idle() {
		// Runs everything posted to the main looper, including tasks delayed by up to one second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	<T extends View> T view(int id) {
		return act.findViewById(id);
	}

	/** Taps the dashboard tab with this title. */
	void tab(String title) {
		View v = findText(act.getWindow().getDecorView(), title);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
		idle();
	}

	AdapterView<?> categories() {
		return view(R.id.pane_engineSelect_category).findViewById(R.id.list_category);
	}

	AdapterView<?> engines() {
		return view(R.id.pane_engineSelect_engine).findViewById(R.id.list_item);
	}

	static int position(AdapterView<?> list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			Object o = list.getItemAtPosition(i);
			// Items must be CategoryEntry or ItemEntry; anything else throws ClassCastException.
			String n = o instanceof CategoryEntry ? ((CategoryEntry) o).getName() : ((ItemEntry) o).getName();
			if (n.equals(name)) return i;
		}
		throw new AssertionError("no " + name);
	}

	/** Taps a category in the grid, then one of the engines it shows; the search bar starts input. */
	void pick(String category, String engine) {
		AdapterView<?> cats = categories();
		int c = position(cats, category);
		// getChildAt(c) matches position c only while the list is unscrolled and the row is laid
		// out.
		cats.performItemClick(cats.getChildAt(c), c, c);
		idle();
		AdapterView<?> engs = engines();
		int e = position(engs, engine);
		engs.performItemClick(engs.getChildAt(e), e, e);
		// No frame is drawn under the test, so the pre-draw listeners that start input are fired
		// by hand.
		act.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
		idle();
	}

	/** The next activity the app started (null if none). */
	Intent started() {
		// Idling first records a start posted by the last click.
		idle();
		return shadowOf(act).getNextStartedActivity();
	}

	/** Delivers the app's own ACTION_VIEW to MainActivity and returns what its browser loaded. */
	String browse(Intent view) {
		assertNotNull(view);
		// The intent goes to the running activity's onNewIntent, as the app's own explicit VIEW
		// intent does.
		controller.newIntent(view);
		idle();
		WebView wv = view(R.id.webview_main);
		return shadowOf(wv).getLastLoadedUrl();
	}

	/** The list of the latest dialog (a history dialog). */
	static ListView dialogList() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns the first ListView in depth-first order.
		return (ListView) findClass(d.getWindow().getDecorView(), ListView.class);
	}

	/**
	 * Depth first; the first view whose whole text equals the text, or null.
	 */
	static View findText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}

	static View findClass(View v, Class<?> c) {
		if (c.isInstance(v)) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findClass(((ViewGroup) v).getChildAt(i), c);
				if (f != null) return f;
			}
		}
		return null;
	}
}
