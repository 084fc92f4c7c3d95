/*
 * Collects the app's shared constants: observer event ids, file names and asset paths, list column
 * counts, pager page indices, overlay position codes with preference defaults, and small enums for
 * request codes, search engine ids, a two-state phase and system names. Nothing here holds state.
 * Other classes read these values, so editing a string changes the file names or ids they use,
 * including names of files already saved.
 */
package raix.snow69it.android.multiserch.model;

public class Const{

    public static final String ID_OBSERVE_FAVENGINE_ITEM_SELECTED = "ID_OBSERVE_FAVENGINE_ITEM_SELECTED";
    public static final String ID_OBSERVE_FAVENGINE_CATEGORY_SELECTED = "ID_OBSERVE_FAVENGINE_CATEGORY_SELECTED";
	public static final String ID_OBSERVE_DASHBOARD_CHANGED = "ID_OBSERVE_DASHBOARD_CHANGED";
    public static final String ID_OBSERVE_BOOKMARK_ITEM_CHANGED =
            "ID_OBSERVE_BOOKMARK_DIR_MOVED";
    public static final String ID_OBSERVE_CATEGORY_CHANGED = "ID_OBSERVE_CATEGORY_CHANGED";
    public static final String ID_OBSERVE_TOOLBAR_SEARCH_ICON_CHANGED = "ID_OBSERVE_TOOLBAR_SEARCH_ICON_CHANGED";
    public static final String ID_ITEM_SYSTEM_FAV_EDIT = "e_sys_favEdit";
    public static final String ID_OBSERVE_BROWSER_LOADED = "ID_OBSERVE_BROWSER_LOADED";
    public static final String ID_OBSERVE_SPEEDDIAL_ENTRY_CHANGED = "ID_OBSERVE_SPEEDDIAL_ENTRY_CHANGED";

    /**
     * Cap used by BrowserHistoryArrayList.addHistory: after each insert the list is trimmed back
     * to this many entries, dropping the oldest first.
     */
    public static final int MAX_BROWSER_HISTORY_NUM = 100;

    /** 相対パス **/
    public static final String PATH_FILE_TOOLBAR_SEARCH_ICON = "toolbar_search_icon.png";
    /**
     * Read and written by BrowserHistoryArrayList, holding a JSON array of history entries.
     */
    public static final String PATH_FILE_BROWSER_HISTORY = "browser_history.json";
    public static final String PATH_FILE_MYBOOKMARK = "mybookmark.json";
    public static final String PATH_DIR_ICON = "icon/";

    /** assets/***/
    public static final String PATH_ASSETS_ENGINE_JSON = "engine/engine.json";
	public static final String PATH_ASSETS_MYCATEGORY_JSON = "engine/mycategory.json";
    public static final String PATH_ASSETS_DEFAULT_FAVDEFAULT_JSON = "default/favDefault.json";
    public static final String PATH_ASSETS_CATEGORY_JSON = "engine/category.json";
    public static final String PATH_ASSETS_RELATION_JSON = "engine/group.json";
    public static final String PATH_ASSETS_DEFAULT_BOOKMARK_US_JSON = "default/bookmark.json";
    public static final String PATH_ASSETS_DEFAULT_BOOKMARK_JA_JSON = "default/bookmark_ja.json";
    public static final String PATH_ASSETS_DEFAULT_SPEEDDIAL_JSON = "default/speed_dial.json";
    public static final String URL_ASSETS_PRIVACY_POLYCY = "file:///android_asset/html/privacy.html";

    public static final String KEY_JSON_LOCALE_US = "us";
    public static final String KEY_JSON_LOCALE_JP = "jp";

	public static final String ADMOB_PUBLISHER_ID = "YOUR_ADMOB_PUBLISHER_ID";

    /***
     * 1行あたりの GridView の項目数。
     */
    public static final int COLUMNS_LIST_ITEM = 2;
    /**
     * The category grid uses the same rule with four items per row.
     */
    public static final int COLUMNS_LIST_CATEGORY = 4;

    public enum RequestCode{

        PREFERENCE,
        VOICE_INPUT,
        BARCODE_READER,
        EDIT_FAV_ENGINE;
    }

    /**
     * Consecutive page positions 0 to 3. An adapter that serves pages by position, such as
     * MyFragmentPagerAdapter, returns them in the order they were added, so these values hold only
     * if pages are added in this order.
     */
    public final static int PAGER_INDEX_SPEED_DIAL = 0;
    public final static int PAGER_INDEX_SELECT_ENGINE = 1;
    public final static int PAGER_INDEX_BOOKMARK = 2;
    public final static int PAGER_INDEX_BROWSER_HISSTORY = 3;

    public static final int NOTIFICATION_ID_START_SEARCH = 1;

    /**
     * text is not derived from the constant name (JP_ANDROIDER maps to e_jp_google_androider), so
     * code needing an engine id must read text rather than name().
     */
    public enum EngineId {

        JP_ALC("e_jp_alc"),
        JP_AMAZON("e_jp_amazon"),
        JP_ANDROIDER("e_jp_google_androider"),
        JP_ATCOSME("e_jp_atcosme"),
        JP_BING_WEB("e_jp_bing_web"),
        JP_BING_VIDEO("e_jp_bing_video"),
        JP_BING_IMAGE("e_jp_bing_image"),
        JP_BUYMA("e_jp_buyma"),
        JP_COOKPAD("e_jp_cookpad"),
        JP_FC2_VIDEO("e_jp_fc2_video"),
        JP_GDO("e_jp_gdo"),
        JP_GOO_DICTIONARY("e_jp_goo_dictionary"),
        JP_NAVITME("e_jp_navitime"),
        JP_GOOGLE_IMAGE("e_jp_google_image"),
        JP_GOOGLE_MAP("e_jp_google_map"),
        JP_GOOGLE_PLAY("e_jp_google_play"),
        JP_GOOGLE_ROUTE("e_jp_google_route"),
        JP_GOOGLE_TRANSIT("e_jp_google_transit"),
        JP_GOOGLE_WEB("e_jp_google_web"),
        JP_GURUNAVI("e_jp_gurunavi"),
        JP_HOTPEPPER("e_jp_hotpepper"),
        JP_IKKYU("e_jp_ikkyu"),
        JP_JARAN("e_jp_jaran"),
        JP_KAKAKUCOM("e_jp_kakakucom"),
        JP_RAKUTEN_AUCTION("e_jp_rakuten_auction"),
        JP_RAKUTEN_GOLF("e_jp_rakuten_golf"),
        JP_RAKUTEN_ICHIBA("e_jp_rakuten_ichiba"),
        JP_RAKUTEN_TRAVEL("e_jp_rakuten_travel"),
        JP_TABEROGU("e_jp_taberogu"),
        JP_WIKIPEDIA("e_jp_wikipedia"),
        JP_YAHOO_AUCTION("e_jp_yahoo_auction"),
        JP_YAHOO_CHIE("e_jp_yahoo_chie"),
        JP_YAHOO_DICTIONARY("e_jp_yahoo_dictionary"),
        JP_YAHOO_FINANCE("e_jp_yahoo_finance"),
        JP_YAHOO_GOODS("e_jp_yahoo_goods"),
        JP_YAHOO_IMAGE("e_jp_yahoo_image"),
        JP_YAHOO_SHOPPING("e_jp_yahoo_shopping"),
        JP_YAHOO_WEB("e_jp_yahoo_web"),
        JP_YOUTUBE("e_jp_youtube"),
        JP_ZOZOTOWN("e_jp_zozotown"),

        US_AMAZON("e_us_amazon"),
        US_ASK("e_us_ask"),
        US_BING_WEB("e_us_bing_web"),
        US_BING_VIDEO("e_us_bing_video"),
        US_BING_IMAGE("e_us_bing_image"),
        US_EBEY("e_us_ebey"),
        US_GOOGLE_IMAGE("e_us_google_image"),
        US_GOOGLE_MAP("e_us_google_map"),
        US_GOOGLE_PLAY("e_us_google_play"),
        US_GOOGLE_WEB("e_us_google_web"),
        US_NEWYORKTIMES("e_us_newyorktimes"),
        US_WIKIPEDIA("e_us_wikipedia"),
        US_WUNDERGROUND("e_us_wunderground"),
        US_YAHOO_NEWS("e_us_yahoo_news"),
        US_YAHOO_SHOPPING("e_us_yahoo_shopping"),
        US_YAHOO_TRAVEL("e_us_yahoo_travel"),
        US_YAHOO_WEB("e_us_yahoo_web"),
        US_YOUTUBE("e_us_youtube");

        public final String text;
        private EngineId(String text) {
            this.text = text;
        }
    }

    /**
     * Overlay position codes 0 to 7: six fixed anchors on the left and right edges, plus one
     * manual mode per side.
     */
    public static final int PREF_OVERLAY_POSITION_LEFT_TOP = 0;
    public static final int PREF_OVERLAY_POSITION_LEFT_MIDDLE = 1;
    public static final int PREF_OVERLAY_POSITION_LEFT_BOTTOM = 2;
    public static final int PREF_OVERLAY_POSITION_RIGHT_TOP = 3;
    public static final int PREF_OVERLAY_POSITION_RIGHT_MIDDLE = 4;
    public static final int PREF_OVERLAY_POSITION_RIGHT_BOTTOM = 5;
    public static final int PREF_OVERLAY_POSITION_LEFT_MANUAL = 6;
    public static final int PREF_OVERLAY_POSITION_RIGHT_MANUAL = 7;

    /**
     * Two phases keyed 0 and 1; of and increment rely on the keys matching declaration positions.
     */
    public enum Phase {
        CATEGORY(0), ITEM(1);

        public final int key;

        private Phase(int key) {
            this.key = key;
        }

        /**
         * Linear search over the constants; a key with no match returns null.
         */
        public static Phase of(int key) {
            for (Phase a : Phase.values()) {
                if (a.key == key) {
                    return a;
                }
            }
            return null;
        }


        /**
         * Steps to the next key and wraps past the last one. For ITEM (key 1), next becomes 2,
         * which exceeds length minus 1 (that is, 1), so it wraps to 0 and CATEGORY is returned.
         * phase must not be null.
         */
        public static Phase increment(Phase phase){
            int next = phase.key + 1;
            if(next > Phase.values().length - 1){
                next = 0;
            }
            return Phase.of(next);
        }
    }

    /**
     * The two history entries are the file names that HistoryFactory passes to openFileInput and
     * openFileOutput, one per HistoryList.
     */
    public enum Sys{

        HISTORY_FILE_KEYWORD("history.dat"),
        HISTORY_FILE_TRANSIT("history_transit.dat"),
        GOOGLE_ANALYTICS_ID("UA-XXXXXXXX-X");

        public final String text;
        private Sys(String text){
            this.text = text;
        }
    }

    //Preferenceのデフォルト値-------------------------------------------------//

    public static final int PREF_DEF_OVERLAY_POSITION = PREF_OVERLAY_POSITION_LEFT_TOP;
    public static final int PREF_DEF_OVERLAY_VERTICAL_POSITION_RATIO = 100;
    public static final int PREF_DEF_OVERLAY_HEIGHT = 245;
    public static final int PREF_DEF_OVERLAY_COLOR = 2;

    public static final boolean PREF_DEF_OVERLAY_ENABLE = false;
    public static final boolean PREF_DEF_OVERLAY_VIBRATION = true;
    public static final boolean PREF_DEF_OVERLAY_VISIBLE = true;

    public static final boolean PREF_DEF_SHOW_IN_STATUSBAR = false;

    public static final boolean PREF_DEF_SHOW_IME_STABLE = false;
}
