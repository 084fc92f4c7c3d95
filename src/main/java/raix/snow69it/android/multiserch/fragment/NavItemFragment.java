/*
 * Navigation pane that hosts an ItemFragmentFavEdit for the category id given in its arguments.
 * When the child reports a chosen item, the pane logs its name, navigates back, and then posts
 * "ID_OBSERVE_FAVENGINE_ITEM_SELECTED" with the entry. The child's tag is a random UUID stored in
 * the arguments, as in the category pane.
 */
package raix.snow69it.android.multiserch.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.UUID;

import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.itementry.ItemEntry;
import raix.snow69it.android.multiserch.view.ItemList;

import sri.android.utility.D;
import sri.android.utility.ObserverCenter;
import sri.android.utility.Versatile;
import sri.android.utility.fragment.FragmentBase;
import sri.android.utility.navigation.NavedFragment;

public class NavItemFragment extends NavedFragment implements
		ItemFragmentAbstract.OnItemChangedListener {
	private final String TAG = NavItemFragment.class.getSimpleName();

	public static NavItemFragment newInstance(String pegId, String categoryId) {
		NavItemFragment fragment = new NavItemFragment();
		final Bundle args = new Bundle();
		args.putString("BUNDLE_KEY_NAV_FRAG_UTIL_ID", pegId);
		args.putInt("BUNDLE_KEY_RES_ID_LAYOUT", fragment.resIdLayout);
		// The category id is passed on to the child in init; the pane does not use it itself.
		args.putString(BUNDLE_KEY_CATEGORY_ID, categoryId);
		args.putString(FragmentArgsKey.FRAGMENT_TAG_ITEM_FAV_EDIT.name(),
				UUID.randomUUID().toString());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FrameLayout fl = new FrameLayout(getActivity());
		fl.setId(R.id.pane_naved_root_item);
		return fl;
	}
	@Override
	protected void init(Bundle savedInstanceState) {
		// The child gets this pane's own tag, so that after a restore onInited can find it and
		// set the listener again.
		FRAGMENT_TAG_ITEM_FAV_EDIT = getArguments().getString(FragmentArgsKey.FRAGMENT_TAG_ITEM_FAV_EDIT.name());
		// Only on first creation; a restored child already exists under the saved tag.
		if(savedInstanceState == null) {
			final Bundle args = getArguments();
			ItemFragmentFavEdit f = ItemFragmentFavEdit
					.newInstance(args
							.getString(BUNDLE_KEY_CATEGORY_ID));
			// Set at creation as well as in onInited, so the child is wired before it is added and
			// again after any restore.
			f.setOnItemChangedListener(this);
			Versatile.addFragment(getActivity(),
					R.id.pane_naved_root_item, f, FRAGMENT_TAG_ITEM_FAV_EDIT);
		}
	}

	@Override
	public void onInited(FragmentBase fragment, Bundle savedInstanceState) {
		// Only the child carrying this pane's own tag gets the listener.
		if (FRAGMENT_TAG_ITEM_FAV_EDIT.equals(fragment.getTag())) {
			((ItemFragmentFavEdit) fragment).setOnItemChangedListener(this);
		}
	}

	@Override
	public void onItemChanged(ItemEntry itemEntry) {
		Log.v(TAG + D.getMethodName(), itemEntry.getName());
		// back() runs before the notification, so observers hear of the choice after this pane has
		// been left.
		back();
		ObserverCenter.getInstanse().notify("ID_OBSERVE_FAVENGINE_ITEM_SELECTED", this, itemEntry);
	}

	protected ItemList list;
	/**
	 * Always 0, so newInstance always stores 0 as the layout id.
	 */
	private final int resIdLayout = 0;
	private String FRAGMENT_TAG_ITEM_FAV_EDIT = "-1";
	private static final String BUNDLE_KEY_CATEGORY_ID = "BUNDLE_KEY_CATEGORY_ID";

	private enum FragmentArgsKey {
		FRAGMENT_TAG_ITEM_FAV_EDIT,
	}
}
