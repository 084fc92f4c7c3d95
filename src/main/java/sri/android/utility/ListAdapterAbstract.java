/*
 * Binds a ListEntryManager's entries to list or grid rows through ArrayAdapter. A row layout is
 * inflated only when no recycled view is given, and its child views are cached in a holder stored
 * as the view's tag. Subclasses supply the child ids and fill each row in setData, which receives
 * the holder so that lookups by id skip findViewById.
 */
package sri.android.utility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.HashMap;

/**
 * リストビュー、グリッドビューに使用する
 * @param <T>
 */
public abstract class ListAdapterAbstract<T extends ListEntry> extends ArrayAdapter<T> {
	private final String TAG = ListAdapterAbstract.class.getSimpleName();
	private final LayoutInflater layoutInflater_;
	protected final Context context;
	protected final int listItemLayout;
	protected final int[] resIds;
	protected ListEntryManager<T> datasource;

	public ListAdapterAbstract(Context context, int textViewResourceId, ListEntryManager<T> data) {
		super(context, textViewResourceId, data.getEntries());
		this.context = context;
		datasource = data;
		this.layoutInflater_ = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listItemLayout = textViewResourceId;
		// defineViewResIds runs inside this constructor, before any subclass field initializers,
		// so it must not depend on them.
		resIds = defineViewResIds();
		
		setNotifyOnChange(true);
	}
	
	// リストのアイテムの内容を定義しているXMLファイルのリソースIDを定義する
	protected abstract int[] defineViewResIds();

	/**
	 * Rows are read from datasource, while ArrayAdapter's count comes from the list handed to
	 * super, so both rely on being the same list.
	 */
	@Override
	public T getItem(int position) {
		return datasource.get(position);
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

		T item = datasource.get(position);
		
		setData(position, convertView, parent, holder, item);
		
		return convertView;
	}
	
	// getView内ではoverrideし、各データを各Viewにセットする
	protected abstract void setData(int position, View convertView, ViewGroup parent, MyViewHolder holder, T item);

	public class MyViewHolder {
		private View convertView;
		private HashMap<Integer, View> views;
		MyViewHolder(View convertView){
			this.convertView = convertView;
			views = new HashMap<Integer, View>();
		}

		/**
		 * Looks up each id once per inflated row; getView later returns null for any id that was
		 * not passed here.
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
