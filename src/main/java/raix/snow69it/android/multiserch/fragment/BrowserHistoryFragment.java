/*
 * Shows the browser history held by the BrowserHistoryArrayList singleton in a list, opening an
 * entry's URL on tap and offering to delete it on long press. newInstance puts a hide flag and a
 * random tag into the arguments. init reads them, builds the list, fills its adapter from the
 * singleton and, unless hidden, nests an ActionbarFragment under that tag. When that nested
 * fragment reports back through onInited, the matching tag tells this fragment to set the history
 * title. Toolbar callbacks from ToolbarOwnerInterface drive delete-all, open the menu screen and
 * forward search taps to a replaceable listener.
 */
package raix.snow69it.android.multiserch.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.UUID;

import raix.snow69it.android.multiserch.MenuActivity;
import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.fragment.searchbar.SearchButtonTappedListener;
import raix.snow69it.android.multiserch.model.BrowserHistoryArrayList;
import raix.snow69it.android.multiserch.model.BrowserHistoryData;
import raix.snow69it.android.multiserch.util.IppatsuKunUtil;
import raix.snow69it.android.multiserch.view.BrowserHistoryList;

import sri.android.utility.D;
import sri.android.utility.Versatile;
import sri.android.utility.fragment.ActionbarFragment;
import sri.android.utility.fragment.FragmentBase;
import sri.android.utility.fragment.OnInitedListener;

public class BrowserHistoryFragment extends FragmentBase implements
		ToolbarFragment.ToolbarOwnerInterface, OnInitedListener {

	private static final String BUNDLE_KEY_HIDE_ACTIONBAR = "BUNDLE_KEY_HIDE_ACTIONBAR";

	// region define
	private enum FragmentArgsKey {
		FRAGMENT_TAG_ACTIONBAR
	};

	// endregion

	private final String TAG = BrowserHistoryFragment.class.getSimpleName();

	private BrowserHistoryList browserHistoryList;

	/**
	 * Tag of the nested action bar fragment. It stays "-1" until init copies the value generated
	 * in newInstance, and init falls back to "-1" when the arguments lack it.
	 */
	private String FRAGMENT_TAG_ACTIONBAR = "-1";

	/**
	 * Default no-op, so onToolClicked can call it before setOnSearchBarTappedListener supplies a
	 * real listener.
	 */
	private SearchButtonTappedListener searchButtonTappedListener = new SearchButtonTappedListener() {
		@Override
		public void onSearchButtonTapped() {
		}
	};

	public static BrowserHistoryFragment newInstance(boolean hideActionbar,
			String tag) {
		BrowserHistoryFragment instance = new BrowserHistoryFragment();

		Bundle args = new Bundle();
		args.putBoolean(BUNDLE_KEY_HIDE_ACTIONBAR, hideActionbar);
		// A fresh UUID for each instance, so onInited can tell its own action bar child apart from
		// any other fragment by tag.
		args.putString(FragmentArgsKey.FRAGMENT_TAG_ACTIONBAR.name(), UUID
				.randomUUID().toString());
		instance.setMyTag(tag, args);
		instance.setArguments(args);
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_browserhistroy, container,
				false);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		Log.v(TAG + D.getMethodName(), "id:hash " + getId() + ":" + hashCode());
		Bundle args = getArguments();
		boolean isHide = args.getBoolean(BUNDLE_KEY_HIDE_ACTIONBAR);
		FRAGMENT_TAG_ACTIONBAR = args
				.getString(FragmentArgsKey.FRAGMENT_TAG_ACTIONBAR.name());
		FRAGMENT_TAG_ACTIONBAR = FRAGMENT_TAG_ACTIONBAR == null ? "-1"
				: FRAGMENT_TAG_ACTIONBAR;

		// Created before initCategoryList, which clears and fills this list's adapter.
		browserHistoryList = new BrowserHistoryList(getActivity(),
				(ListView) getView().findViewById(R.id.list_browserhistory));

		// The singleton is initialised with the activity before initCategoryList iterates it.
		BrowserHistoryArrayList.getInstance().init(getActivity());
		initCategoryList();

		// Without the action bar, its pane is set to GONE so it takes no layout space.
		if (!isHide) {
			ActionbarFragment fragment = new ActionbarFragment();
			fragment.setOnInitedListener(this);
			Versatile.addNestedFragment(this, R.id.pane_browserHistory_actionbar, fragment,
					FRAGMENT_TAG_ACTIONBAR);
		} else {
			getView().findViewById(R.id.pane_browserHistory_actionbar).setVisibility(View.GONE);
		}
	}

	@Override
	public void onInited(FragmentBase fragment, Bundle savedInstanceState) {
		String tag = fragment.getTag();
		if (tag != null) {
			// Only the action bar child added in init carries this tag; other fragments that
			// report here are ignored.
			if (tag.equals(FRAGMENT_TAG_ACTIONBAR)) {
				ActionbarFragment af = (ActionbarFragment)fragment;
				af.setUpTitle(getString(R.string.title_browserHistory));
			}
		}
	}

	/**
	 * Clears the adapter, passes it to the singleton, then copies every history entry into it in
	 * iteration order. The delete dialog depends on this order, because it looks entries up in the
	 * singleton by the adapter position.
	 */
	protected void initCategoryList() {
		browserHistoryList.adapter.clear();
		BrowserHistoryArrayList.getInstance().setAdapter(
				browserHistoryList.adapter);
		for (BrowserHistoryData browserHistoryData : BrowserHistoryArrayList
				.getInstance()) {
			browserHistoryList.adapter.add(browserHistoryData);
		}

		// A tap reads the entry from the adapter at that position and hands its URL to
		// IppatsuKunUtil.goBrowser.
		browserHistoryList.listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						BrowserHistoryData browushHistoryData = (BrowserHistoryData) parent
								.getItemAtPosition(position);
						IppatsuKunUtil.goBrowser(getActivity(),
								browushHistoryData.getUrl());
					}
				});
		browserHistoryList.listView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> adapter,
							View view, int position, long id) {
						shoDiaDeleteItem(position);
						// Returning true consumes the long press, so the tap handler above does
						// not also open the URL.
						return true;
					}
				});
	}

	/**
	 * Asks the user to confirm deleting the entry at a list position, with the entry's title as
	 * the dialog title. On confirm the entry is removed from both the adapter and the singleton,
	 * so the two stay aligned.
	 */
	private void shoDiaDeleteItem(final int position) {
		BrowserHistoryData browserHistoryData = BrowserHistoryArrayList
				.getInstance().get(position);

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The entry is looked up again by position when the confirm button is pressed.
				BrowserHistoryData browserHistoryData = BrowserHistoryArrayList
						.getInstance().get(position);
				browserHistoryList.adapter.remove(browserHistoryData);
				browserHistoryList.adapter.notifyDataSetChanged();
				BrowserHistoryArrayList.getInstance().remove(
						browserHistoryData);
			}
		};

		new CustomDialogFragment.CustomDialogBuilder(getActivity(), "")
				.setTitle(browserHistoryData.getTitle())
				.setMessage(R.string.browserHistory_deleteEntry)
				.setPositiveButton(R.string.tmpl_submit, listener)
				.setNegativeButton(R.string.tmpl_cancel, null).show();
	}

	/**
	 * Asks for confirmation, then empties both the adapter and the singleton so neither keeps
	 * stale entries.
	 */
	private void showDiaDeleteAll() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, int which) {
				browserHistoryList.adapter.clear();
				browserHistoryList.adapter.notifyDataSetChanged();
				BrowserHistoryArrayList.getInstance().clear();
			}
		};

		new CustomDialogFragment.CustomDialogBuilder(getActivity(), "")
				.setMessage(R.string.browserHistory_deleteAllEntry)
				.setPositiveButton(R.string.tmpl_submit, listener)
				.setNegativeButton(R.string.tmpl_cancel, null).show();
	}

	@Override
	public void initIcon(ToolbarFragment fragment) {
		fragment.setUp(R.drawable.ic_trashbox_white_74, -1,
				R.drawable.ic_search_black_74, -1,
				R.drawable.ic_action_settings_white_96, true);
	}

	@Override
	public void onToolClicked(ToolbarFragment.ToolbarFunction toolbarFunction) {
		// LEFT01 asks to delete all history, RIGHT02 opens MenuActivity and SUBMIT forwards to the
		// search listener; every other function is ignored.
		switch (toolbarFunction) {
		case LEFT01:
			showDiaDeleteAll();
			break;
		case RIGHT02:
			startActivity(new Intent(getActivity(), MenuActivity.class));
			break;
		case SUBMIT:
			searchButtonTappedListener.onSearchButtonTapped();
			break;
		default:
			break;
		}
	}

	@Override
	public void onToolLongClicked(ToolbarFragment.ToolbarFunction toolbarFunction) {
	}

	/**
	 * Replaces the default no-op listener that a SUBMIT tap calls.
	 */
	public void setOnSearchBarTappedListener(
			SearchButtonTappedListener searchButtonTappedListener) {
		this.searchButtonTappedListener = searchButtonTappedListener;
	}
}
