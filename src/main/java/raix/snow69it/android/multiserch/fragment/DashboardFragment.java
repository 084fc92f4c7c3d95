/*
 * Runs the dashboard: a row of tabs kept in step with a ViewPager whose pages are speed dial,
 * engine select and bookmark, plus browser history when the in-app browser preference is on. init
 * reads per-child tags from the arguments, builds the pager holder, then the tabs;
 * onResumeFragments fills the pager adapter in page order and starts listening for swipes. Tab
 * taps move the pager with the tab listener detached, and selectTab moves both with the page
 * listener detached, so neither change echoes back. Children report in through onInited, where
 * their tag picks which listeners they get, and engine picks go to the activity's search bar.
 */
package raix.snow69it.android.multiserch.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.UUID;

import raix.snow69it.android.multiserch.MainActivity;
import raix.snow69it.android.multiserch.MainActivityLatestBuilder;
import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.fragment.searchbar.SearchButtonTappedListener;
import raix.snow69it.android.multiserch.itementry.EngineEntry;
import raix.snow69it.android.multiserch.model.Const;
import raix.snow69it.android.multiserch.model.MyFragmentPagerAdapter;
import raix.snow69it.android.multiserch.model.PrefAdapter;

import sri.android.utility.D;
import sri.android.utility.ObserverCenter;
import sri.android.utility.fragment.FragmentBase;
import sri.android.utility.fragment.OnInitedListener;
import sri.android.utility.navigation.TabManager;

public class DashboardFragment extends FragmentBase implements
		OnInitedListener, SearchButtonTappedListener,
		ViewPager.OnPageChangeListener {

	private final String TAG = DashboardFragment.class.getSimpleName();

	/**
	 * Names of these constants serve as argument Bundle keys for the tag each child page is
	 * created with.
	 */
	private static enum FragmentArgsKey {
		FRAGMENT_TAG_ENGINE_SELECT, FRAGMENT_TAG_BOOKMARK, FRAGMENT_TAG_BROWSER_HISTORY, FRAGMENT_TAG_SEARCH_BAR, FRAGMENT_TAG_SPEED_DIAL
	}

	/**
	 * Key under which the selected tab index is saved and restored.
	 */
	private static enum SavedInstanceStateKey {
		TAB_INDEX
	}

	private MainActivityLatestBuilder mainBuilder;
	private TabManager tab;
	private SpeedDialFragment speedDialFragment;
	private EngineSelectFragment engineSelectFragment;
	private BookmarkFragment bookmarkFragment;
	private BrowserHistoryFragment browserHistoryFragment;
	/**
	 * Kept from init so initTab, called at its end, can choose between a fresh and a restored tab.
	 */
	private Bundle savedInstanceState;
	private MainPagerViewer pagerManager;
	private boolean useAppBrowser;

	/**
	 * Stay "-1" until init copies the tags from the arguments.
	 */
	private String FRAGMENT_TAG_ENGINE_SELECT = "-1";
	private String FRAGMENT_TAG_BOOKMARK = "-1";
	private String FRAGMENT_TAG_BROWSER_HISTORY = "-1";
	private String FRAGMENT_TAG_SEARCH_BAR = "-1";
	private String FRAGMENT_TAG_SPEED_DIAL = "-1";

	/**
	 * Each child gets a fresh random UUID tag, so children of different dashboard instances carry
	 * distinct tags; no SPEED_DIAL key is put here, so init falls back to "-1" for that tag.
	 */
	public static DashboardFragment newInstance() {
		DashboardFragment newInstance = new DashboardFragment();
		Bundle args = new Bundle();
		args.putString(FragmentArgsKey.FRAGMENT_TAG_ENGINE_SELECT.name(), UUID
				.randomUUID().toString());
		args.putString(FragmentArgsKey.FRAGMENT_TAG_BOOKMARK.name(), UUID
				.randomUUID().toString());
		args.putString(FragmentArgsKey.FRAGMENT_TAG_BROWSER_HISTORY.name(), UUID
				.randomUUID().toString());
		args.putString(FragmentArgsKey.FRAGMENT_TAG_SEARCH_BAR.name(), UUID
				.randomUUID().toString());
		newInstance.setArguments(args);
		return newInstance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v(TAG + D.getMethodName(), "id:hash " + getId() + ":" + hashCode());
		return inflater.inflate(R.layout.fragment_dashboard, container, false);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		this.savedInstanceState = savedInstanceState;

		/* --- args --- */
		Bundle args = getArguments();
		/* speedDial */
		FRAGMENT_TAG_SPEED_DIAL = args
				.getString(FragmentArgsKey.FRAGMENT_TAG_SPEED_DIAL.name());
		// getString returns null when the key is absent, and "-1" is used in its place; the four
		// blocks below follow the same pattern.
		FRAGMENT_TAG_SPEED_DIAL = FRAGMENT_TAG_SPEED_DIAL == null ? "-1"
				: FRAGMENT_TAG_SPEED_DIAL;

		/* engineSelect */
		FRAGMENT_TAG_ENGINE_SELECT = args
				.getString(FragmentArgsKey.FRAGMENT_TAG_ENGINE_SELECT.name());
		FRAGMENT_TAG_ENGINE_SELECT = FRAGMENT_TAG_ENGINE_SELECT == null ? "-1"
				: FRAGMENT_TAG_ENGINE_SELECT;
		/* bookmark */
		FRAGMENT_TAG_BOOKMARK = args
				.getString(FragmentArgsKey.FRAGMENT_TAG_BOOKMARK.name());
		FRAGMENT_TAG_BOOKMARK = FRAGMENT_TAG_BOOKMARK == null ? "-1"
				: FRAGMENT_TAG_BOOKMARK;
		/* browserHistory */
		FRAGMENT_TAG_BROWSER_HISTORY = args
				.getString(FragmentArgsKey.FRAGMENT_TAG_BROWSER_HISTORY.name());
		FRAGMENT_TAG_BROWSER_HISTORY = FRAGMENT_TAG_BROWSER_HISTORY == null ? "-1"
				: FRAGMENT_TAG_BROWSER_HISTORY;
		/* searchbar */
		FRAGMENT_TAG_SEARCH_BAR = args
				.getString(FragmentArgsKey.FRAGMENT_TAG_SEARCH_BAR.name());
		FRAGMENT_TAG_SEARCH_BAR = FRAGMENT_TAG_SEARCH_BAR == null ? "-1"
				: FRAGMENT_TAG_SEARCH_BAR;

		// ページャーを生成
		pagerManager = MainPagerViewer.newInstance();
		// The pager holder must exist before initTab, because selecting the first tab there can
		// invoke the tab listener, which calls pagerManager.setPagerIndex.
		pagerManager.init(this);

		// The tab count depends on this preference: three tabs when false, four when true.
		// initPager uses the value kept here, so the two stay the same length even when the
		// setting changes while this fragment lives.
		useAppBrowser = PrefAdapter.getUseInAppBrower(getActivity());
		initTab(useAppBrowser);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// initTab reads this back on re-creation to reselect the same tab.
		outState.putInt(SavedInstanceStateKey.TAB_INDEX.name(),
				tab.getSelectedIndex());
	}

	@Override
	public void onInited(FragmentBase fragment, Bundle savedInstanceState) {

		// Only the tags this dashboard handed out are matched; a child without a tag or with an
		// unknown one gets no listeners.
		final String myTag = fragment.getMyTag();
		if (myTag != null) {
			if (myTag.equals(FRAGMENT_TAG_ENGINE_SELECT)) {
				engineSelectFragment = (EngineSelectFragment) fragment;
				// Both engine-picking pages forward a pick the same way: first set the engine on
				// the activity's search bar, then open input on it, so typing starts with the new
				// engine.
				engineSelectFragment
						.setOnEngineChangedListener(new EngineChangedListener() {

							@Override
							public void onEngineChanged(EngineEntry engine) {
								MainActivityLatestBuilder
										.getSearchbarFragment(
												(MainActivity) getActivity())
										.changeEngine(engine);
								MainActivityLatestBuilder.getSearchbarFragment(
										(MainActivity) getActivity())
										.startInput();
							}
						});
				// Taps on the child's search bar arrive in onSearchButtonTapped.
				engineSelectFragment.setOnSearchBarTappedListener(this);
			} else if (myTag.equals(FRAGMENT_TAG_SPEED_DIAL)) {
				speedDialFragment = (SpeedDialFragment) fragment;
				speedDialFragment
						.setOnEngineChangedListener(new EngineChangedListener() {

							@Override
							public void onEngineChanged(EngineEntry engine) {
								MainActivityLatestBuilder
										.getSearchbarFragment(
												(MainActivity) getActivity())
										.changeEngine(engine);
								MainActivityLatestBuilder.getSearchbarFragment(
										(MainActivity) getActivity())
										.startInput();
							}
						});
				speedDialFragment.setOnSearchBarTappedListener(this);
			} else if (myTag.equals(FRAGMENT_TAG_BOOKMARK)) {
				bookmarkFragment = (BookmarkFragment) fragment;
				bookmarkFragment.setOnSearchBarTappedListener(this);
			} else if (myTag.equals(FRAGMENT_TAG_BROWSER_HISTORY)) {
				browserHistoryFragment = (BrowserHistoryFragment) fragment;
				browserHistoryFragment.setOnSearchBarTappedListener(this);
			}
		}

		final String tag = fragment.getTag();
		if (tag != null) {
			if (tag.equals(FRAGMENT_TAG_SEARCH_BAR)) {

			}
		}
	}

	@Override
	public boolean onBackPressed() {
		// Delegates to the page under the selected tab; an index matching none of the page
		// constants returns false, leaving the back press unhandled here.
		switch (tab.getSelectedIndex()) {
		case Const.PAGER_INDEX_SPEED_DIAL:
			return speedDialFragment.onBackPressed();
		case Const.PAGER_INDEX_SELECT_ENGINE:
			return engineSelectFragment.onBackPressed();
		case Const.PAGER_INDEX_BOOKMARK:
			return bookmarkFragment.onBackPressed();
		case Const.PAGER_INDEX_BROWSER_HISSTORY:
			return browserHistoryFragment.onBackPressed();
		default:
			return false;
		}
	}

	/**
	 * tabの初期設定を行う
	 * 
	 * @param useAppBrowser
	 *            trueとすると、タブにフラグメントを追加する
	 */
	private void initTab(boolean useAppBrowser) {
		TabManager.TabManagerParams tmp = new TabManager.TabManagerParams();
		tmp.resLayoutItem = R.layout.tabbar_item;
		tmp.resIdTabHedder = R.id.pane_tab_header;
		tmp.resIdImg = R.id.img_tabbar_item;
		tmp.resIdTitle = R.id.txt_tabbar_item;
		tmp.resIdSelected = R.id.img_tabbar_selected;

		tab = new TabManager(tmp);
		ArrayList<TabManager.TabData> tabDatas = new ArrayList<TabManager.TabData>();
		// Tab order must match the page order built in initPager, because one index is used to
		// move both.
		tabDatas.add(new TabManager.TabData(getString(R.string.dasyboard_tab_speedDial)));
		tabDatas.add(new TabManager.TabData(
				getString(R.string.dasyboard_tab_engineSelect)));
		tabDatas.add(new TabManager.TabData(getString(R.string.dasyboard_tab_bookmark)));
		if (useAppBrowser) {
			tabDatas.add(new TabManager.TabData(
					getString(R.string.dasyboard_tab_browserHistory)));
		}
		tab.setTabHedder(getActivity(), tabDatas);

		TabManager.OnTabChangedListener lisner = new TabManager.OnTabChangedListener() {
			@Override
			public void onTabChanged(int index) {
				// Removing the listener while the pager moves means a tab-change callback raised
				// by onPageSelected's selectTab call during the move is not delivered here.
				tab.setOnTabChangedListener(null);
				pagerManager.setPagerIndex(index);
				tab.setOnTabChangedListener(this);
			}
		};

		tab.setOnTabChangedListener(lisner);

		// タブが復元されていなければ、0番目を選択状態にします
		if (savedInstanceState == null) {
			tab.selectTab(0);
		} else {// 復元されていれば保存していたindex番目を選択状態に
			// getInt returns 0 if the key is missing, the same tab a fresh start selects.
			int tabIndex = savedInstanceState
					.getInt(SavedInstanceStateKey.TAB_INDEX.name());
			tab.selectTab(tabIndex);
		}
	}

	@Override
	public void onResumeFragments() {
		super.onResumeFragments();
		// Runs on every resume; initPager reuses pages already held by the adapter, so later calls
		// add no pages.
		initPager(useAppBrowser);

		ViewPager pager = (ViewPager) getView().findViewById(
				R.id.pager_engineSelect);
		pager.setOnPageChangeListener(this);
	}

	private void initPager(boolean useAppBrowser) {
		// Each slot follows one rule: if the adapter already holds enough pages, read that slot
		// back from it; otherwise re-add the fragment kept in the field; otherwise create one with
		// its tag. The count checks of 1 to 4 rely on pages being added in this order. Example
		// with useAppBrowser false: on the first resume the count is 0, so speed dial, engine
		// select and bookmark are created, bringing it to 3; on a later resume the count is 3 and
		// all three are only read back.
		if (pagerManager.mPagerAdapter.getCount() >= 1) {
			speedDialFragment = (SpeedDialFragment) pagerManager.mPagerAdapter
					.getItem(Const.PAGER_INDEX_SPEED_DIAL);
		} else if (speedDialFragment != null) {
			pagerManager.mPagerAdapter
					.add(speedDialFragment);
		} else {
			SpeedDialFragment f = SpeedDialFragment
					.newInstance(FRAGMENT_TAG_SPEED_DIAL);
			pagerManager.mPagerAdapter.add(f);
			speedDialFragment = f;
		}
		if (pagerManager.mPagerAdapter.getCount() >= 2) {
			engineSelectFragment = (EngineSelectFragment) pagerManager.mPagerAdapter
					.getItem(Const.PAGER_INDEX_SELECT_ENGINE);
		} else if (engineSelectFragment != null) {
			pagerManager.mPagerAdapter.add(engineSelectFragment);
		} else {
			EngineSelectFragment f = EngineSelectFragment
					.newInstance(FRAGMENT_TAG_ENGINE_SELECT);
			pagerManager.mPagerAdapter.add(f);
			engineSelectFragment = f;
		}
		if (pagerManager.mPagerAdapter.getCount() >= 3) {
			bookmarkFragment = (BookmarkFragment) pagerManager.mPagerAdapter
					.getItem(Const.PAGER_INDEX_BOOKMARK);
		} else if (bookmarkFragment != null) {
			pagerManager.mPagerAdapter.add(bookmarkFragment);
		} else {
			BookmarkFragment f = BookmarkFragment.newInstance(true,
					FRAGMENT_TAG_BOOKMARK);
			pagerManager.mPagerAdapter.add(f);
			bookmarkFragment = f;
		}
		if (useAppBrowser) {
			if (pagerManager.mPagerAdapter.getCount() >= 4) {
				browserHistoryFragment = (BrowserHistoryFragment) pagerManager.mPagerAdapter
						.getItem(Const.PAGER_INDEX_BROWSER_HISSTORY);
			} else if (browserHistoryFragment != null) {
				pagerManager.mPagerAdapter
						.add(browserHistoryFragment);
			} else {
				BrowserHistoryFragment f = BrowserHistoryFragment.newInstance(
						true, FRAGMENT_TAG_BROWSER_HISTORY);
				pagerManager.mPagerAdapter.add(f);
				browserHistoryFragment = f;
			}
		}
		// Moves the pager to the tab chosen in initTab, since the pages may not have existed when
		// that tab was selected.
		if (tab.getSelectedIndex() <= pagerManager.mPagerAdapter.getCount()) {
			pagerManager.mViewPager.setCurrentItem(tab.getSelectedIndex());
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
		// Keeps the tab strip in line with a swipe.
		tab.selectTab(index);
		// モデルの通知
		FragmentBase f = (FragmentBase) pagerManager.mPagerAdapter
				.getItem(index);
		if (f != null) {
			// Observers registered under this key receive this dashboard and the page now shown.
			ObserverCenter.getInstanse().notify(
					"ID_OBSERVE_DASHBOARD_CHANGED", this, f);
		}
	}

	@Override
	public void onSearchButtonTapped() {
		MainActivityLatestBuilder.getSearchbarFragment((MainActivity) getActivity()).startInput();
	}

	/**
	 * These getters read by position from the adapter rather than from the fields, so they return
	 * what the pager actually holds.
	 */
	public SpeedDialFragment getSpeedDialFragment() {
		return (SpeedDialFragment) pagerManager.mPagerAdapter.getItem(Const.PAGER_INDEX_SPEED_DIAL);
	}

	public EngineSelectFragment getEngineSelectFragment() {
		return (EngineSelectFragment) pagerManager.mPagerAdapter.getItem(Const.PAGER_INDEX_SELECT_ENGINE);
	}

	public BookmarkFragment getBookmarkFragment() {
		return (BookmarkFragment) pagerManager.mPagerAdapter.getItem(Const.PAGER_INDEX_BOOKMARK);
	}

	/**
	 * A fourth page is added only when initPager ran with useAppBrowser true.
	 */
	public BrowserHistoryFragment getBrowserHistoryFragment() {
		return (BrowserHistoryFragment) pagerManager.mPagerAdapter.getItem(Const.PAGER_INDEX_BROWSER_HISSTORY);
	}

	/**
	 * Moves pager and tabs together from code; with the page listener removed, onPageSelected does
	 * not run, so no observer notification is sent for this change.
	 */
	public void selectTab(int selectedIndex) {
		ViewPager pager = (ViewPager) getView().findViewById(
				R.id.pager_engineSelect);
		pager.setOnPageChangeListener(null);
		pagerManager.setPagerIndex(selectedIndex);
		tab.selectTab(selectedIndex);
		pager.setOnPageChangeListener(this);
	}

	public void setController(MainActivityLatestBuilder mainActivity) {
		mainBuilder = mainActivity;
	}

	/**
	 * Holds the adapter and the ViewPager it is attached to; init does its work only once per
	 * holder.
	 */
	private static class MainPagerViewer {
		private static final String TAG = MainPagerViewer.class.getSimpleName();

		private MainActivityLatestBuilder activity;
		private MyFragmentPagerAdapter mPagerAdapter;
		private ViewPager mViewPager;
		private boolean inited = false;

		public static MainPagerViewer newInstance() {
			return new MainPagerViewer();
		}

		public void init(DashboardFragment parent) {
			Log.v(TAG + D.getMethodName(), " ");
			if (!inited) {
				this.activity = activity;
				// Pages are managed by the activity's support fragment manager, and the pager is
				// looked up through the activity, so the view with pager_engineSelect must already
				// be in the activity's hierarchy when this runs.
				mPagerAdapter = new MyFragmentPagerAdapter(parent.getActivity()
						.getSupportFragmentManager());
				mViewPager = (ViewPager) parent.getActivity().findViewById(
						R.id.pager_engineSelect);
				this.mViewPager.setAdapter(mPagerAdapter);
				inited = true;
			}
		}

		int getPagerIndex() {
			return mViewPager.getCurrentItem();
		}

		void setPagerIndex(int index) {
			// Indexes above the page count are ignored; with three pages, index 4 leaves the pager
			// where it is.
			if (mPagerAdapter.getCount() >= index) {
				mViewPager.setCurrentItem(index);
			}
		}
	}
}
