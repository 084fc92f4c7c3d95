package raix.snow69it.android.multiserch;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import raix.snow69it.android.multiserch.model.PrefAdapter;

import sri.android.utility.IntentManager;

/**
 * The resizable widget: the speed-dial entries as a list. A tapped engine opens SearchActivity
 * with its id, a tapped bookmark opens its URL. Configured by WidgetResizableConfigActivity.
 */
public class WidgetResizableProvider extends AppWidgetProvider {
	/** Action of the row taps; the row's fill-in intent adds the engine id or the bookmark URL. */
	public static final String ACTION_ITEM_CLICK = "raix.snow69it.android.multiserch.WIDGET_ITEM_CLICK";
	/**
	 * Set by WidgetResizableService.Factory only on bookmark rows, so its absence marks an engine
	 * row.
	 */
	public static final String EXTRA_URL = "EXTRA_URL";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_ITEM_CLICK.equals(intent.getAction())) {
			String url = intent.getStringExtra(EXTRA_URL);
			if (url != null) {
				IntentManager.goBrowser(context, url);
			} else {
				// An engine row carries only the engine id. A null id is passed on unchanged.
				startSearch(context, intent.getStringExtra(SearchActivity.EXTRA_ENGINE_ID));
			}
			return;
		}
		super.onReceive(context, intent);
	}

	/** Opens the popup search for the engine from a widget's tap, outside any activity. */
	static void startSearch(Context context, String engineId) {
		Intent search = new Intent(context, SearchActivity.class);
		search.putExtra(SearchActivity.EXTRA_ENGINE_ID, engineId);
		// The context here is a receiver or the application, so starting an activity needs a new
		// task.
		search.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(search);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// The update broadcasts are implicit, reach both providers and may name only the other
		// widget's ids, so every widget stored by this widget's configure activity is drawn here.
		Intent click = new Intent(context, WidgetResizableProvider.class);
		click.setAction(ACTION_ITEM_CLICK);
		// Differs from WidgetProvider's PendingIntent in component and action, so
		// FLAG_UPDATE_CURRENT here never replaces that one.
		PendingIntent template = PendingIntent.getBroadcast(context, 0, click, PendingIntent.FLAG_UPDATE_CURRENT);

		for (int id : PrefAdapter.getWidgetIdsResizable(context)) {
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_resizable);
			// The service intent has no per-widget data, so every resizable widget shows the same
			// rows.
			views.setRemoteAdapter(R.id.list_widget_item, new Intent(context, WidgetResizableService.class));
			views.setPendingIntentTemplate(R.id.list_widget_item, template);
			appWidgetManager.updateAppWidget(id, views);
			// A host that already shows the list reloads the rows only when told.
			appWidgetManager.notifyAppWidgetViewDataChanged(id, R.id.list_widget_item);
		}
	}
}
