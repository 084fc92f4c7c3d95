/*
 * Binds browser history records into rows of icon, page title and URL, using the
 * listitem_browserhistory layout.
 */
package raix.snow69it.android.multiserch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileNotFoundException;

import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.model.BrowserHistoryData;

import sri.android.utility.MListAdapter;

public class BrowserHistoryList extends MListAdapter<BrowserHistoryData> {

	private final int icon;
	private final int title;
	private final int url;

	private final String TAG = BrowserHistoryList.class.getSimpleName();

	/**
	 * The three ids match those returned by defineViewResIds, which setData reads back through the
	 * holder.
	 */
	public BrowserHistoryList(Context conext, ListView listView) {
		super(conext, listView);
		icon = R.id.img_listitem_browserhistory_icon;
		title = R.id.txt_listitem_browserhistory_title;
		url = R.id.txt_listitem_browserhistory_url;
	}

	@Override
	protected int defineListItemLayout() {
		return R.layout.listitem_browserhistory;
	}

	@Override
	protected int[] defineViewResIds() {
		// Every id that setData looks up through the holder must appear in this array.
		int[] ids = { R.id.img_listitem_browserhistory_icon,
				R.id.txt_listitem_browserhistory_title,
				R.id.txt_listitem_browserhistory_url };
		return ids;
	}

	@Override
	protected void setData(int position, View convertView, ViewGroup parent,
			MListAdapter<BrowserHistoryData>.MyViewHolder holder, BrowserHistoryData item) {
		Bitmap bmIcon;
		// getIcon may throw FileNotFoundException, and then the row falls back to the bundled
		// globe drawable. A record without a stored icon therefore still shows an image, and its
		// title and URL are still set below.
		try {
			bmIcon = item.getIcon(convertView.getContext());
			((ImageView) holder.getView(icon)).setImageBitmap(bmIcon);
		} catch (FileNotFoundException e) {
			((ImageView) holder.getView(icon))
					.setImageResource(R.drawable.ic_world_blue_74);
		}

		((TextView) holder.getView(title)).setText(item.getTitle());
		((TextView) holder.getView(url)).setText(item.getUrl());
	}
}
