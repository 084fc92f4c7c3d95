/*
 * Shows categories in a three-column grid for a dialog, reusing CategoryList's view ids and
 * colouring but without the selected-engine icon.
 */
package raix.snow69it.android.multiserch.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.itementry.CategoryEntry;

import sri.android.utility.MListAdapter;
import sri.android.utility.Versatile;

public class CategoryDialogList extends CategoryList {

	/**
	 * Runs after the parent constructor sets its own column count, so this value of 3 is the one
	 * that stays.
	 */
	public CategoryDialogList(Context conext, GridView listView) {
		super(conext, listView);
		((GridView)this.listView).setNumColumns(3);
	}

	@Override
	protected int defineListItemLayout() {
		return R.layout.listitem_category_dialog;
	}

	/**
	 * The dialog layout must contain every id from CategoryList.defineViewResIds, because this
	 * class keeps that list.
	 */
	@Override
	protected void setData(int position, View convertView, ViewGroup parent,
			MListAdapter<CategoryEntry>.MyViewHolder holder, CategoryEntry cateogry) {
		((ImageView) holder.getView(R.id.img_listitem_icon)).setImageBitmap(cateogry
				.getIcon());
		((TextView) holder.getView(R.id.txt_listitem_title)).setText(cateogry.getName());

		// Hue spreads evenly by position: with 12 items, position 3 gives 3/12*360 = 90 and the
		// last position gives 330.
		int[] rgb = Versatile.getRgbByHsv(Math.round((float)position / adapter.getCount() * 360f),
				0.5f, 1.0f);
		String color = String.format("#88%02x%02x%02x", rgb[0], rgb[1], rgb[2]);
		(holder.getView(R.id.btn_listitem_category)).setBackgroundColor(Color
				.parseColor(color));

		holder.getView(R.id.pane_listitem_root).setSelected(cateogry.isSelected());

	}

}
