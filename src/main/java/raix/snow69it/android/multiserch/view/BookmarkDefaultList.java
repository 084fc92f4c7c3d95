/*
 * Shows bookmark rows with one fixed file icon instead of each entry's own icon, reusing the
 * parent's row layout and view ids.
 */
package raix.snow69it.android.multiserch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.itementry.BookmarkEntry;

import sri.android.utility.MListAdapter;

public class BookmarkDefaultList extends BookmarkList {

	/**
	 * Decoded once in the constructor, and the same Bitmap is set on every row this list binds.
	 */
	private Bitmap bitmapIcon;

	public BookmarkDefaultList(Context context, ListView listView) {
		super(context, listView);
		bitmapIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_file_black_74);
	}

	/**
	 * Replaces the parent's binding entirely, so only the entry name comes from the item.
	 */
	@Override
	protected void setData(int position, View convertView, ViewGroup parent,
			MListAdapter<BookmarkEntry>.MyViewHolder holder, BookmarkEntry item) {
		((ImageView) holder.getView(icon)).setImageBitmap(bitmapIcon);
		((TextView) holder.getView(title)).setText(item.getName());
	}

}
