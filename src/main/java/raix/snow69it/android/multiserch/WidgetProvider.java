package raix.snow69it.android.multiserch;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.util.ArrayList;

import raix.snow69it.android.multiserch.itemmanager.ItemEntryManager;
import raix.snow69it.android.multiserch.model.PrefAdapter;
import raix.snow69it.android.multiserch.util.IppatsuKunUtil;

/**
 * The plain widget: a search bar in the theme colour that opens SearchActivity for the last
 * engine searched. Configured by WidgetConfigActivity.
 */
public class WidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// The update broadcasts are implicit and reach both providers, so only the ids stored by
		// this widget's configure activity are drawn here.
		ArrayList<Integer> ids = PrefAdapter.getWidgetIds(context);

		// An empty or unknown last engine falls back to the selected category's engine, as the
		// search bar does.
		String engineId = PrefAdapter.getLastSearchEngineID(context);
		ItemEntryManager.getInstance().init(context);
		try {
			ItemEntryManager.getInstance().newEntry(engineId);
		} catch (EngineNotFoundException e) {
			engineId = IppatsuKunUtil.getSelectedEngineByCurrentSelectedCategory().getId();
		}
		Intent intent = new Intent(context, SearchActivity.class);
		intent.putExtra(SearchActivity.EXTRA_ENGINE_ID, engineId);
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		for (int id : appWidgetIds) {
			if (!ids.contains(id)) continue;
			RemoteViews views = new RemoteViews(context.getPackageName(), getLayout(context));
			views.setOnClickPendingIntent(R.id.btn_widget_01, pi);
			appWidgetManager.updateAppWidget(id, views);
		}
	}

	private static int getLayout(Context context) {
		switch (PrefAdapter.getThemeColor(context)) {
		case PINK: return R.layout.widget_pink;
		case GREEN: return R.layout.widget_green;
		case RED: return R.layout.widget_red;
		case PURPLE: return R.layout.widget_purple;
		case ORANGE: return R.layout.widget_orange;
		case BROWN: return R.layout.widget_brown;
		case GRAY: return R.layout.widget_gray;
		case BLACK: return R.layout.widget_black;
		default: return R.layout.widget_blue;
		}
	}
}
