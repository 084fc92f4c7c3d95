/*
 * Acts as the configuration step when a widget is placed. It adds the new widget id to the stored
 * id list, broadcasts an update for that id alone, and returns RESULT_OK carrying the id.
 */
package raix.snow69it.android.multiserch;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import raix.snow69it.android.multiserch.model.PrefAdapter;

public class WidgetConfigActivity extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_widget_resizable_config);
  
	    // Setting RESULT_CANCELED first means that when no extras arrive, the host sees a
	    // cancelled configuration and does not keep the widget.
	    setResult(RESULT_CANCELED);
	    
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// A missing id gives INVALID_APPWIDGET_ID, and that value is still stored below.
			final int mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);

			ArrayList<Integer> widgetIds = PrefAdapter.getWidgetIds(this);
			// The id is appended without a duplicate check, so the same id can end up in the list
			// twice.
			widgetIds.add(mAppWidgetId);
			PrefAdapter.putWidgetIds(this, widgetIds);
			
			// UPDATE
			Intent intentForUpdate = new Intent();
			intentForUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			intentForUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { mAppWidgetId });
			sendBroadcast(intentForUpdate );

			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
			setResult(RESULT_OK, resultValue);
			finish();
		}
	}
}
