/*
 * Shows the category entries from the ItemEntryManager singleton in a grid, leaves out the entry
 * with id c_user_engine, and lets the user select one. init builds the list in initVar, fills the
 * adapter, then wires the tap, touch and long-press listeners. A tap goes through
 * onCategoryItemClick to select, which records the choice in the manager, redraws the grid and
 * notifies the change listener. While started, the fragment is registered with ObserverCenter
 * under ID_OBSERVE_CATEGORY_CHANGED and redraws the grid when that ID is posted. It overrides most
 * of CategoryFragmentAbstract and keeps its own categoryList and listener fields, which hide the
 * base fields of the same names.
 */
package raix.snow69it.android.multiserch.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.itementry.CategoryEntry;
import raix.snow69it.android.multiserch.itemmanager.ItemEntryManager;
import raix.snow69it.android.multiserch.view.CategoryList;

import sri.android.utility.D;
import sri.android.utility.ObserverCenter;
import sri.android.utility.Versatile;

public class CategoryFragment extends CategoryFragmentAbstract implements ObserverCenter.IObserver {
	private final String TAG = CategoryFragment.class.getSimpleName();

	/**
	 * Typed as CategoryList, this field hides the base class field of the same name, and every
	 * method in this class reads this one.
	 */
	protected CategoryList categoryList;

	// region listener
	protected OnCategoryChangedListener onCategoryChangedListener = new OnCategoryChangedListener() {
		@Override
		public void onCategoryChanged(CategoryEntry categoryEntry) {
			Log.v(TAG + D.getMethodName(), " " + hashCode());
		}
	};

	/**
	 * This interface is separate from CategoryFragmentAbstract.OnCategoryChangedListener. The
	 * setter below takes this type, and select calls it after each selection; the default listener
	 * only logs.
	 */
	public interface OnCategoryChangedListener {
		public void onCategoryChanged(CategoryEntry categoryEntry);
	}

	/**
	 * The default does nothing, so long presses reach a real handler only after a subclass calls
	 * the protected setOnCategoryItemLongClickListener.
	 */
	protected OnCategoryItemLongClickListener onCategoryItemLongClickListener = new OnCategoryItemLongClickListener() {
		@Override
		public void onCategoryItemLongClick(CategoryEntry categoryEntry) {
		}
	};

	public interface OnCategoryItemLongClickListener {
		public void onCategoryItemLongClick(CategoryEntry categoryEntry);
	}

	// endregion

	public static CategoryFragment newInstance(String navId) {
		// Stores navId in the arguments under BUNDLE_KEY_NAV_FRAG_UTIL_ID; no other argument is
		// set.
		CategoryFragment fragment = new CategoryFragment();
		Bundle args = new Bundle();
		args.putString("BUNDLE_KEY_NAV_FRAG_UTIL_ID", navId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v(TAG + D.getMethodName(), "id:hash " + getId() + ":" + hashCode());
		return inflater.inflate(R.layout.fragment_category, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		// This registration is paired with the removal in onStop, so update only arrives while the
		// fragment is started.
		ObserverCenter.getInstanse().addObserver(
				"ID_OBSERVE_CATEGORY_CHANGED", this);
	}

	@Override
	public void onStop() {
		super.onStop();
		ObserverCenter.getInstanse().deleteObserver(
				"ID_OBSERVE_CATEGORY_CHANGED", this);
	}

	/**
	 * This method and notifyChanged need init to have run, because categoryList is null until
	 * initVar assigns it.
	 */
	public void setOnScrollListener_(AbsListView.OnScrollListener listener) {
		categoryList.setOnScrollListener(listener);
	}

	public void notifyChanged() {
		categoryList.adapter.notifyDataSetChanged();
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		Log.v(TAG + D.getMethodName(), "id:hash " + getId() + ":" + hashCode());

		// initVar runs first because initView and initListener both read categoryList. It is
		// overridable, and CategoryDialogFragment overrides it to supply a different list.
		initVar();

		initView();
		initListener();
	}

	@Override
	protected void initVar() {
		categoryList = new CategoryList(getActivity(), (GridView) getView()
				.findViewById(R.id.list_category));
		Log.v(TAG + D.getMethodName(), categoryList.listView.getId() + " " + categoryList.listView.hashCode());
	}

	private void initView() {
		initCategoryList();
	}

	@Override
	protected void initCategoryList() {
		categoryList.adapter.clear();

		ArrayList<CategoryEntry> entries = ItemEntryManager.getInstance()
				.getCategoryEntries();
		int len = entries.size();
		for (int i = 0; i < len; i++) {
			// Skips the c_user_engine entry, so adapter positions can differ from manager indices.
			// For entries [A, c_user_engine, B], the adapter holds [A, B] and position 1 is B.
			if(! entries.get(i).getId().equals("c_user_engine")){
				categoryList.adapter.add(entries.get(i));
			}
		}
	}

	public void setOnCategoryChangedListener(
			OnCategoryChangedListener onCategoryChangedListener) {
		this.onCategoryChangedListener = onCategoryChangedListener;
	}

	private void initListener() {
		categoryList.listView.setOnItemClickListener(new CategoryItemClickListener());
		// On ACTION_DOWN the soft keyboard is dismissed. Returning false leaves the event to the
		// grid, so scrolling and item clicks still work.
		categoryList.listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.v(TAG, "" + event.getAction());
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Versatile.dismissIME(getActivity(), v);
				}
				return false;
			}
		});
		categoryList.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(
					AdapterView<?> adapter, View view, int position, long id) {
				CategoryEntry categoryEntry = (CategoryEntry) adapter.getItemAtPosition(position);
				onCategoryItemLongClickListener.onCategoryItemLongClick(categoryEntry);
				// Returning true consumes the long press, so it is not also handled as a tap.
				return true;
			}
		});
	}

	protected void setOnCategoryItemLongClickListener(OnCategoryItemLongClickListener listener) {
		onCategoryItemLongClickListener = listener;
	}

	// region event listener
	@Override
	protected void onCategoryItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		CategoryEntry newEntry = (CategoryEntry) adapterView.getItemAtPosition(position);
		select(newEntry);
	}

	@Override
	protected void onFavItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		CategoryEntry newEntry = (CategoryEntry) adapterView.getItemAtPosition(position);
		select(newEntry);
	}

	@Override
	public CategoryEntry getCategoryItem(int position) {
		return categoryList.adapter.getItem(position);
	}

	@Override
	public void select(int position) {
		// The position indexes the filtered adapter, not the manager's list.
		select(categoryList.adapter.getItem(position));
	}

	@Override
	public void select(CategoryEntry categoryEntry) {
		// The manager records the selection first, the grid is redrawn next, and the listener is
		// told last.
		ItemEntryManager.getInstance().selectCategory(categoryEntry);
		categoryList.adapter.notifyDataSetChanged();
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

	@Override
	public void update(String observeID, Object observable, Object param) {
		// Only the category-changed ID triggers a redraw; other observe IDs are ignored.
		if (observeID.equals("ID_OBSERVE_CATEGORY_CHANGED")) {
			notifyChanged();
		}
	}

}
