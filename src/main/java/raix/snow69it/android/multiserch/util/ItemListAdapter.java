/*
 * Binds an ArrayList of ItemEntry subclasses to a GridView or ListView through an inner
 * ArrayAdapter, and leaves the row layout and data filling to subclasses. Each constructor asks
 * the subclass for a layout id and a set of view ids, wraps the data in MAdapater and attaches it
 * to the view. When a row is drawn, MAdapater inflates a row or reuses one, caches its child views
 * in a MyViewHolder kept in the row's tag, and calls setData with the item at that position.
 */
package raix.snow69it.android.multiserch.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import raix.snow69it.android.multiserch.itementry.ItemEntry;

abstract
public class ItemListAdapter<DataType extends ItemEntry> {
	private final String TAG = ItemListAdapter.class.getSimpleName();

	public final AbsListView listView;
	protected final ArrayAdapter<DataType> adapter;
	private LayoutInflater layoutInflater_;
	protected final int listItemLayout;
	protected final int[] resIds; // viewIds on listItemLayout

	/**
	 * Maps view ids to the child views of one inflated row, so a recycled row skips repeated
	 * findViewById lookups.
	 */
	public class MyViewHolder {
		private View convertView;
		private HashMap<Integer, View> views;

		MyViewHolder(View convertView) {
			this.convertView = convertView;
			this.views = new HashMap<Integer, View>();
		}

		void setView(int[] resIds) {
			for(int i = 0; i < resIds.length; ++i) {
				views.put(resIds[i], convertView.findViewById(resIds[i]));
			}
		}

		public View getView(int resId) {
			return views.get(resId);
		}
	}

	public ItemListAdapter(Context context, GridView grid, ArrayList<DataType> dataSource) {
		listView = grid;
		layoutInflater_ = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// These abstract calls run inside this constructor, before the subclass's own field
		// initializers, so implementations should return values that need no subclass state.
		listItemLayout = defineListItemLayout();
		resIds = defineViewResIds();

		adapter = new MAdapater(context, listItemLayout, dataSource);
		// With notify-on-change set, adapter changes such as clear() refresh the attached view at
		// once.
		adapter.setNotifyOnChange(true);
		grid.setAdapter(adapter);

	}
	
	public ItemListAdapter(Context context, ListView list, ArrayList<? extends ItemEntry> dataSource) {
		listView = list;
		layoutInflater_ = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		listItemLayout = defineListItemLayout();
		resIds = defineViewResIds();

		adapter = new MAdapater(context, listItemLayout, dataSource);
		adapter.setNotifyOnChange(true);
		list.setAdapter(adapter);
	}

	protected abstract int defineListItemLayout();
	protected abstract int[] defineViewResIds();
	protected abstract void setData(int position, View convertView, ViewGroup parent, MyViewHolder holder, DataType item);
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		listView.setOnScrollListener(listener);
	}

	public void clear() {
		adapter.clear();
	}

	public int getCount() {
		return adapter.getCount();
	}

	public DataType getItem(int position) {
		return adapter.getItem(position);
	}

	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	public class MAdapater extends ArrayAdapter<DataType>{
		private ArrayList<DataType> dataSource;
		public MAdapater(Context context, int itemLayout, ArrayList<? extends ItemEntry> dataSource) {
			super(context, itemLayout, (ArrayList<DataType>)dataSource);
			this.dataSource = (ArrayList<DataType>)dataSource;
       }

		/** GridView から１セルを取得する */
		  @Override
		  public View getView(int position, View convertView, ViewGroup parent) {
			 MyViewHolder holder;

			 // A null convertView means there is no recycled row, so a fresh row gets its holder
			 // built once and stored as its tag; the else branch relies on that tag when the row
			 // is reused.
			 if(convertView == null) {
				  convertView = layoutInflater_.inflate(listItemLayout, parent, false);

				  holder = new MyViewHolder(convertView);
				  holder.setView(resIds);

				  convertView.setTag(holder);
			 }else {
				  holder = (MyViewHolder)convertView.getTag();
			 }
			 // Reads the list given to the constructor, which is the same list the ArrayAdapter
			 // counts.
			 DataType item = dataSource.get(position);
			 
			 setData(position, convertView, parent, holder, item);
			 return convertView;
		  }
	}

}
