/*
 * Adapter for the browser menu that turns each SimpleListEntry into a row with its main icon
 * bitmap and title.
 */
package raix.snow69it.android.multiserch.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.model.SimpleListEntry;

import sri.android.utility.MListAdapter;

public class BrowserMenuList extends MListAdapter<SimpleListEntry> {

	private final int icon;
	private final int title;
	/**
	 * Registered among the view ids below, but setData writes only the icon and title, leaving the
	 * root pane as the layout defines it.
	 */
	private final int root;

	private final String TAG = BrowserMenuList.class.getSimpleName();

	public BrowserMenuList(Context context, ListView listView) {
		super(context, listView);
		icon = R.id.img_browsermenu_mainIcon;
		title = R.id.txt_browsermenu_title;
		root = R.id.pane_browsermenu_root;
	}

	@Override
	protected int defineListItemLayout() {
		return R.layout.listitem_browsermenu;
	}

	@Override
	protected int[] defineViewResIds() {
		int[] ids = { R.id.img_browsermenu_mainIcon,
				R.id.txt_browsermenu_title, R.id.pane_browsermenu_root };
		return ids;
	}

	/**
	 * Both views are set on every call, since the view being filled may be a recycled row that
	 * still shows another entry.
	 */
	@Override
	protected void setData(int position, View convertView, ViewGroup parent,
			MListAdapter<SimpleListEntry>.MyViewHolder holder, SimpleListEntry item) {

		((ImageView) holder.getView(icon)).setImageBitmap(item.getMainIcon());
		((TextView) holder.getView(title)).setText(item.getTitle());
	}
}
