/*
 * Picks the option panel for a search engine. An engine whose type is neither TRANSIT nor
 * OPTIONABLE, or whose id matches none of the listed engines, gets an inert maker that builds an
 * empty query and shows nothing. A matching id returns that engine's shared singleton. The
 * engine's encoding is then applied to whatever maker is returned, so the last engine handed a
 * singleton sets the encoding for every holder of it.
 */
package raix.snow69it.android.multiserch.option;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;

import raix.snow69it.android.multiserch.itementry.EngineEntry;
import raix.snow69it.android.multiserch.itementry.ItemEntry;
import raix.snow69it.android.multiserch.model.Const;

public class OptionMakerFactory {
    public static OptionMaker getOptionMaker(EngineEntry engine) {
        // Default result: every method does nothing, and getQueryStr returns an empty string.
        OptionMaker ret = new OptionMaker() {
            @Override public String getQueryStr(Context con, String keyText) { return ""; }
            @Override public void setUp(Context con, ViewGroup oroot) { }
            @Override public void setEncode(String enc) { }
            @Override public EditText tryFocusEditText() { return null; }
        };
        Log.v("OptionMakerFactory", engine.getName());

        if (!(   engine.getType() == ItemEntry.ItemType.TRANSIT
              || engine.getType() == ItemEntry.ItemType.OPTIONABLE)) return ret;

        // Ids are compared in turn and the first match wins; the engine must have a non-null id,
        // since eq calls equals on it.
        String entryId = engine.getId();
        if (eq(entryId, Const.EngineId.JP_NAVITME.text))
            ret = JpNavitimeOptionMaker.getInstance();
        else if (eq(entryId, Const.EngineId.JP_RAKUTEN_ICHIBA.text))
            ret = JpRakutenIchibaOptionMaker.getInstance();
        else if (eq(entryId, Const.EngineId.JP_RAKUTEN_AUCTION.text))
            ret = JpRakutenAuctionOptionMaker.getInstance();
        else if (eq(entryId, Const.EngineId.JP_IKKYU.text))
            ret = JpIkkyuOptionMaker.getInstance();
        else if (eq(entryId, Const.EngineId.JP_GDO.text))
            ret = JpGdoYoyakuOptionMaker.getInstance();
        else if (eq(entryId, Const.EngineId.JP_YAHOO_SHOPPING.text))
            ret = JpYahooShoppingOptionMaker.getInstance();
        else if (eq(entryId, Const.EngineId.JP_GOOGLE_TRANSIT.text))
            ret = JpGoogleTransitOptionMaker.getInstance();
        else if (eq(entryId, Const.EngineId.JP_GOOGLE_ROUTE.text))
            ret = JpGoogleTransitKeiroOptionMaker.getInstance();
        if (ret != null) ret.setEncode(engine.getEncode());
        return ret;
    }
    private static boolean eq(String target, String comparator) {
        return target.equals(comparator) ? true : false;
    }


}
