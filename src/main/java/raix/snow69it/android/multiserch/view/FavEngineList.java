/*
 * Lists favourite engines in rows with icon and name, plus up, down and delete buttons that edit
 * the adapter's contents directly. Each bind installs fresh click listeners that capture the row's
 * position. The buttons then act on whichever entry sits at that index when clicked.
 */
package raix.snow69it.android.multiserch.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.itementry.ItemEntry;

import sri.android.utility.MListAdapter;

public class FavEngineList extends MListAdapter<ItemEntry> {

	private final int icon;
	private final int title;
	private final int up;
	private final int down;
	private final int delete;

	private final String TAG = FavEngineList.class.getSimpleName();

	public FavEngineList(Context conext, ListView listView) {
		super(conext, listView);
		icon = R.id.img_listitem_icon;
		title = R.id.txt_listitem_title;
		up = R.id.btn_listitem_fav_engine_up;
		down = R.id.btn_listitem_fav_engine_down;
		delete = R.id.btn_listitem_fav_engine_delete;
	}

	@Override
	protected int defineListItemLayout() {
		return R.layout.listitem_edit_fav_engine;
	}

	@Override
	protected int[] defineViewResIds() {
		int[] ids = { R.id.img_listitem_icon, R.id.txt_listitem_title,
				R.id.btn_listitem_fav_engine_up, R.id.btn_listitem_fav_engine_down,
				R.id.btn_listitem_fav_engine_delete };
		return ids;
	}

	/**
	 * position is final so the listeners can capture it, and because each bind replaces them, a
	 * recycled row never keeps the previous row's index.
	 */
	@Override
	protected void setData(final int position, View convertView, ViewGroup parent,
			MListAdapter<ItemEntry>.MyViewHolder holder, ItemEntry item) {
		((ImageView) holder.getView(R.id.img_listitem_icon)).setImageBitmap(item
				.getIcon(context));
		((TextView) holder.getView(R.id.txt_listitem_title)).setText(item.getName());

		holder.getView(R.id.btn_listitem_fav_engine_up).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 一つ上のポジションに移動する
						if (position > 0) {
							// Moving up is a remove followed by an insert one slot earlier: for
							// A,B,C,D at position 2, C is taken out to give A,B,D and put back at
							// 1 to give A,C,B,D.
							ItemEntry cd = adapter.getItem(position);
							adapter.remove(cd);
							adapter.insert(cd, position - 1);
						}

					}
				});

		holder.getView(R.id.btn_listitem_fav_engine_down).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 一つ下のポジションに移動する
						if (position < adapter.getCount() - 1) {
							// The bound uses the count at click time; with 4 items, B at position
							// 1 goes out (A,C,D) and back at 2 (A,C,B,D), while position 3 does
							// nothing.
							ItemEntry cd = adapter.getItem(position);
							adapter.remove(cd);
							adapter.insert(cd, position + 1);
						}
					}
				});

		holder.getView(R.id.btn_listitem_fav_engine_delete).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// お気に入りから除外する
						ItemEntry cd = adapter.getItem(position);
						adapter.remove(cd);
					}
				});
	}
}
