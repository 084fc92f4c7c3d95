/*
 * Shows categories in a grid for the favourites-edit mode. initVar builds a CategoryListFavEdit
 * over the list_category GridView and initialises the ItemEntryManager singleton. select only
 * forwards the chosen category to the change listener.
 */
package raix.snow69it.android.multiserch.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.itementry.CategoryEntry;
import raix.snow69it.android.multiserch.itemmanager.ItemEntryManager;
import raix.snow69it.android.multiserch.view.CategoryListFavEdit;

import sri.android.utility.D;

/**
 * カテゴリを表示するフラグメント：お気に入り編集モード
 */
public class CategoryFragmentFavEdit extends CategoryFragmentAbstract {
	private final String TAG = CategoryFragmentFavEdit.class.getSimpleName();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v(TAG, D.getMethodName());
		return inflater.inflate(R.layout.fragment_category, container, false);
	}

	/**
	 * 変数初期化
	 */
	@Override
	protected void initVar() {
		super.initVar();
		// getView() is non-null only after onCreateView has returned, so initVar must run after
		// the layout is inflated.
		categoryList = new CategoryListFavEdit(getActivity(), (GridView) getView().findViewById(R.id.list_category));
		// ItemEntryManagerの初期化
		ItemEntryManager.getInstance().init(getActivity());
	}

	/**
	 * The listener must be set before any selection arrives; a null listener makes this throw
	 * NullPointerException.
	 */
	@Override
	public void select(CategoryEntry categoryEntry) {
		// カテゴリの変更をリスナへ通知
		onCategoryChangedListener.onCategoryChanged(categoryEntry);
	}
	
}
