/*
 * Supplies the option panel for a route search that uses the option_ja_transit layout. It hands
 * the widget setup and the query building to a JpTransitViewer through its GoogleKeiro methods. A
 * single shared instance is used, and its viewer keeps the form's fields between setUp and
 * getQueryStr.
 */
package raix.snow69it.android.multiserch.option;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import raix.snow69it.android.multiserch.R;

public class JpGoogleTransitKeiroOptionMaker extends OptionMakerAbstract{
    private final String TAG = JpGoogleTransitKeiroOptionMaker.class.getSimpleName();
    /**
     * One instance is created eagerly and shared by every caller.
     */
    private static final JpGoogleTransitKeiroOptionMaker instance =
            new JpGoogleTransitKeiroOptionMaker();

    private JpGoogleTransitKeiroOptionMaker() {
        super();
    }

    public static JpGoogleTransitKeiroOptionMaker getInstance() {
        return instance;
    }

    /**
     * The viewer belongs to the singleton, so its widget state is shared by every use of this
     * maker.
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
        // Focus goes to the viewer's departure field, and that field is returned.
        viewer.etDeparture.requestFocusFromTouch();
        return viewer.etDeparture;
    }

    @Override
    public void setUp(Context context, ViewGroup parent) {
        super.setUp(context, parent);
        // This runs after super.setUp, so the viewer is handed the baseView the base class has
        // just prepared.
        viewer.setUpGoogleKeiro(context, parent, baseView);
    }

    enum Param {
        /**
         * Maps each route field to its query key, and toString returns the key.
         */
        DEPERTURE("saddr"), ARRIVAL("daddr"), DIR_FLAG("dirflg");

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
        // The whole query string comes from the viewer, which is passed the inherited encode
        // value.
        return viewer.getQueryStrGoogleKeiro(context, keyword, encode);
    }

}
