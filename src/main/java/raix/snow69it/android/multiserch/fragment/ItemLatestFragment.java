/*
 * Lists the search engines of one category, whose id comes from the fragment arguments. While the
 * fragment is started it listens on ObserverCenter for "ID_OBSERVE_CATEGORY_CHANGED" and swaps in
 * the engines of the category it receives. A long tap on an engine offers its home page, a search
 * shortcut, or adding it to speed dial. Adding is saved straight away through the shared
 * speed-dial manager.
 */
package raix.snow69it.android.multiserch.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.itementry.CategoryEntry;
import raix.snow69it.android.multiserch.itementry.EngineEntry;
import raix.snow69it.android.multiserch.itemmanager.ItemEntryManager;
import raix.snow69it.android.multiserch.itemmanager.SpeedDialItemEntryManager;
import raix.snow69it.android.multiserch.util.IppatsuKunUtil;

import sri.android.utility.ObserverCenter;

public class ItemLatestFragment extends ItemFragmentAbstract implements
		ObserverCenter.IObserver {
	private final String TAG = ItemLatestFragment.class.getSimpleName();

	/**
	 * This variant also stores a navigation id under the same key string that the navigation
	 * fragments use. The one-argument variant below stores only the category.
	 */
	public static ItemLatestFragment newInstance(String navId,
			String categoryId) {
		ItemLatestFragment fragment = new ItemLatestFragment();
		final Bundle args = new Bundle();
		args.putString("BUNDLE_KEY_NAV_FRAG_UTIL_ID", navId);
		args.putString(BUNDLE_KEY_CATEGORY_ID, categoryId);
		fragment.setArguments(args);
		return fragment;
	}

	public static ItemLatestFragment newInstance(String categoryId) {
		ItemLatestFragment instance = new ItemLatestFragment();
		Bundle args = new Bundle();
		args.putString(BUNDLE_KEY_CATEGORY_ID, categoryId);
		instance.setArguments(args);
		return instance;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// If the manager does not know the id, no list is set, so the grid stays as the base class
		// left it.
		categoryId = getArguments().getString(BUNDLE_KEY_CATEGORY_ID);
		final CategoryEntry categoryEntry = ItemEntryManager.getInstance()
				.getCategoryEntry(categoryId);
		if (categoryEntry != null)
			setList(ItemEntryManager.getInstance().getEngineEntries(
					categoryEntry));
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registration in onStart, paired with removal in onStop, means only a started fragment
		// gets category changes. Both calls must use the same key string.
		ObserverCenter.getInstanse().addObserver(
				"ID_OBSERVE_CATEGORY_CHANGED", this);
	}

	@Override
	public void onStop() {
		super.onStop();
		ObserverCenter.getInstanse().deleteObserver(
				"ID_OBSERVE_CATEGORY_CHANGED", this);
	}

	@Override
	public boolean onItemLongClick(final AdapterView<?> adapterView,
			final View view, final int position, final long id) {
		final EngineEntry entry = (EngineEntry) adapterView.getItemAtPosition(position);
		// This dialog is built with an empty tag, unlike the speed-dial ones.
		new CustomDialogFragment.CustomDialogBuilder(getActivity(), "")
				.setTitle(entry.getName())
				.setItems(R.array.engine_longtap,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The engine is read again from the adapter at the saved position
								// when an option is picked, instead of using the entry captured
								// when the dialog opened.
								final EngineEntry engine = (EngineEntry) adapterView.getItemAtPosition(position);
								switch (which) {
								case 0:
									IppatsuKunUtil.goBrowser(getActivity(),
											engine.getHomeUrl());
									break;
								case 1:
									IppatsuKunUtil.createShortcatSearch(
											getActivity(), engine.getName(),
											engine.getIcon(getActivity()),
											engine.getId());
									break;
								// Index 2 adds the engine to speed dial and saves it. Indices 0
								// and 1 match the speed-dial engine dialog, and all follow the
								// order of R.array.engine_longtap.
								case 2:
									SpeedDialItemEntryManager.getInstance()
											.addEntry(engine);
									SpeedDialItemEntryManager.getInstance()
											.save();
									break;
								}
							}
						})
				.setNegativeButton(R.string.tmpl_cancel, null).show();
		return true;
	}

	public void changeCategory(CategoryEntry categoryEntry) {
		setList(ItemEntryManager.getInstance().getEngineEntries(categoryEntry));
	}

	@Override
	public void update(String observeID, Object observable, Object param) {
		// Other observe ids are ignored. A param that is not a CategoryEntry only logs a stack
		// trace. A null param passes the cast and goes on to changeCategory.
		if (observeID.equals("ID_OBSERVE_CATEGORY_CHANGED")) {

			try {
				final CategoryEntry category = (CategoryEntry) param;
				changeCategory(category);
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}
	}

	private static final String BUNDLE_KEY_CATEGORY_ID = "BUNDLE_KEY_CATEGORY_ID";
	/**
	 * Set in init from the arguments and not read again in this class.
	 */
	private String categoryId;
}
