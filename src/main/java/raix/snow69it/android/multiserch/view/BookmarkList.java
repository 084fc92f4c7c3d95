/*
 * Adapter base for bookmark rows: it names the row layout and the icon and title views, and binds
 * each BookmarkEntry's name and icon into them. Subclasses reuse the protected view ids and
 * replace setData.
 */
package raix.snow69it.android.multiserch.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.itementry.BookmarkEntry;

import sri.android.utility.MListAdapter;

public class BookmarkList extends MListAdapter<BookmarkEntry> {

	protected final int icon;
	protected final int title;

	/**
	 * Kept so setData can pass it to BookmarkEntry.getIcon each time a row is bound.
	 */
	private final Context context;

	private final String TAG = BookmarkList.class.getSimpleName();

	public BookmarkList(Context context, ListView listView) {
		super(context, listView);
		icon = R.id.img_listitem_icon;
		title = R.id.txt_listitem_title;

		this.context = context;
	}

	@Override
	protected int defineListItemLayout() {
		return R.layout.listitem_bookmark;
	}

	@Override
	protected int[] defineViewResIds() {
		// Must list every id setData fetches through holder.getView, here the icon and the title.
		int[] ids = { R.id.img_listitem_icon, R.id.txt_listitem_title };
		return ids;
	}

	@Override
	protected void setData(int position, View convertView, ViewGroup parent,
			MListAdapter<BookmarkEntry>.MyViewHolder holder, BookmarkEntry item) {
		((TextView) holder.getView(title)).setText(item.getName());

		((ImageView) holder.getView(icon)).setImageBitmap(item
				.getIcon(context));
	}
}
