/*
 * Edits the ordered speed-dial list of search engines. The list starts with the entries of
 * SpeedDialItemEntryManager; submit writes the adapter's current order back and persists it, and
 * cancel just finishes. Adding goes through a category navigator in a hideable selector pane.
 * Category and item selections arrive as ObserverCenter notifications, registered in onCreate and
 * removed in onDestroy; they push breadcrumbs, or append the chosen engine and close the pane. The
 * breadcrumb fragment is captured in onInited, and its crumbs are kept in step with the navigator
 * when the user goes back or to the root.
 */
package raix.snow69it.android.multiserch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import raix.snow69it.android.multiserch.fragment.BreadCrumbFragment;
import raix.snow69it.android.multiserch.fragment.CustomDialogFragment;
import raix.snow69it.android.multiserch.fragment.ItemClassicFragment;
import raix.snow69it.android.multiserch.fragment.NavCategoryFragment;
import raix.snow69it.android.multiserch.itementry.CategoryEntry;
import raix.snow69it.android.multiserch.itementry.EngineEntry;
import raix.snow69it.android.multiserch.itementry.ItemEntry;
import raix.snow69it.android.multiserch.itemmanager.SpeedDialItemEntryManager;
import raix.snow69it.android.multiserch.view.FavEngineList;

import sri.android.utility.D;
import sri.android.utility.ObserverCenter;
import sri.android.utility.Versatile;
import sri.android.utility.fragment.FragmentBase;
import sri.android.utility.navigation.NavFragmentUtil;
import sri.android.utility.navigation.NavedFragment;

public class EditFavEngineActivity extends ActivityBase implements
		View.OnClickListener, ObserverCenter.IObserver,
		BreadCrumbFragment.OnCrumbClickedListener {

	private final String TAG = EditFavEngineActivity.class.getSimpleName();

	/**
	 * Id of the navigation util that holds the category navigator; "-1" is the default and also
	 * the fallback when a restored bundle has no value.
	 */
	protected String NAVUTIL_TAG_ENGINE_LIST = "-1";

	private BreadCrumbFragment breadCrumbFragment;

	BreadCrumbFragment getBreadCrumbFragment() {
		return breadCrumbFragment;
	}

	private View option;

	private FavEngineList list;

	private enum FragmentArgsKey {
		NAVUTIL_TAG_ENGINE_LIST,
	}

	private boolean inited = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_edit_fav_engine);

		if (savedInstanceState == null) {
			// setupFragment also checks the fragment manager, so a root is added only when none
			// exists under the computed tag.
			setupFragment(NAVUTIL_TAG_ENGINE_LIST, R.id.pane_editFav,
					NavCategoryFragment.class);
		} else {
			NAVUTIL_TAG_ENGINE_LIST = savedInstanceState
					.getString(FragmentArgsKey.NAVUTIL_TAG_ENGINE_LIST.name());
			if(NAVUTIL_TAG_ENGINE_LIST == null){
				NAVUTIL_TAG_ENGINE_LIST = "-1";
			}
		}

		initView();
		iniList();
		initListener();

		ObserverCenter.getInstanse().addObserver(
				"ID_OBSERVE_FAVENGINE_ITEM_SELECTED", this);
		ObserverCenter.getInstanse().addObserver(
				"ID_OBSERVE_FAVENGINE_CATEGORY_SELECTED", this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ObserverCenter.getInstanse().deleteObserver(
				"ID_OBSERVE_FAVENGINE_ITEM_SELECTED", this);
		ObserverCenter.getInstanse().deleteObserver(
				"ID_OBSERVE_FAVENGINE_CATEGORY_SELECTED", this);
	}

	/**
	 * Builds the navigation util for navUtilId in the given pane and sets a new
	 * NavCategoryFragment as its root only when no fragment exists under the tag made from the
	 * util id and clazz. clazz affects only that tag; the root is always a NavCategoryFragment.
	 */
	private void setupFragment(String navUtilId, int layoutResId,
			@SuppressWarnings("rawtypes") Class clazz) {
		NavFragmentUtil navUtil = createNavUtil(navUtilId, this, layoutResId);

		FragmentManager manager = getSupportFragmentManager();
		String tag = navUtil.createTag(
				navUtil.TAG_THIS_NAV_FRAGMENT_UTIL_ID, clazz);

		NavedFragment fragment = (NavedFragment) manager.findFragmentByTag(tag);
		Log.v(TAG, "the fragment" + (fragment == null ? " is null" : " is not null") + " tag:" + tag);
		
		if (fragment == null) {
			navUtil.setRootFragment(NavCategoryFragment.newInstance(navUtilId));
		}
	}

	/**
	 * Finds the breadcrumb by its view id rather than its tag, keeps it for later crumb updates
	 * and labels its top crumb with the add string.
	 */
	@Override
	public void onInited(FragmentBase fragment, Bundle savedInstanceState) {
		super.onInited(fragment, savedInstanceState);
		String tag = fragment.getTag();
		if (tag != null) {
			if (tag.equals(getNavFragmentUtil(NAVUTIL_TAG_ENGINE_LIST).getTag(
					0))) {
			}
		}
		int id = fragment.getId();
		if(id == R.id.fragment_ediFav_breadcrumb){
			this.breadCrumbFragment = (BreadCrumbFragment) fragment;
			this.breadCrumbFragment.setTopCrumb(this.getString(R.string.tmpl_add), null);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && !inited) {
			inited = true;
		}
	}

	/**
	 * A stack size of 2 means one category sits above the root, so back pops that level. Otherwise
	 * back closes the selector pane if it is showing, and only then falls through to the default
	 * behaviour.
	 */
	@Override
	public void onBackPressed() {
		if (getNavFragmentUtil(NAVUTIL_TAG_ENGINE_LIST).getStackSize() == 2) {
			getNavFragmentUtil(NAVUTIL_TAG_ENGINE_LIST).back();
		} else {
			if (findViewById(R.id.pane_editFavengine_selector)
					.getVisibility() == View.VISIBLE) {
				closeEngineSlelector();
			} else {
				super.onBackPressed();
			}
		}
	}

	private void initView() {
		option = findViewById(R.id.pane_editFavengine_selector);
	}

	/**
	 * Fills the adapter from the speed-dial manager in its stored order; save writes the adapter's
	 * order back.
	 */
	private void iniList() {
		list = new FavEngineList(this,
				(ListView) findViewById(R.id.list_favEngine));

		ArrayList<ItemEntry> entries = SpeedDialItemEntryManager.getInstance()
				.getEntries();
		for (int i = 0; i < entries.size(); i++) {
			entries.get(i).toString();
			list.adapter.add(entries.get(i));
		}

	}

	private void initListener() {
		findViewById(R.id.btn_editFavEngine_submit).setOnClickListener(this);
		findViewById(R.id.btn_editFavEngine_cancel).setOnClickListener(this);
		findViewById(R.id.btn_editFavEngine_add).setOnClickListener(this);
		((BreadCrumbFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_ediFav_breadcrumb)).setOnCrumbClickedListener(this);
		findViewById(R.id.btn_editFavengine_selector_cancel).setOnClickListener(
				this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_editFavEngine_submit:
			save();
			// Marks the speed dial as changed through a static field on ItemClassicFragment.
			ItemClassicFragment.speedDialChangedFrag = true;
			break;
		case R.id.btn_editFavEngine_cancel:
			cancel();
			break;
		case R.id.btn_editFavEngine_add:
			new CustomDialogFragment.CustomDialogBuilder(EditFavEngineActivity.this, "")
					.setMessage(R.string.dialog_msg_howToAddSpeedDial)
					.setNegativeButton(R.string.tmpl_cancel, null).show();
			break;
		// Cancelling the selector hides it, returns the navigator to its root and moves the
		// breadcrumb back to position 1, the same move setCrumbRoot makes.
		case R.id.btn_editFavengine_selector_cancel:
			closeEngineSlelector();
			NavFragmentUtil navUtil = getNavFragmentUtil(NAVUTIL_TAG_ENGINE_LIST);
			navUtil.goRoot();
			getBreadCrumbFragment().move(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Copies adapter items in display order, replacing the manager's entries before saving and
	 * finishing with an OK result. For example, three engines reordered as C, A, B are stored as
	 * C, A, B.
	 */
	private void save() {
		ArrayList<ItemEntry> entries = new ArrayList<ItemEntry>();
		int len = list.adapter.getCount();
		for (int i = 0; i < len; i++) {
			entries.add(list.adapter.getItem(i));
		}
		SpeedDialItemEntryManager.getInstance().setEntries(entries);
		SpeedDialItemEntryManager.getInstance().save();
		Versatile.finishForOk(this, getIntent());
	}

	private void cancel() {
		finish();
	}

	@SuppressWarnings("unused")
	private void add() {
		showEngineSelector();
	}

	/**
	 * An item selection closes the selector, resets the crumbs to the root, clears the entry's
	 * selected flag and appends it to the end of the list. A category selection pushes its name
	 * and icon as a new crumb. These ids must match the ones registered in onCreate.
	 */
	@Override
	public void update(String observeID, Object observable, Object param) {
		Log.v(TAG + D.getMethodName(), observeID);
		if (observeID.equals("ID_OBSERVE_FAVENGINE_ITEM_SELECTED")) {
			closeEngineSlelector();
			setCrumbRoot();
			EngineEntry entry = (EngineEntry) param;
			entry.setSelected(false);
			list.adapter.add(entry);
		} else if (observeID
				.equals("ID_OBSERVE_FAVENGINE_CATEGORY_SELECTED")) {
			setCrumbCategory((CategoryEntry) param);
		}
	}

	/**
	 * The null check covers notifications that arrive before onInited has captured the breadcrumb.
	 */
	private void setCrumbCategory(CategoryEntry category) {
		BreadCrumbFragment breadCrumb = getBreadCrumbFragment();
		Log.v(TAG + D.getMethodName(), breadCrumb + "");
		if (breadCrumb != null) {
			breadCrumb.push(category.getName(), category.getIcon());
		}
	}

	private void setCrumbRoot() {
		BreadCrumbFragment breadCrumb = getBreadCrumbFragment();
		Log.v(TAG + D.getMethodName(), breadCrumb + "");
		if (breadCrumb != null) {
			breadCrumb.move(1);
		}
	}

	private void showEngineSelector() {
		optionFromWithAnimate();
	}

	/**
	 * Hides the navigator's root fragment (index 0) together with the selector pane;
	 * optionFromWithAnimate does the reverse.
	 */
	private void closeEngineSlelector() {
		Fragment fragment = getNavFragmentUtil(NAVUTIL_TAG_ENGINE_LIST)
				.getFragment(0);
		getSupportFragmentManager().beginTransaction().hide(fragment).commit();
		option.setVisibility(View.GONE);
	}

	private void optionFromWithAnimate() {
		Fragment fragment = getNavFragmentUtil(NAVUTIL_TAG_ENGINE_LIST)
				.getFragment(0);
		getSupportFragmentManager().beginTransaction().show(fragment).commit();
		option.setVisibility(View.VISIBLE);
	}

	/**
	 * Only a click on the first crumb is handled: crumbs move back to position 1 and the navigator
	 * returns to its root. Other positions are ignored.
	 */
	@Override
	public void onCrumbClicked(int position) {
		if (position == 0) {
			setCrumbRoot();
			getNavFragmentUtil(NAVUTIL_TAG_ENGINE_LIST).goRoot();
		}
	}
}
