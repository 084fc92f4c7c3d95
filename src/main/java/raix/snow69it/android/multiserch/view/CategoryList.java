/*
 * Binds categories into a grid whose column count comes from Const.COLUMNS_LIST_CATEGORY. Each
 * cell shows the category icon and name, a translucent background colour picked from its position,
 * and its selection state. It also shows the icon of the engine ItemEntryManager reports as
 * selected for that category.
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
import raix.snow69it.android.multiserch.itementry.EngineEntry;
import raix.snow69it.android.multiserch.itemmanager.ItemEntryManager;
import raix.snow69it.android.multiserch.model.Const;

import sri.android.utility.MListAdapter;
import sri.android.utility.Versatile;

public class CategoryList extends MListAdapter<CategoryEntry> {

	protected final int icon;
	protected final int title;
	protected final int root;

	protected final int categoryBtn;
	protected final int engineBtn;

	protected final int engineIcon;

	public CategoryList(Context conext, GridView listView) {
		super(conext, listView);
		icon = R.id.img_listitem_icon;
		title = R.id.txt_listitem_title;
		root = R.id.pane_listitem_root;
		categoryBtn = R.id.btn_listitem_category;
		engineBtn = R.id.btn_listitem_engine;
		engineIcon = R.id.img_listitem_icon02;

		((GridView) this.listView).setNumColumns(Const.COLUMNS_LIST_CATEGORY);
	}

	@Override
	protected int defineListItemLayout() {
		return R.layout.listitem_category;
	}

	@Override
	protected int[] defineViewResIds() {
		// Each id fetched in setData must be listed here, and CategoryDialogList inherits this
		// list too.
		int[] ids = { R.id.img_listitem_icon, R.id.txt_listitem_title,
				R.id.pane_listitem_root, R.id.btn_listitem_category,
				R.id.btn_listitem_engine, R.id.img_listitem_icon02 };
		return ids;
	}

	@Override
	protected void setData(int position, View convertView, ViewGroup parent,
			MListAdapter<CategoryEntry>.MyViewHolder holder, CategoryEntry cateogry) {

		((ImageView) holder.getView(R.id.img_listitem_icon)).setImageBitmap(cateogry
				.getIcon());
		((TextView) holder.getView(R.id.txt_listitem_title)).setText(cateogry.getName());

		// The hue is the position's share of 360 degrees, rounded: with 12 items, position 3 gives
		// 90 and position 11 gives 330. That hue goes to Versatile.getRgbByHsv with 0.5 and 1.0.
		int[] rgb = Versatile.getRgbByHsv(Math.round((float)position / adapter.getCount() * 360f),
				0.5f, 1.0f);
		// The #88 prefix sets alpha to 0x88, roughly half opaque. Each channel needs a value from
		// 0 to 255 to fill its two hex digits, or parseColor rejects the string.
		String color = String.format("#88%02x%02x%02x", rgb[0], rgb[1], rgb[2]);
		(holder.getView(R.id.btn_listitem_category)).setBackgroundColor(Color
				.parseColor(color));

		// The entry sets the root pane's selected state, so a recycled cell does not keep the old
		// selection.
		holder.getView(R.id.pane_listitem_root).setSelected(cateogry.isSelected());


		// 選択されたエンジンモデルを取得
		EngineEntry engine = ItemEntryManager.getInstance().getSelectedEntry(cateogry);

		// getSelectedEntry falls back to the null entry, so every bound cell gets its own icon.
		if (engine != null) {
			((ImageView) holder.getView(R.id.img_listitem_icon02)).setImageBitmap(
					engine.getIcon(context));
		}
	}
}
