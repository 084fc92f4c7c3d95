/*
 * Robolectric tests of the keyword search on the main screen, driven through SearchUi in the
 * default locale. Each test builds a fresh SearchUi, which clears process-wide state and launches
 * MainActivity, opens the Engines tab, picks a category and an engine and then searches. With the
 * in-app browser on, a search comes back as an ACTION_VIEW aimed at MainActivity itself, which
 * browse() feeds in to read the URL the WebView loaded; with it off, the intent carries no
 * component. The keyword history is also written to history.dat in the files directory, newest
 * first.
 */
package raix.snow69it.android.multiserch;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import raix.snow69it.android.multiserch.itementry.CategoryEntry;
import raix.snow69it.android.multiserch.itemmanager.ItemEntryManager;
import raix.snow69it.android.multiserch.model.PrefAdapter;

/** The search job on the main screen (dashboard "Engines" tab → search bar → browser), en-US. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

	/**
	 * The keyboard's search action is fired through onEditorAction, so this follows the IME path
	 * rather than the submit button.
	 */
	private static void search(SearchUi ui, String keyword) {
		EditText et = ui.view(R.id.et_searchbar_keyword);
		et.setText(keyword);
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void twoKeywordsOpenInTheInAppBrowserAndFillTheHistory() throws Exception {
		SearchUi ui = new SearchUi();
		ui.tab("Engines");
		ui.pick("Shopping", "eBay");
		EditText et = ui.view(R.id.et_searchbar_keyword);
		// Picking an engine puts its name into the keyword field's hint.
		assertEquals("eBay", et.getHint().toString());

		// A keyword with non-ASCII characters and a space: the expected URL shows the space as %20
		// and the rest percent-encoded as UTF-8.
		search(ui, "東京 tower");
		Intent view = ui.started();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The intent names MainActivity itself, so the app routes the search into its own browser.
		assertEquals(MainActivity.class.getName(), view.getComponent().getClassName());
		assertEquals("https://www.ebay.com/sch/i.html?_nkw=%E6%9D%B1%E4%BA%AC%20tower", ui.browse(view));

		// From the browser: the toolbar's search button brings the bar back; Submit searches.
		ui.view(R.id.btn_toolbar_submit).performClick();
		// Idling lets the search bar come back before the same EditText is refilled.
		SearchUi.idle();
		et.setText("camera");
		ui.view(R.id.btn_searchbar_submit).performClick();
		assertEquals("https://www.ebay.com/sch/i.html?_nkw=camera", ui.browse(ui.started()));

		ui.view(R.id.btn_toolbar_submit).performClick();
		SearchUi.idle();
		et.setText("");
		ui.view(R.id.btn_searchbar_history).performClick();
		ListView list = SearchUi.dialogList();
		// The history dialog lists the newest keyword first: camera, then 東京 tower.
		assertEquals(2, list.getCount());
		assertEquals("camera", list.getItemAtPosition(0));
		assertEquals("東京 tower", list.getItemAtPosition(1));
	}

	@Test
	public void withTheInAppBrowserOffAnOutsideBrowserGetsTheUrl() throws Exception {
		// A first launch with the browser on passes the first boot, which switches the in-app
		// browser on; the preference is only set off after that, so it is not overwritten.
		new SearchUi().controller.pause().stop().destroy();
		PrefAdapter.putUseInAppBrower(org.robolectric.RuntimeEnvironment.getApplication(), false);
		SearchUi ui = new SearchUi();
		ui.tab("Engines");
		ui.pick("Web", "DuckDuckGo");
		search(ui, "café");
		Intent view = ui.started();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertNull(view.getComponent());
		// No component means an outside browser; é is sent percent-encoded as UTF-8, giving
		// caf%C3%A9.
		assertEquals("https://duckduckgo.com/?q=caf%C3%A9", view.getDataString());
	}

	@Test
	public void aLongTapOnACategorySelectsItAndStartsInput() throws Exception {
		SearchUi ui = new SearchUi();
		ui.tab("Engines");
		AdapterView<?> cats = ui.categories();
		int c = SearchUi.position(cats, "News");
		// The long-click listener is called directly with the category's position as both position
		// and id.
		cats.getOnItemLongClickListener().onItemLongClick(cats, cats.getChildAt(c), c, c);
		// Dispatching pre-draw runs the view-tree listeners that starting input waits on, as
		// pick() also does.
		ui.act.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
		SearchUi.idle();
		assertEquals("Google News", ((EditText) ui.view(R.id.et_searchbar_keyword)).getHint().toString());
		// The first engine's name is taken from its toString: the regex keeps the text between
		// "name:" and the next comma, so the long tap made Google News the first engine and the
		// hint.
		assertEquals("Google News", ui.engines().getItemAtPosition(0).toString().replaceAll("name:([^,]*),.*", "$1"));
		search(ui, "rain");
		// Only the start is compared because the URL carries more parameters after q.
		assertTrue(ui.browse(ui.started()).startsWith("https://news.google.com/search?q=rain&"));
	}

	@Test
	public void keywordHistoryIsAddedPickedAndDeleted() throws Exception {
		SearchUi ui = new SearchUi();
		ui.tab("Engines");
		ui.pick("Web", "Google");
		search(ui, "alpha");
		// An empty keyword adds nothing, so the file holds beta then alpha, newest first.
		search(ui, "");
		search(ui, "beta");
		File file = new File(ui.act.getFilesDir(), "history.dat");
		assertEquals(Arrays.asList("beta", "alpha"), Files.readAllLines(file.toPath()));

		EditText et = ui.view(R.id.et_searchbar_keyword);
		et.setText("");
		ui.view(R.id.btn_searchbar_history).performClick();
		ListView list = SearchUi.dialogList();
		// Position 1 is alpha; picking it fills the keyword field.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("alpha", et.getText().toString());

		et.setText("");
		ui.view(R.id.btn_searchbar_history).performClick();
		list = SearchUi.dialogList();
		// A long tap on position 0 (beta) removes it from both the dialog list and history.dat.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		assertEquals(1, list.getCount());
		assertEquals(Arrays.asList("alpha"), Files.readAllLines(file.toPath()));

		// Nothing is recorded in private mode.
		PrefAdapter.putPrivateModeFlag(ui.act, true);
		search(ui, "secret");
		assertEquals(Arrays.asList("alpha"), Files.readAllLines(file.toPath()));
	}

	@Test
	public void aSeparateEngineManagerKeepsItsListsOutOfTheAppsOwn() throws Exception {
		SearchUi ui = new SearchUi(); // the app's manager is loaded
		// newInstance gives a manager apart from the app's singleton, which SearchUi has already
		// loaded.
		ItemEntryManager other = ItemEntryManager.newInstance();
		other.init(ui.act);
		CategoryEntry c = other.getCategoryEntries().get(0);
		assertNotNull(other.getEngineEntries(c));
		// The singleton returns null for a category object from the other manager, so the two keep
		// separate engine lists.
		assertNull(ItemEntryManager.getInstance().getEngineEntries(c));
	}
}
