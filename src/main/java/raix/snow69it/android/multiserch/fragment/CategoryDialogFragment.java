/*
 * Reuses CategoryFragment unchanged, except that initVar, which its init calls first, builds a
 * CategoryDialogList over the same grid, so list filling and click handling apply to it.
 */
package raix.snow69it.android.multiserch.fragment;

import android.widget.GridView;

import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.view.CategoryDialogList;

public class CategoryDialogFragment extends CategoryFragment {
	@SuppressWarnings("unused")
	private final String TAG = CategoryDialogFragment.class.getSimpleName();

	@Override
	protected void initVar() {
		categoryList = new CategoryDialogList(getActivity(), (GridView) getView().findViewById(R.id.list_category));
	}
}
