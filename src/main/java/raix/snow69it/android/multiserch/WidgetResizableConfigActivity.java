/*
 * Does the same configuration step as WidgetConfigActivity, but for the resizable widget. It adds
 * the new id to the separate resizable id list in PrefAdapter, broadcasts an update for that one
 * id, and returns RESULT_OK with the id. Without extras it finishes nothing and leaves the preset
 * cancelled result.
 */
package raix.snow69it.android.multiserch;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import raix.snow69it.android.multiserch.model.PrefAdapter;

public class WidgetResizableConfigActivity extends ActivityBase {
	private final String TAG = WidgetResizableConfigActivity.class.getSimpleName();
	
	private MainActivityBuilderAbstract mainViewer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_widget_resizable_config);

		// The host reads this preset cancelled result unless extras arrive and the OK result below
		// replaces it.
		setResult(RESULT_CANCELED);
	    
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// A missing id falls back to INVALID_APPWIDGET_ID, which is appended to the list all
			// the same.
			final int mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			
			// This list is kept apart from the one WidgetConfigActivity uses, so the two widget
			// kinds track their ids separately.
			ArrayList<Integer> widgetIds = PrefAdapter.getWidgetIdsResizable(this);
			widgetIds.add(mAppWidgetId);
			PrefAdapter.putWidgetIdsResizable(this, widgetIds);
			
			// UPDATE
			Intent intentForUpdate = new Intent();
			intentForUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			// The update broadcast names only this id.
			intentForUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { mAppWidgetId });
			sendBroadcast(intentForUpdate );

			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
			setResult(RESULT_OK, resultValue);
			finish();
	    }
	}
}
