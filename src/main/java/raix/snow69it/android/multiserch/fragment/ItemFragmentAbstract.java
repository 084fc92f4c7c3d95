/*
 * Base grid fragment for lists of item entries. init builds the list through the overridable
 * initVar, then wires click, long-click and touch listeners onto its view, so an override of
 * initVar must assign list. setList and addItem fill the adapter. The default click marks the
 * clicked engine as selected in ItemEntryManager for the selected category, redraws the grid and
 * reports the entry to onItemChangedListener. Long-click behaviour is left to subclasses.
 */
package raix.snow69it.android.multiserch.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.itementry.EngineEntry;
import raix.snow69it.android.multiserch.itementry.ItemEntry;
import raix.snow69it.android.multiserch.itemmanager.ItemEntryManager;
import raix.snow69it.android.multiserch.view.ItemList;

import sri.android.utility.D;
import sri.android.utility.MListAdapter;
import sri.android.utility.Versatile;
import sri.android.utility.navigation.NavedFragment;

public abstract class ItemFragmentAbstract extends NavedFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private final String TAG = ItemFragmentAbstract.class.getSimpleName();

	/**
	 * Created in initVar, so setList and addItem need init to have run first.
	 */
	protected MListAdapter<ItemEntry> list;
	
	/**
	 * No-op default, so onItemClick can notify before any listener is set.
	 */
	protected OnItemChangedListener onItemChangedListener = new OnItemChangedListener() {
		@Override
		public void onItemChanged(ItemEntry itemEntry) {
		}
	};

	public interface OnItemChangedListener {
		void onItemChanged(ItemEntry itemEntry);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.v(TAG, D.getMethodName());

		return inflater.inflate(R.layout.fragment_item, container, false);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		Log.v(TAG + D.getMethodName(), "hashCode : " +hashCode());

		initVar();

		initListener();
	}
	
	/**
	 * Clears before adding, so the adapter ends up holding exactly the given entries in their
	 * order. An empty list leaves the grid empty.
	 */
	public void setList(ArrayList<? extends ItemEntry> entries) {
		list.adapter.clear();
		for(ItemEntry entry : entries){
			list.adapter.add(entry);
		}
	}

	public void addItem(ItemEntry entry) {
		list.adapter.add(entry);
	}
	
	protected void initVar() {
		// Uses getView, so it relies on the layout from onCreateView already existing.
		list = new ItemList(getActivity(), (GridView) getView().findViewById(R.id.list_item));
	}

	private void initListener() {
		list.listView.setOnItemClickListener(this);
		list.listView.setOnItemLongClickListener(this);

		// Hides the soft keyboard when a touch starts on the grid. Returning false lets the grid
		// still handle the touch as a click or scroll.
		list.listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.v(TAG, "" + event.getAction());
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Versatile.dismissIME(getActivity(), v);
				}
				return false;
			}
		});
	}
	
	public void setOnItemChangedListener(OnItemChangedListener l) {
		this.onItemChangedListener = l;
	}

	/**
	 * Casts the item to EngineEntry, so subclasses whose lists hold other types override this, as
	 * ItemClassicFragment does.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// get engine
		EngineEntry itemEntry = (EngineEntry) adapter.getItemAtPosition(position);
		
		// settings new engine selected
		ItemEntryManager.getInstance().selectEngine(ItemEntryManager.getInstance().getSelectedCategoryEntry(), itemEntry);
		
		// notify adapter to change selected view
		list.adapter.notifyDataSetChanged();
		
		// Listener
		onItemChangedListener.onItemChanged(itemEntry);
	}
	
	@Override
	abstract public boolean onItemLongClick(final AdapterView<?> adapter, View view, final int position, long id);
	
}
