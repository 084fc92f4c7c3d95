/*
 * Sets up the main screen for a mode with no in-app browser. It adds the dashboard and search bar
 * fragments and picks the starting state from the default-menu preference. On the first
 * intentional call it reacts to the launching intent and then opens the matching view. A view
 * intent only shows a notice dialog. A search intent switches the search bar's engine and sets
 * goSearch, which the next window-focus gain consumes to start input.
 */
package raix.snow69it.android.multiserch;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import raix.snow69it.android.multiserch.fragment.BrowserFragment;
import raix.snow69it.android.multiserch.fragment.DashboardFragment;
import raix.snow69it.android.multiserch.fragment.searchbar.SearchbarFragment;
import raix.snow69it.android.multiserch.fragment.searchbar.SearchbarFragmentAbstract;
import raix.snow69it.android.multiserch.itementry.EngineEntry;
import raix.snow69it.android.multiserch.itemmanager.ItemEntryManager;
import raix.snow69it.android.multiserch.model.PrefAdapter;
import raix.snow69it.android.multiserch.util.IppatsuKunUtil;

import sri.android.utility.D;
import sri.android.utility.Versatile;
import sri.android.utility.fragment.FragmentBase;

public class MainActivityLatestBuilderNoBrowser extends MainActivityLatestBuilder implements BrowserFragment.OnBrowserListener {
	private final String TAG = MainActivityLatestBuilderNoBrowser.class.getSimpleName();

	@Override
	protected void init() {
		Versatile.addFragment(activity, R.id.pane_main_dashBoard, DashboardFragment.newInstance(),
				FRAGMENT_TAG_DASH_BOARD);

		FragmentBase f = SearchbarFragmentAbstract.newInstance(new SearchbarFragment());

		Versatile.addFragment(activity, R.id.pane_main_searchbar, f, FRAGMENT_TAG_SEARCHBAR);

		PrefAdapter.DefaultMenu defaultMenu = PrefAdapter.getDefaultMenu(activity);
		// SEARCH and any unlisted value both start in engine selection; only SPEED_DIAL starts
		// elsewhere.
		switch (defaultMenu) {
			case SPEED_DIAL:
				appState = AppState.SPEED_DIAL;
				break;
			case SEARCH:
				appState = AppState.ENGINE_SELECT;
				break;
			default:
				appState = AppState.ENGINE_SELECT;
				break;
		}
	}

	/**
	 * Browser events are ignored here, since init adds no browser fragment.
	 */
	@Override
	public void onBrowserEvent(BrowserFragment fragment, BrowserFragment.BrowserEvent event) {

	}

	@Override
	public boolean onBackPressed() {
		// While appState is BROWSER, false is returned without asking the dashboard; in every
		// other state the dashboard decides.
		return (appState != AppState.BROWSER) ? dashBoardFragment.onBackPressed() : false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.v(TAG + D.getMethodName(), "hasFocus " + hasFocus);
		// goSearch is cleared once used, so input starts only on the first focus gain after it is
		// set.
		if (hasFocus && goSearch) {
			searchbarFragment.startInput();
			goSearch = false;
		}
	}

	@Override
	protected void onIntentionalCalled() {
		// The inited flag makes the intent handling and view setup run once per instance.
		if (!inited) {
			inited = true;

			Intent intent = activity.getIntent();
			if (intent != null && intent.getData() != null && intent.getAction() != null
					&& intent.getAction().equals(Intent.ACTION_VIEW)) {
				new AlertDialog.Builder(activity).setMessage(R.string.mainActivity_callBrowserWithNoUseBrowserMode)
						.setNeutralButton(R.string.tmpl_close, null).show();
			} else {
				if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SEARCH)) {
					String engineID = intent.getStringExtra(SearchActivity.EXTRA_ENGINE_ID);
					EngineEntry engine;
					try {
						engine = ItemEntryManager.getInstance().newEntry(engineID);
					} catch (EngineNotFoundException e) {
						engine = IppatsuKunUtil.getSelectedEngineByCurrentSelectedCategory();
					}
					searchbarFragment.changeEngine(engine);
					goSearch = true;
				} else if (null == savedInstanceState && PrefAdapter.getBootAppAndSearch(activity)) {
					goSearch = true;
				}
			}

			switch (appState) {
				case ENGINE_SELECT:
					initEngineSelect(false);
					break;
				case BOOKMARK:
					initBookmark();
					break;
				// The NULL state is handled like ENGINE_SELECT; any other state, such as
				// SPEED_DIAL, opens speed dial.
				case NULL:
					initEngineSelect(false);
					break;
				default:
					initSpeedDial();
					break;
			}
		}
	}
}
