package raix.snow69it.android.multiserch.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.itementry.ItemEntry;

import sri.android.utility.MListAdapter;

/**
 * Speed dial grid showing an icon, a title and a small type icon per item. The type icon tells a
 * search engine from a bookmark.
 */
public class ItemListSpeedDial extends MListAdapter<ItemEntry> {

	public ItemListSpeedDial(Context context, GridView listView) {
		super(context, listView);

		// Calls GridView directly on the parameter, like ItemList. Speed dial tiles stack the
		// title under the icon, so four fit in a row.
		listView.setNumColumns(4);
	}

	@Override
	protected int defineListItemLayout() {
		return R.layout.listitem_speed_dial;
	}

	@Override
	protected int[] defineViewResIds() {
		// setData looks views up by these ids through the holder. Every id it reads must be listed
		// here.
		int[] ids = { R.id.img_listitem_speedDial_icon, R.id.txt_listitem_speedDial_title,
				R.id.img_listitem_speedDial_typeIcon, R.id.pane_listitem_speedDial_root };
		return ids;
	}

	@Override
	protected void setData(int position, View convertView, ViewGroup parent,
			MListAdapter<ItemEntry>.MyViewHolder holder, ItemEntry item) {
		((ImageView) holder.getView(R.id.img_listitem_speedDial_icon)).setImageBitmap(item
				.getIcon(context));
		((TextView) holder.getView(R.id.txt_listitem_speedDial_title)).setText(item.getName());

		// Rows are recycled, so the type icon is set, or hidden, on every call.
		final ImageView typeIcon = (ImageView) holder.getView(R.id.img_listitem_speedDial_typeIcon);
		switch (item.getType()) {
		// All search engine types share the search icon.
		case KEYWORD:
		case OPTIONABLE:
		case TRANSIT:
			typeIcon.setImageResource(R.drawable.ic_search_black_74);
			typeIcon.setVisibility(View.VISIBLE);
			break;
		case BOOKMARK:
			typeIcon.setImageResource(R.drawable.ic_bookmark_black_74);
			typeIcon.setVisibility(View.VISIBLE);
			break;
		// Other types show no type icon, so a recycled tile does not keep the previous item's
		// icon.
		default:
			typeIcon.setVisibility(View.GONE);
			break;
		}
	}
}
