/*
 * Base fragment that lists every category entry from the ItemEntryManager singleton in a grid and
 * forwards selections to a change listener. init calls initVar to build the list, then fills the
 * adapter and attaches a tap listener that routes through onCategoryItemClick to select.
 * Subclasses must supply onCreateView, and initVar expects the inflated layout to hold the
 * list_category grid. select stores the choice in the manager, redraws the grid and then calls the
 * listener, whose default only logs.
 */
package raix.snow69it.android.multiserch.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.itementry.CategoryEntry;
import raix.snow69it.android.multiserch.itemmanager.ItemEntryManager;
import raix.snow69it.android.multiserch.view.CategoryList;

import sri.android.utility.D;
import sri.android.utility.MListAdapter;
import sri.android.utility.navigation.NavedFragment;

public abstract class CategoryFragmentAbstract extends NavedFragment {
	private final String TAG = CategoryFragmentAbstract.class.getSimpleName();

	/**
	 * Declared as MListAdapter, yet initVar assigns a CategoryList, and the methods use its
	 * listView and adapter members.
	 */
	protected MListAdapter<CategoryEntry> categoryList;

	// region listener
	protected OnCategoryChangedListener onCategoryChangedListener = new OnCategoryChangedListener() {
		@Override
		public void onCategoryChanged(CategoryEntry categoryEntry) {
			Log.v(TAG + D.getMethodName(), " " + hashCode());
		}
	};

	public interface OnCategoryChangedListener {
		public void onCategoryChanged(CategoryEntry categoryEntry);
	}

	// endregion

	@Override
	public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	@Override
	protected void init(Bundle savedInstanceState) {
		Log.v(TAG + D.getMethodName(), "id:hash " + getId() + ":" + hashCode());

		// initVar must run before initView and initListener, which both read categoryList. It is
		// protected so that subclasses can build a different list.
		initVar();

		initView();
		initListener();
	}

	protected void initVar() {
		categoryList = new CategoryList(getActivity(), (GridView) getView()
				.findViewById(R.id.list_category));
		Log.v(TAG + D.getMethodName(), categoryList.listView.getId() + " " + categoryList.listView.hashCode());
	}

	private void initView() {
		initCategoryList();
	}

	protected void initCategoryList() {
		categoryList.adapter.clear();

		ArrayList<CategoryEntry> entries = ItemEntryManager.getInstance()
				.getCategoryEntries();
		int len = entries.size();
		// Every entry is added, with none filtered out, so adapter positions equal manager indices
		// here.
		for (int i = 0; i < len; i++) {
			categoryList.adapter.add(entries.get(i));
		}
	}

	public void setOnCategoryChangedListener(
			OnCategoryChangedListener onCategoryChangedListener) {
		this.onCategoryChangedListener = onCategoryChangedListener;
	}

	private void initListener() {
		categoryList.listView.setOnItemClickListener(new CategoryItemClickListener());
	}

	// region event listener
	protected void onCategoryItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		CategoryEntry newEntry = (CategoryEntry) adapterView.getItemAtPosition(position);
		select(newEntry);
	}

	/**
	 * Behaves the same as onCategoryItemClick and is reached through FavItemClickListener.
	 */
	protected void onFavItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		CategoryEntry newEntry = (CategoryEntry) adapterView.getItemAtPosition(position);
		select(newEntry);
	}

	public CategoryEntry getCategoryItem(int position) {
		return categoryList.adapter.getItem(position);
	}

	/**
	 * Resolves the adapter item at the position and selects it the same way a tap would.
	 */
	public void select(int position) {
		select(categoryList.adapter.getItem(position));
	}

	public void select(CategoryEntry categoryEntry) {
		ItemEntryManager.getInstance().selectCategory(categoryEntry);
		categoryList.adapter.notifyDataSetChanged();
		// Called last, after the manager and the grid are updated.
		onCategoryChangedListener.onCategoryChanged(categoryEntry);
	}

	// endregion

	protected class CategoryItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			onCategoryItemClick(adapterView, view, position, id);
		}
	}

	protected class FavItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			onFavItemClick(adapterView, view, position, id);
		}
	}


}
