/*
 * Grid adapter for item entries that shows each entry's icon and name in Const.COLUMNS_LIST_ITEM
 * columns using the listitem_engine layout.
 */
package raix.snow69it.android.multiserch.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.itementry.ItemEntry;
import raix.snow69it.android.multiserch.model.Const;

import sri.android.utility.MListAdapter;

public class ItemList extends MListAdapter<ItemEntry> {

	private final int icon;
	private final int title;
	private final int root;

	private final String TAG = ItemList.class.getSimpleName();

	public ItemList(Context context, GridView listView) {
		super(context, listView);

		icon = R.id.img_listitem_icon;
		title = R.id.txt_listitem_title;
		root = R.id.pane_listitem_root;

		// Uses the GridView argument directly, so no cast is needed as in the category grids.
		listView.setNumColumns(Const.COLUMNS_LIST_ITEM);
	}

	@Override
	protected int defineListItemLayout() {
		return R.layout.listitem_engine;
	}

	@Override
	protected int[] defineViewResIds() {
		// The root pane id is registered with the holder, though setData writes only the icon and
		// title.
		int[] ids = { R.id.img_listitem_icon, R.id.txt_listitem_title,
				R.id.pane_listitem_root };
		return ids;
	}

	/**
	 * getIcon needs a Context, so the context field inherited from the base class is passed.
	 */
	@Override
	protected void setData(int position, View convertView, ViewGroup parent,
			MListAdapter<ItemEntry>.MyViewHolder holder, ItemEntry item) {
		((ImageView) holder.getView(R.id.img_listitem_icon)).setImageBitmap(item
				.getIcon(context));
		((TextView) holder.getView(R.id.txt_listitem_title)).setText(item.getName());

	}
}
