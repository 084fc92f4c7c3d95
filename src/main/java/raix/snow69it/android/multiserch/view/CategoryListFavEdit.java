/*
 * Grid adapter for editing favourite categories that shows only each category's icon and name, in
 * Const.COLUMNS_LIST_CATEGORY columns.
 */
package raix.snow69it.android.multiserch.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.itementry.CategoryEntry;
import raix.snow69it.android.multiserch.model.Const;

import sri.android.utility.MListAdapter;

public class CategoryListFavEdit extends MListAdapter<CategoryEntry> {

	private final int icon;
	private final int title;
	private final int root;

	/**
	 * Sets the column count itself, since it extends MListAdapter directly rather than
	 * CategoryList.
	 */
	public CategoryListFavEdit(Context conext, GridView listView) {
		super(conext, listView);

		icon = R.id.img_listitem_icon;
		title = R.id.txt_listitem_title;
		root = R.id.pane_listitem_root;

		((GridView) this.listView).setNumColumns(Const.COLUMNS_LIST_CATEGORY);
	}

	@Override
	protected int defineListItemLayout() {
		return R.layout.listitem_edit_fav_engine_category;
	}

	@Override
	protected int[] defineViewResIds() {
		// The root pane is registered with the holder even though setData fills only the icon and
		// title.
		int[] ids = { R.id.img_listitem_icon, R.id.txt_listitem_title,
				R.id.pane_listitem_root };
		return ids;
	}

	/**
	 * Unlike CategoryList, no colour, selection or engine icon is bound, so the edit layout needs
	 * only these views.
	 */
	@Override
	protected void setData(int position, View convertView, ViewGroup parent,
			MListAdapter<CategoryEntry>.MyViewHolder holder, CategoryEntry cateogry) {
		((ImageView) holder.getView(R.id.img_listitem_icon)).setImageBitmap(cateogry
				.getIcon());
		((TextView) holder.getView(R.id.txt_listitem_title)).setText(cateogry.getName());

	}

}
