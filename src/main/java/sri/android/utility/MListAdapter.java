/*
 * Builds its own ArrayAdapter subclass, attaches it to the given ListView or GridView, and exposes
 * it as the public adapter field, which holds the data. Subclasses define the row layout, the
 * child view ids and setData. getView inflates a row only when no recycled view is given, caches
 * the row's children in a holder stored as the view's tag, and then passes the holder and
 * ArrayAdapter's item to setData.
 */
package sri.android.utility;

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

/**
 * リストビュー、グリッドビューに使用する
 * @param <DataType>
 */
public abstract class MListAdapter<DataType> {
	private ArrayList<DataType> dataSource;

	private final String TAG = MListAdapter.class.getSimpleName();
	private LayoutInflater layoutInflater_;
	
	public final AbsListView listView;
	public final ArrayAdapter<DataType> adapter;
	protected final Context context;
	protected final int listItemLayout;
	protected final int[] resIds;
	
	public MListAdapter(Context context, GridView grid) {
		listView = grid;
		
		this.context = context;
		this.layoutInflater_ = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Both define methods run inside this constructor, before any subclass field initializers,
		// so they must return values that do not depend on subclass fields.
		listItemLayout = defineListItemLayout();
		resIds = defineViewResIds();
		
		adapter = new MAdapater(context, listItemLayout);
		// The adapter starts empty, and items go in through the adapter itself; with
		// notify-on-change on, its add, insert, remove and clear refresh the view at once.
		adapter.setNotifyOnChange(true);
		grid.setAdapter(adapter);
	}

	public MListAdapter(Context context, ListView list) {
		listView = list;
		
		this.context = context;
		this.layoutInflater_ = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listItemLayout = defineListItemLayout();
		resIds = defineViewResIds();
		
		adapter = new MAdapater(context, listItemLayout);

		adapter.setNotifyOnChange(true);
		list.setAdapter(adapter);
	}

	/**
	 * リストのアイテムの内容を定義しているXMLファイルのリソースIDを定義する
	 * @return
	 */
	protected abstract int[] defineViewResIds();

	/**
	 * リストのアイテムの内容を定義しているXMLファイルのレイアウトIDを定義する
	 * @return
	 */
	protected abstract int defineListItemLayout();

	/**
	 * getView内ではoverrideし、各データを各Viewにセットする
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 * @param holder
	 * @param item
	 */
	protected abstract void setData(int position, View convertView, ViewGroup parent, MyViewHolder holder, DataType item);
	
	public void setOnScrollListener(AbsListView.OnScrollListener l){
		listView.setOnScrollListener(l);
	}
	
	public class MAdapater extends ArrayAdapter<DataType>{
		public MAdapater(Context context, int textViewResourceId) {
			// No list is passed, so ArrayAdapter keeps its own list of items.
			super(context, textViewResourceId);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyViewHolder holder;
			if(convertView == null){
				convertView = layoutInflater_.inflate(listItemLayout, parent, false);
				holder = new MyViewHolder(convertView);
				holder.setView(resIds);
				convertView.setTag(holder);
			} else {
				holder = (MyViewHolder)convertView.getTag();
			}
			DataType item = getItem(position);
			setData(position, convertView, parent, holder, item);
			return convertView;
		}
	}

	public class MyViewHolder {
		private View convertView;
		private HashMap<Integer, View> views;
		MyViewHolder(View convertView){
			this.convertView = convertView;
			views = new HashMap<Integer, View>();
		}

		/**
		 * Looks up each id once per inflated row; getView returns null for any id not given by
		 * defineViewResIds.
		 */
		void setView(int[] resIds){
			for(int i = 0; i < resIds.length; i ++){
				views.put(resIds[i], convertView.findViewById(resIds[i]));
			}
		}
		public View getView(int resIds){
			return views.get(resIds);
		}
	}
}
