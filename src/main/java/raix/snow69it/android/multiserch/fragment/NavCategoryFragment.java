/*
 * Navigation pane that hosts a CategoryFragmentFavEdit inside a FrameLayout built in code. When
 * the child reports a chosen category, the pane pushes a NavItemFragment for it and posts
 * "ID_OBSERVE_FAVENGINE_CATEGORY_SELECTED" with the entry. The child's tag is a random UUID kept
 * in the arguments, so after recreation onInited can find the child again and reattach this pane
 * as its listener.
 */
package raix.snow69it.android.multiserch.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.UUID;

import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.itementry.CategoryEntry;
import raix.snow69it.android.multiserch.view.ItemList;

import sri.android.utility.ObserverCenter;
import sri.android.utility.Versatile;
import sri.android.utility.fragment.FragmentBase;
import sri.android.utility.navigation.NavedFragment;

public class NavCategoryFragment extends NavedFragment implements
		CategoryFragmentAbstract.OnCategoryChangedListener {
	private final String TAG = NavCategoryFragment.class.getSimpleName();

	public static NavCategoryFragment newInstance(String pegId) {
		NavCategoryFragment fragment = new NavCategoryFragment();
		final Bundle args = new Bundle();
		args.putString("BUNDLE_KEY_NAV_FRAG_UTIL_ID", pegId);
		// resIdLayout is a final 0, so this always stores 0.
		args.putInt("BUNDLE_KEY_RES_ID_LAYOUT", fragment.resIdLayout);
		// A fresh UUID for each pane keeps its child's tag apart from the children of other panes
		// of the same class.
		args.putString(FragmentArgsKey.FRAGMENT_TAG_CATEGORY_FAV_EDIT.name(),
				UUID.randomUUID().toString());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FrameLayout fl = new FrameLayout(getActivity());
		// init adds the child into this id, so the root must carry it before init runs.
		fl.setId(R.id.pane_naved_root);
		return fl;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		final Bundle args = getArguments();
		FRAGMENT_TAG_CATEGORY_FAV_EDIT = args
				.getString(FragmentArgsKey.FRAGMENT_TAG_CATEGORY_FAV_EDIT
						.name());
		// Falls back to "-1" when the arguments carry no tag, matching the field's initial value.
		FRAGMENT_TAG_CATEGORY_FAV_EDIT = (FRAGMENT_TAG_CATEGORY_FAV_EDIT == null) ? "-1"
				: FRAGMENT_TAG_CATEGORY_FAV_EDIT;
		// The child is added only on first creation; on restore the fragment manager brings it
		// back, and adding it again would stack a second copy.
		if(savedInstanceState == null) {
			final CategoryFragmentFavEdit f = new CategoryFragmentFavEdit();
			Versatile.addFragment(getActivity(),
					R.id.pane_naved_root, f, FRAGMENT_TAG_CATEGORY_FAV_EDIT);
		}
	}

	@Override
	public void onInited(FragmentBase fragment, Bundle savedInstanceState) {
		final String tag = fragment.getTag();

		// The listener is set only here, since init creates the child without one. Children with
		// any other tag are left alone.
		if (tag != null && tag.equals(FRAGMENT_TAG_CATEGORY_FAV_EDIT)) {
			((CategoryFragmentFavEdit) fragment)
					.setOnCategoryChangedListener(this);
		}
	}

	protected ItemList list;
	private final int resIdLayout = 0;
	private String FRAGMENT_TAG_CATEGORY_FAV_EDIT = "-1";

	@Override
	public void onCategoryChanged(CategoryEntry categoryEntry) {
		// The item pane reuses this pane's navigation id and the chosen category id. The
		// notification is sent after the item pane has been added.
		add(NavItemFragment.newInstance(ID_NAV_FRAG_UTIL, categoryEntry.getId()));
		ObserverCenter.getInstanse().notify(
				"ID_OBSERVE_FAVENGINE_CATEGORY_SELECTED", this,
				categoryEntry);
	}

	private enum FragmentArgsKey {
		FRAGMENT_TAG_CATEGORY_FAV_EDIT,
	}
}
