/*
 * A ListView that owns its adapter and turns a JSON array of directory records into rows of folder
 * icon, name and indent text. Callers fill it through addList, empty it with clearList and read a
 * row back with getData. CustomAdapter inflates the row layout given to the constructor and binds
 * each CustomData through a ViewHolder kept in the row view's tag.
 */
package raix.snow69it.android.multiserch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.itementry.BookmarkManager;

public class BookmarkDirListView extends ListView {
	private CustomAdapter adapter;
	private Context CON;
	/**
	 * Row layout resource; it must contain the three view ids below, or the holder's views come
	 * back null and binding throws.
	 */
	private int listItemLayout;
	private final String TAG = BookmarkDirListView.class.getSimpleName();

	private int listItemView_icon = R.id.ImageView;
	private int listItemView_text1 = R.id.txt_bookmark_dir_title;
	private int listItemView_text2 = R.id.txt_bookmark_dir_indent;

	public BookmarkDirListView(Context context, int itemLayout) {
		super(context);
		CON = context;
		listItemLayout = itemLayout;
		adapter = new CustomAdapter(CON, listItemLayout);
		setAdapter(adapter);
	}

	public CustomData getData(int position) {
		return adapter.getItem(position);
	}

	public void clearList() {
		adapter.clear();
	}

	/**
	 * Each object must hold string values under the NAME and INDENT keys of
	 * BookmarkManager.KEY_DIRLIST, and the folder bitmap is decoded again for every entry. A
	 * JSONException stops the loop at the failing object, but rows added before it stay in the
	 * list: for three objects where the second lacks a key, only the first is shown.
	 */
	public void addList(JSONArray source) {
		try {
			for (int i = 0; i < source.length(); i++) {
				CustomData item = new CustomData();
				JSONObject data = source.getJSONObject(i);
				String text1 = data.getString(BookmarkManager.KEY_DIRLIST.NAME.text);
				Log.v(TAG, "エントリー名：" + text1);
				String text2 = data.getString(BookmarkManager.KEY_DIRLIST.INDENT.text);
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_folder_black_74);

				item.setTextData1(text1);
				item.setTextData2(text2);
				item.setBitmap(bitmap);
				adapter.add(item);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public class CustomAdapter extends ArrayAdapter<CustomData> {

		private LayoutInflater layoutInflater_;

		/**
		 * The layout id handed to ArrayAdapter is not used for drawing, because getView inflates
		 * listItemLayout itself.
		 */
		public CustomAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
			layoutInflater_ = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public void add(CustomData cd) {
			super.add(cd);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;

			// First use of a row view: inflate it without attaching it to the parent, since the
			// list attaches it, and cache the three child views in the tag so recycled rows skip
			// findViewById.
			if (convertView == null) {
				view = layoutInflater_.inflate(listItemLayout, parent, false);

				holder = new ViewHolder();
				holder.imageView = (ImageView) view
						.findViewById(listItemView_icon);
				holder.textView1 = (TextView) view
						.findViewById(listItemView_text1);
				holder.textView2 = (TextView) view
						.findViewById(listItemView_text2);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			// Every field is rebound here because a recycled view still shows the data of the row
			// it last held.
			CustomData item = getItem(position);
			holder.textView1.setText(item.getTextData1());
			holder.textView2.setText(item.getTextData2());
			holder.imageView.setImageBitmap(item.getBitmap());

			return view;
		}
	}

	public class ViewHolder {
		ImageView imageView;
		TextView textView1;
		TextView textView2;
	}

	public class CustomData {

		public String textData1_;
		public String textData2_;
		public Bitmap bitmap_;
		public int idData_;

		public void setBitmap(Bitmap bitmap) {
			this.bitmap_ = bitmap;
		}

		public Bitmap getBitmap() {
			return bitmap_;
		}

		public void setTextData1(String text) {
			this.textData1_ = text;
		}

		public String getTextData1() {
			return textData1_;
		}

		public void setTextData2(String text) {
			this.textData2_ = text;
		}

		public String getTextData2() {
			return textData2_;
		}

		public void setIdData(int ID) {
			this.idData_ = ID;
		}

		public int getIdData() {
			return idData_;
		}
	}

	class listClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {
			CustomAdapter ca = (CustomAdapter) parent.getAdapter();
			CustomData item = ca.getItem(position);
		}

	}

}
