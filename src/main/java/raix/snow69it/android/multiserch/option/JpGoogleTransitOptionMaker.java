/*
 * Supplies the option panel for a transit search on the option_ja_transit layout, sharing it with
 * the route variant. It hands setup and query building to a JpTransitViewer through its
 * GoogleTransit methods. A single shared instance is used, so its viewer's fields last from setUp
 * through getQueryStr.
 */
package raix.snow69it.android.multiserch.option;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import raix.snow69it.android.multiserch.R;

public class JpGoogleTransitOptionMaker extends OptionMakerAbstract{
	private final String TAG = JpGoogleTransitOptionMaker.class.getSimpleName();
	private static final JpGoogleTransitOptionMaker instance = new JpGoogleTransitOptionMaker();

	private JpGoogleTransitOptionMaker() {
		super();
	}

	public static JpGoogleTransitOptionMaker getInstance() {
		return instance;
	}

	/**
	 * The viewer belongs to the singleton, so every use of this maker shares one set of form
	 * widgets.
	 */
	private JpTransitViewer viewer = new JpTransitViewer();

	@Override
	protected int getResLayout() {
		return R.layout.option_ja_transit;
	}

	@Override
	protected void initView(View baseView) {
	}

	@Override
	public EditText tryFocusEditText() {
		viewer.etDeparture.requestFocusFromTouch();
		return viewer.etDeparture;
	}

	@Override
	public void setUp(Context context, ViewGroup parent) {
		super.setUp(context, parent);
		// The baseView prepared by super.setUp is passed on to the viewer for its transit layout
		// setup.
		viewer.setUpGoogleTransit(context, parent, baseView);
	}

	/**
	 * Compared with the route variant, this adds keys for time type, sort, date and time. toString
	 * returns the key.
	 */
	enum Param {
		DEPERTURE("saddr"), ARRIVAL("daddr"),
		TIME_CONDITION("ttype"), SORT_CONDITION("sort"),
		DATE("date"), TIME("time"),
        DIRFLG("dirflg");

		public final String text;

		private Param(final String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return this.text;
		}
	}

    @Override
    public String getQueryStr(Context context, String keyword) {
        // The query string is built wholly by the viewer, using the inherited encode value.
        return viewer.getQueryStrGoogleTransit(context, keyword, encode);
    }

}
