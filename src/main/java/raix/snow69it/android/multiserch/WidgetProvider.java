package raix.snow69it.android.multiserch;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import raix.snow69it.android.multiserch.itemmanager.ItemEntryManager;
import raix.snow69it.android.multiserch.model.PrefAdapter;
import raix.snow69it.android.multiserch.util.IppatsuKunUtil;

/**
 * The plain widget: a search bar in the theme colour that opens SearchActivity for the last
 * engine searched. Configured by WidgetConfigActivity.
 */
public class WidgetProvider extends AppWidgetProvider {
	/** Action of the widget's tap; the engine is looked up when the tap arrives. */
	public static final String ACTION_CLICK = "raix.snow69it.android.multiserch.WIDGET_CLICK";

	/**
	 * Tap broadcasts are handled here and never reach AppWidgetProvider's dispatch; all other
	 * actions fall through to super.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_CLICK.equals(intent.getAction())) {
			// An empty or unknown last engine falls back to the selected category's engine, as the
			// search bar does.
			String engineId = PrefAdapter.getLastSearchEngineID(context);
			// The manager is initialised before the lookup, since a widget tap can arrive with no
			// activity running.
			ItemEntryManager.getInstance().init(context);
			try {
				// The new entry is discarded; the call only tests whether engineId names a known
				// engine.
				ItemEntryManager.getInstance().newEntry(engineId);
			} catch (EngineNotFoundException e) {
				engineId = IppatsuKunUtil.getSelectedEngineByCurrentSelectedCategory().getId();
			}
			WidgetResizableProvider.startSearch(context, engineId);
			return;
		}
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// The update broadcasts are implicit, reach both providers and may name only the other
		// widget's ids, so every widget stored by this widget's configure activity is drawn here.
		Intent click = new Intent(context, WidgetProvider.class);
		click.setAction(ACTION_CLICK);
		// Request code 0 gives every widget the same PendingIntent. That is enough because the tap
		// carries no per-widget data.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, click, PendingIntent.FLAG_UPDATE_CURRENT);

		for (int id : PrefAdapter.getWidgetIds(context)) {
			RemoteViews views = new RemoteViews(context.getPackageName(), getLayout(context));
			views.setOnClickPendingIntent(R.id.btn_widget_01, pi);
			appWidgetManager.updateAppWidget(id, views);
		}
	}

	private static int getLayout(Context context) {
		// Blue and any colour without its own layout use the default case.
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
