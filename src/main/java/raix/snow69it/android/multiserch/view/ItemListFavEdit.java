/*
 * Grid adapter for editing favourite items that repeats ItemList's layout, view ids, column count
 * and binding.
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

public class ItemListFavEdit extends ItemList {

	private final String TAG = ItemListFavEdit.class.getSimpleName();

	/**
	 * These private fields hide ItemList's fields of the same names and hold the same ids.
	 */
	private final int icon;
	private final int title;
	private final int root;

	public ItemListFavEdit(Context conext, GridView listView) {
		super(conext, listView);

		icon = R.id.img_listitem_icon;
		title = R.id.txt_listitem_title;
		root = R.id.pane_listitem_root;

		// The parent constructor already set this column count, so this second call leaves the
		// grid unchanged.
		listView.setNumColumns(Const.COLUMNS_LIST_ITEM);
	}

	@Override
	protected int defineListItemLayout() {
		return R.layout.listitem_engine;
	}

	@Override
	protected int[] defineViewResIds() {
		int[] ids = { R.id.img_listitem_icon, R.id.txt_listitem_title,
				R.id.pane_listitem_root };
		return ids;
	}

	/**
	 * Binds icon and name exactly as ItemList.setData does, including the inherited context for
	 * getIcon.
	 */
	@Override
	protected void setData(int position, View convertView, ViewGroup parent,
			MListAdapter<ItemEntry>.MyViewHolder holder, ItemEntry item) {
		((ImageView) holder.getView(R.id.img_listitem_icon)).setImageBitmap(item
				.getIcon(context));
		((TextView) holder.getView(R.id.txt_listitem_title)).setText(item.getName());

	}
}
