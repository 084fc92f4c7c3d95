/*
 * Sets up the transit-route option panel by inflating its layout through the superclass and
 * handing the views to a JpTransitViewer, which builds the query string with the inherited encode
 * setting. tryFocusEditText focuses the viewer's departure field. Param maps readable names to
 * query keys.
 */
package raix.snow69it.android.multiserch.option;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import raix.snow69it.android.multiserch.R;

public class JpNavitimeOptionMaker extends OptionMakerAbstract {
	@SuppressWarnings("unused")
	private final String TAG = JpNavitimeOptionMaker.class.getSimpleName();
	
	private static final JpNavitimeOptionMaker instance = new JpNavitimeOptionMaker();

	/**
	 * Created once along with the singleton, so all calls share the same viewer and its departure
	 * field.
	 */
	private JpTransitViewer viewer = new JpTransitViewer();

	private JpNavitimeOptionMaker() {}
	
	public static JpNavitimeOptionMaker getInstance() { return instance; }

	@Override
	protected int getResLayout() { return R.layout.option_ja_transit; }

	@Override
	protected void initView(View baseView) {}

	@Override
	public EditText tryFocusEditText() {
		viewer.etDeparture.requestFocusFromTouch();
		return viewer.etDeparture;
	}

	/**
	 * toString returns the query key, so a constant can be concatenated straight into a query.
	 */
	public static enum Param {
		DEPERTURE("orvStationName"),
		ARRIVAL("dnvStationName"),
		TRANSIT("thrStationSelect1"),
		TIME_CONDITION("basis"),
		SORT_CONDITION("sort"),
		YEAR_MONTH("month"),
		DAY("day"),
		HOUR("hour"),
		MINUTE("minute"),
		SHINKANSEN("sprexprs"),
		AIRPLANE("airplane")
		;
		
		public final String text;
		
		@Override
		public String toString() { return text; }

		private Param(String text) { this.text = text; }
	}
	
	@Override
	public String getQueryStr(Context context, String keyword) {
		return viewer.getQueryStrNavitime(context, keyword, encode);

	}
	
	public void setUp(Context context, ViewGroup parent) {
		super.setUp(context, parent);
		
		viewer.setUpGooRosen(context, parent, baseView);
	}
	
	public class EditorActionListener_ implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Returning false leaves the editor action to the platform's default handling.
			return false;
		}		
	}
}
