/*
 * Supplies the rows of the resizable widget's list. The host binds to this service and gets a
 * Factory, which loads the speed-dial entries from the SpeedDialItemEntryManager singleton on
 * creation and again whenever WidgetResizableProvider calls notifyAppWidgetViewDataChanged. It
 * then builds one themed row per entry. Each row's fill-in intent carries either a bookmark URL or
 * an engine id, which the provider's template broadcast reads back on a tap.
 */
package raix.snow69it.android.multiserch;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;

import raix.snow69it.android.multiserch.itementry.BookmarkEntry;
import raix.snow69it.android.multiserch.itementry.ItemEntry;
import raix.snow69it.android.multiserch.itemmanager.SpeedDialItemEntryManager;
import raix.snow69it.android.multiserch.model.PrefAdapter;

/**
 * Gives the resizable widget's list its rows: the speed-dial entries, in the theme colour.
 */
public class WidgetResizableService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new Factory(getApplicationContext());
	}

	static class Factory implements RemoteViewsFactory {
		private final Context context;
		private ArrayList<ItemEntry> entries = new ArrayList<ItemEntry>();

		Factory(Context context) {
			this.context = context;
		}

		@Override
		public void onCreate() {
			// Loads the entries here so that getCount has them before the first row is asked for.
			onDataSetChanged();
		}

		@Override
		public void onDataSetChanged() {
			// The manager is initialised before each read, and the list is replaced rather than
			// edited, so speed-dial edits appear after the next notify.
			SpeedDialItemEntryManager.getInstance().init(context);
			entries = SpeedDialItemEntryManager.getInstance().getEntries();
		}

		@Override
		public RemoteViews getViewAt(int position) {
			ItemEntry entry = entries.get(position);
			RemoteViews views = new RemoteViews(context.getPackageName(), getLayout());
			views.setImageViewBitmap(R.id.img_listitem_widget_resizable_icon, entry.getIcon(context));
			views.setTextViewText(R.id.txt_listitem_widget_resizable_title, entry.getName());

			Intent fillIn = new Intent();
			// The provider checks for the URL first, so only rows without one start a search with
			// the engine id.
			if (entry.getType() == ItemEntry.ItemType.BOOKMARK) {
				fillIn.putExtra(WidgetResizableProvider.EXTRA_URL, ((BookmarkEntry) entry).getUrl());
			} else {
				fillIn.putExtra(SearchActivity.EXTRA_ENGINE_ID, entry.getId());
			}
			views.setOnClickFillInIntent(R.id.pane_listitem_widget_resizable_root, fillIn);
			return views;
		}

		private int getLayout() {
			// The theme is read for every row, so a colour change shows on the next reload.
			switch (PrefAdapter.getThemeColor(context)) {
			case PINK: return R.layout.listitem_widget_resizable_pink;
			case GREEN: return R.layout.listitem_widget_resizable_green;
			case RED: return R.layout.listitem_widget_resizable_red;
			case PURPLE: return R.layout.listitem_widget_resizable_purple;
			case ORANGE: return R.layout.listitem_widget_resizable_orange;
			case BROWN: return R.layout.listitem_widget_resizable_brown;
			case GRAY: return R.layout.listitem_widget_resizable_gray;
			case BLACK: return R.layout.listitem_widget_resizable_black;
			default: return R.layout.listitem_widget_resizable_blue;
			}
		}

		@Override
		public int getCount() {
			return entries.size();
		}

		@Override
		public RemoteViews getLoadingView() {
			// Null makes the host use its default loading view.
			return null;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public void onDestroy() {
		}
	}
}
