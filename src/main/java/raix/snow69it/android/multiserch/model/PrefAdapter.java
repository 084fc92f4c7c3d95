/*
 * Static accessors that read and write the app's settings and user data, each tied to one PrefKey
 * whose text is the stored key name. Values go through one of three paths: the PrefManager helper,
 * the default SharedPreferences through PreferenceManager, or, for the legacy favourite list only,
 * the private "SETTINGS" file. Engine id lists are resolved into EngineEntry objects through
 * ItemEntryManager, and speed dial items are saved as one JSON array string and rebuilt by
 * SpeedDialItemEntryManager. The only in-memory state is a static cache, which only the
 * in-app-browser flag uses, and it is filled on first read or on write.
 */
package raix.snow69it.android.multiserch.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

import raix.snow69it.android.multiserch.EngineNotFoundException;
import raix.snow69it.android.multiserch.itementry.EngineEntry;
import raix.snow69it.android.multiserch.itementry.ItemEntry;
import raix.snow69it.android.multiserch.itemmanager.ItemEntryManager;
import raix.snow69it.android.multiserch.itemmanager.SpeedDialItemEntryManager;

import sri.android.utility.PrefManager;
import sri.android.utility.Versatile;

public class PrefAdapter {
    //region Constants
    private static final boolean DEF_IS_CLASSIC_MODE = false;
    /**
     * Fallbacks used when nothing has been stored yet. Of these, only the searchbar-clearing flag
     * defaults to true.
     */
    private static final boolean DEF_USE_IN_APP_BROWSER = false;
    private static final boolean DEF_CLEAR_SEARCHBAR_KEYWORD = true;
    private static final boolean DEF_DISPLAY_ROTATION_ENABLE = false;
    /**
     * Name of the private preferences file. Only getFavEngineIdsLegacy reads it; every other
     * accessor uses PrefManager or the default preferences.
     */
    private static final String sharedPreference = "SETTINGS";
    //endregion

//region Enums

    public enum ThemeColor{
        /**
         * Persisted by ordinal, so the order of these constants is part of the stored format.
         * Inserting or reordering constants changes which colour old stored numbers mean;
         * appending at the end keeps them.
         */
        BLUE,PINK,GREEN,RED,PURPLE,ORANGE,BROWN,GRAY,BLACK
    }

    /**
     * 一番最初に表示されるメニュー
     * (スピードダイヤル・検索ページのいずれか)
     */
    public enum DefaultMenu {
        /**
         * The index values, not the ordinals, are what putDefaultMenu stores under
         * DEFAULT_MENU_INDEX.
         */
        SPEED_DIAL(0), //スピードダイヤル
        SEARCH(1), //検索ページ

        /**
         * Sentinel returned by of() when a stored index matches no menu. If it is stored, -1 reads
         * back as NULL again.
         */
        NULL(-1);
        public final int index;
        DefaultMenu(int index){
            this.index = index;
        }

        /**
         * Linear scan over all constants by index. For example, of(1) gives SEARCH, while of(5)
         * matches nothing and gives NULL instead of throwing.
         */
        public static DefaultMenu of(int index){
            DefaultMenu[] values = DefaultMenu.values();
            for (DefaultMenu dm : values){
                if(dm.index == index){
                    return dm;
                }
            }
            return NULL;
        }
    }

    /**
     * Each constant's text is the literal key written to storage, so renaming a constant is
     * harmless but changing its text loses the existing saved value. Some texts differ from the
     * constant name, for example SETTINGS_useOverlayVisible is stored as "useOverlayShow".
     */
    public enum PrefKey {
        VERSION_CODE("versionCode"),

        SETTINGS_dispOnStatusBar("dispOnStatusBar"),
        SETTINGS_useOverlay("useOverlay"),
        SETTINGS_viewIme("viewIme"),
        SETTINGS_useOverlayPosition("useOverlayPosition"),
        SETTINGS_useOverlayHeight("useOverlayHeight"),
        SETTINGS_useOverlayVerticalPositionRatio("SETTINGS_useOverlayVerticalPositionRatio"),
        SETTINGS_useOverlayVibration("useOverlayVibration"),
        SETTINGS_useOverlayVisible("useOverlayShow"),
        SETTINGS_useOverlayColor("useOverlayColor"),
        SETTINGS_searchbarPosition("SETTINGS_searchbarPosition"),
        SETTINGS_themeColor("themeColor_v2"),

        USERDATA_FAVENGINE_IDS_LEGACY("pref_favEngineIds"),
        CLASSIC_MODE("CLASSIC_MODE"),
        PHASE_OPTION("prefkey_PHASE_OPTION"), //拡張モード オプション
        SELECTED_CATEGORY_ID("prefkey_SELECTED_CATEGORY_ID"), //選択されているカテゴリID
        SELECTED_ENGINE_ID_BY_CATEGORY_ID("prefkey_SELECTED_ENGINE_ID_BY_CATEGORY_ID"), //カテゴリIDでの選択されているエンジンID
        SELECTED_ENGINE_ID_BY_CATEGORY("prefkey_SELECTED_ENGINE_ID_BY_CATEGORY"), //カテゴリでの選択されているエンジンID
        SEARCHWORD("prefkey_SEARCHWORD"),
        SEARCHWORD_TRANSIT_DEPATURE("prefkey_SEARCHWORD_TRANSIT_DEPATURE"),
        SEARCHWORD_TRANSIT_ARRIVAL("prefkey_SEARCHWORD_TRANSIT_ARRIVAL"),
        SEARCHWORD_TRANSIT_THROUGH("prefkey_SEARCHWORD_TRANSIT_THROUGH"),
        FAV_ENGINE_ID("FAV_ENGINE_ID"),
        BARCODE_ENGINELIST_INDEX("prefkey_BARCODE_ENGINELIST_INDEX"),
        CLEAR_SEARCHBAR_KEYWORD_WHEN_BOOT("prefkey_CLEAR_SEARCHBAR_WHEN_BOOT"),
        UUID("prefkey_UUID"),
        USE_IN_APP_BROWSER("prefkey_USE_IN_APP_BROWSER"),
        LAST_BROWSED_URL("prefkey_LAST_BROWSED_URL"),
        DISPLAY_ROTATION_ENABLE("prefkey_DISPLAY_ROTATION_ENABLE"),
        LAST_SEARCH_ENGINE_ID("prefkey_LAST_SEARCH_ENGINE_ID"),
        USER_AGENT_INDEX("prefkey_USER_AGENT_INDEX"),
        PRIVATE_MODE_FLAG("prefkey_PRIVATE_MODE_FLAG"),//プライベートモードフラグ
        FULL_SCREEN_FLAG("prefkey_FULL_SCREEN_FLAG"),//全画面表示フラグ
        BLOCK_LOAD_IMAGE_FLAG("prefkey_BLOCK_LOAD_IMAGE_FLAG"),//画像ロード禁止フラグ
        DEFAULT_MENU_INDEX("prefkey_DEFAULT_MENU_INDEX"),//初期メニュー index

        SPEED_DIAL_ENTRIES("prefkey_SPEED_DIAL_ENTRIES"),
        WIDGET_IDS_RESIZABLE("prefkey_WIDGET_IDS_RESIZABLE"),
        WIDGET_IDS("prefkey_WIDGET_IDS");
        /**
         * Storage key string; each getter and setter pair must use the same constant's text.
         */
        public final String text;

        PrefKey(String text) {
            this.text = text;
        }
    }
//endregion

    //cache
    private static HashMap<PrefKey, Object> chachePref = new HashMap<>();

    //region Legacy FavEngine IDs
    public static String[] getFavEngineIdsLegacy(Context context) {
        SharedPreferences sp = context.getSharedPreferences(sharedPreference, Context.MODE_PRIVATE);

        // The list is stored as one comma-separated string, for example "g,y,w".
        String ids = sp.getString(PrefKey.USERDATA_FAVENGINE_IDS_LEGACY.text, "");
        // This check is needed because "".split(",") returns a one-element array holding "", which
        // would look like one blank id.
        if (ids.equals("")) {
            return new String[]{};
        }
        return ids.split(",");
    }
    //endregion

    //region FavEngineId
    @Deprecated
    public static void putFavEngineIds(Context context, ArrayList<EngineEntry> ids) {
        // Joins the entry ids with commas and leaves no trailing comma, so entries A, B and C give
        // "A,B,C". An empty list stores "", which getFavEngineIds reads back as no entries.
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < ids.size(); i++) {
            sb.append(ids.get(i).getId());
            if(i < ids.size() - 1) {
                sb.append(",");
            }
        }

        PrefManager.putString(context, PrefKey.FAV_ENGINE_ID.text, sb.toString());

    }

    @Deprecated
    public static ArrayList<EngineEntry> getFavEngineIds(Context context) {
        // When nothing is stored, split yields [""], and the loop below skips that element.
        String[] ids =  PrefManager.getString(context, PrefKey.FAV_ENGINE_ID.text, "").split(",");
        ArrayList<EngineEntry> entries = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            // This also drops empty pieces that come from doubled or trailing commas, for example
            // "A,,B".
            if(ids[i].equals("")) continue;

            try {
                // Each id is turned back into a full entry. An id that no longer resolves is
                // logged and dropped, so the result can be shorter than the stored list.
                EngineEntry entry = ItemEntryManager.getInstance().newEntry(ids[i]);
                entries.add(entry);
            } catch (EngineNotFoundException e) {
                e.printStackTrace();
            }
        }

        return entries;
    }
    //endregion

//region SpeedDialEntries
    public static void putSpeedDialEntries(Context context, ArrayList<ItemEntry> speedDialItems ) throws JSONException {
        // Items are serialized in list order, so getSpeedDialEntries rebuilds them in the same
        // order.
        JSONArray jsonArray = new JSONArray();
        for (ItemEntry item : speedDialItems) {
            jsonArray.put(item.toJson());
        }
        PrefManager.putString(context, PrefKey.SPEED_DIAL_ENTRIES.text, jsonArray.toString());
    }

    public static ArrayList<ItemEntry> getSpeedDialEntries(Context context) throws JSONException, EngineNotFoundException {
        String jsonStr = PrefManager.getString(context, PrefKey.SPEED_DIAL_ENTRIES.text, "");
        // If nothing has been saved yet, the "" default makes the JSONArray constructor throw
        // JSONException, so callers get that exception instead of an empty list.
        JSONArray jsonArray = new JSONArray(jsonStr);
        ArrayList<ItemEntry> speedDialItems = new ArrayList<>();
        // Fills the list passed in rather than returning a new one.
        SpeedDialItemEntryManager.jsonToEntry(context, jsonArray, speedDialItems);
        return speedDialItems;
    }
//endregion

    //region WidgetIds

    public static final String pref_pre_widgetId = "pre_widgetId";

    public static void putWidgetIds(Context context, ArrayList<Integer> widgetIds) {
        // Normal and resizable widget ids are kept as two separate lists under different keys, and
        // each setter replaces its whole list.
        PrefManager.putListInt(context, PrefKey.WIDGET_IDS.text, widgetIds);
    }

    public static ArrayList<Integer> getWidgetIds(Context context) {
        // A fresh empty list is the fallback when nothing is stored.
        return PrefManager.getListInt(context, PrefKey.WIDGET_IDS.text, new ArrayList<Integer>());
    }

    public static void putWidgetIdsResizable(Context context, ArrayList<Integer> widgetIds) {
        PrefManager.putListInt(context, PrefKey.WIDGET_IDS_RESIZABLE.text, widgetIds);
    }

    public static ArrayList<Integer> getWidgetIdsResizable(Context context) {
        return PrefManager.getListInt(context, PrefKey.WIDGET_IDS_RESIZABLE.text, new ArrayList<Integer>());
    }

    /**
     * Private: the stored id is written only by getUUID.
     */
    private static void putUUID(Context context, String value) {
        PrefManager.putString(context, PrefKey.UUID.text, value);
    }

    /**
     * Creates the id lazily. The first call generates one and saves it, and every later call
     * returns the saved value instead of a new one.
     */
    public static String getUUID(Context context) {
        String uuid = PrefManager.getString(context, PrefKey.UUID.text, "");
        if(uuid.equals("")) {
            uuid = Versatile.getUUID();
            putUUID(context, uuid);
        }

        return uuid;
    }
    //endregion

    //region LastBrowsedUrl
    public static void putLastBrowsedUrl(Context context, String value) {
        PrefManager.putString(context, PrefKey.LAST_BROWSED_URL.text, value);
    }

    public static String getLastBrowsedUrl(Context context) {
        // Returns "" when no URL has been saved.
        return PrefManager.getString(context, PrefKey.LAST_BROWSED_URL.text, "");
    }

    //endregion

    //region LastSearchEngineId
    public static void putLastSearchEngineID(Context context, String value) {
        PrefManager.putString(context, PrefKey.LAST_SEARCH_ENGINE_ID.text, value);
    }

    public static String getLastSearchEngineID(Context context) {
        return PrefManager.getString(context, PrefKey.LAST_SEARCH_ENGINE_ID.text, "");
    }
//endregion

    public static void putUseInAppBrower(Context context, boolean value) {
        // The cache is updated before persisting, so the next getUseInAppBrower returns the new
        // value without reading storage.
        chachePref.put(PrefKey.USE_IN_APP_BROWSER, value);
        PrefManager.putBoolean(context, PrefKey.USE_IN_APP_BROWSER.text, value);
    }

    public static boolean getUseInAppBrower(Context context) {
        boolean value;
        Object data = chachePref.get(PrefKey.USE_IN_APP_BROWSER);
        // Also false when nothing is cached yet, because get returns null and null is not an
        // instance of Boolean.
        if(data instanceof Boolean) {
            value = (boolean) data;
        }
        else {
            // On the first read, the value comes from storage (false if never set) and is cached
            // for the rest of the process.
            value = PrefManager.getBoolean(context, PrefKey.USE_IN_APP_BROWSER.text, DEF_USE_IN_APP_BROWSER);
            chachePref.put(PrefKey.USE_IN_APP_BROWSER, value);
        }
        return value;
    }

    public static void putDisplayRotationEnable(Context context, boolean value) {
        PrefManager.putBoolean(context, PrefKey.DISPLAY_ROTATION_ENABLE.text, value);
    }

    public static boolean getDisplayRotatioEnable(Context context) {
        return PrefManager.getBoolean(context, PrefKey.DISPLAY_ROTATION_ENABLE.text, DEF_DISPLAY_ROTATION_ENABLE);
    }


    public static void putClearSearchbarKeyword(Context context, boolean value) {
        PrefManager.putBoolean(context, PrefKey.CLEAR_SEARCHBAR_KEYWORD_WHEN_BOOT.text, value);
    }

    public static boolean getClearSearchbarKeyword(Context context) {
        return PrefManager.getBoolean(context, PrefKey.CLEAR_SEARCHBAR_KEYWORD_WHEN_BOOT.text, DEF_CLEAR_SEARCHBAR_KEYWORD);
    }

    public static void putClassicMode(Context context, boolean isClassicMode) {
        PrefManager.putBoolean(context, PrefKey.CLASSIC_MODE.text, isClassicMode);
    }

    public static boolean getClassicMode(Context context) {
        return PrefManager.getBoolean(context, PrefKey.CLASSIC_MODE.text, DEF_IS_CLASSIC_MODE);
    }

    //region ThemeColor
    public static void putThemeColor(Context context, ThemeColor themeColor) {
        // Saves the ordinal: with the declared order, RED is saved as 3.
        PrefManager.putInt(context, PrefKey.SETTINGS_themeColor.text, themeColor.ordinal());
    }

    public static ThemeColor getThemeColor(Context context) {
        int def = ThemeColor.BLUE.ordinal();
        // Falls back to BLUE's ordinal (0) when nothing is stored.
        int themeColorNum = PrefManager.getInt(context, PrefKey.SETTINGS_themeColor.text, def);
        ThemeColor themeColor;
        try {
            themeColor = ThemeColor.values()[themeColorNum];
        }catch (Exception ex) {
            themeColor = ThemeColor.BLUE;
        }
        return themeColor;
    }
    //endregion

    //region SearchBar Position
    public static void putSearchBarPosition(Context context, int position) {
        PrefManager.putInt(context, PrefKey.SETTINGS_searchbarPosition.text, position);
    }

    /**
     * The second argument is only the fallback returned when no position has been saved; it is not
     * stored.
     */
    public static int getSearchBarPosition(Context context, int position) {
        return PrefManager.getInt(context, PrefKey.SETTINGS_searchbarPosition.text, position);
    }
    //endregion


    //region DefaultMenu
    public static DefaultMenu getDefaultMenu(Context context) {
        // When nothing is stored, the default is SPEED_DIAL's index 0. An unknown stored index
        // comes back as NULL.
        int index = PrefManager.getInt(context, PrefKey.DEFAULT_MENU_INDEX.text, DefaultMenu.SPEED_DIAL.index);
         return DefaultMenu.of(index);
    }

    public static void putDefaultMenu(Context context, DefaultMenu defaultMenu) {
        PrefManager.putInt(context, PrefKey.DEFAULT_MENU_INDEX.text, defaultMenu.index);
    }
    //endregion


    //region SearchWord CategoryId
    public static String getSelectedCategoryId(Context context, String def) {
        // The caller chooses the fallback that is returned when no category has been saved.
        return PrefManager.getString(context, PrefKey.SELECTED_CATEGORY_ID.text, def);
    }

    public static void putSelectedCategoryId(Context context, String value) {
        PrefManager.putString(context, PrefKey.SELECTED_CATEGORY_ID.text, value);
    }

    //endregion

    //region Transit arrival
    //到着
    public static String getSearchwordTransitArrival(Context context, String def) {
        return PrefManager.getString(context, PrefKey.SEARCHWORD_TRANSIT_ARRIVAL.text, def);
    }
    public static void putSearchwordTransitArrival(Context context, String value) {
        PrefManager.putString(context, PrefKey.SEARCHWORD_TRANSIT_ARRIVAL.text, value);
    }
//endregion

    //region Transit depature
    //出発
    public static String getSearchwordTransitDepature(Context context, String def) {
        return PrefManager.getString(context, PrefKey.SEARCHWORD_TRANSIT_DEPATURE.text, def);
    }
    public static void putSearchwordTransitDepature(Context context, String value) {
        PrefManager.putString(context, PrefKey.SEARCHWORD_TRANSIT_DEPATURE.text, value);
    }
    //endregion

    //region Transit through
    //経由
    public static String getSearchwordTransitThrough(Context context, String def) {
        return PrefManager.getString(context, PrefKey.SEARCHWORD_TRANSIT_THROUGH.text, def);
    }
    public static void putSearchwordTransitThrough(Context context, String value) {
        PrefManager.putString(context, PrefKey.SEARCHWORD_TRANSIT_THROUGH.text, value);
    }

    //endregion


    //region SelectedEngineId ByCategory
    public static String getSelectedEngineId(Context context, String def) {
        // Keeps one engine id under the SELECTED_ENGINE_ID_BY_CATEGORY key, not one per category;
        // the _BY_CATEGORY_ID key is not touched here.
        return PrefManager.getString(context, PrefKey.SELECTED_ENGINE_ID_BY_CATEGORY.text, def);
    }

    public static void putSelectedEngineId(Context context, String value) {
        PrefManager.putString(context, PrefKey.SELECTED_ENGINE_ID_BY_CATEGORY.text, value);
    }

    //endregion

    //region DisplayOnStatusBar
    public static boolean getDispOnStatusBar(Context context) {
        // Reads straight from the default SharedPreferences, not through PrefManager, so the
        // setter must use the same store.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(PrefKey.SETTINGS_dispOnStatusBar.text, false);
    }

    public static void putDispOnStatusBar(Context context, boolean value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(PrefKey.SETTINGS_dispOnStatusBar.text, value);
        // commit() writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }


//endregion

    //region OverlaySearchBarEnabled
    public static boolean getOverlayEnabled(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(PrefKey.SETTINGS_useOverlay.text, false);
    }

    public static void putOverlayEnabled(Context context, boolean value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(PrefKey.SETTINGS_useOverlay.text, value);
        editor.commit();
    }
//endregion

    //region OverlayPosition
    public static int getOverlayPosition(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Stored as a string and parsed back; a non-numeric stored value makes Integer.valueOf
        // throw NumberFormatException.
        return Integer.valueOf(sp.getString(PrefKey.SETTINGS_useOverlayPosition.text, String.valueOf(Const.PREF_DEF_OVERLAY_POSITION)));
    }

    public static void putOverlayPosition(Context context, int value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        // Saved as a string to match getOverlayPosition, which reads it with getString. Storing an
        // int under this key would make that getString throw ClassCastException.
        editor.putString(PrefKey.SETTINGS_useOverlayPosition.text, String.valueOf(value));
        editor.commit();
    }
//endregion

    //region OverlayHeight
    public static int getOverlayHeight(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Same string storage.
        return Integer.valueOf(sp.getString(PrefKey.SETTINGS_useOverlayHeight.text, String.valueOf(Const.PREF_DEF_OVERLAY_HEIGHT)));
    }

    public static void putOverlayHeight(Context context, int value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        // Saved as a string for the same reason: getOverlayHeight parses it back with getString.
        editor.putString(PrefKey.SETTINGS_useOverlayHeight.text, String.valueOf(value));
        editor.commit();
    }
//endregion

    //region OverlayVerticalPositionRatio //オーバレイ垂直の位置割合
    public static int getOverlayVerticalPositionRatio(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Same string storage.
        return Integer.valueOf(sp.getString(PrefKey.SETTINGS_useOverlayVerticalPositionRatio.text, String.valueOf(Const.PREF_DEF_OVERLAY_VERTICAL_POSITION_RATIO)));
    }

    public static void putOverlayVerticalPositionRatio(Context context, int value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        // Also written as a string, so it round-trips through getOverlayVerticalPositionRatio.
        editor.putString(PrefKey.SETTINGS_useOverlayVerticalPositionRatio.text, String.valueOf(value));
        editor.commit();
    }
//endregion

    //region OverlayVisible
    public static boolean getOverlayVisible(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.getBoolean(PrefKey.SETTINGS_useOverlayVisible.text, true);
        // Defaults to true, so the overlay counts as visible until it is turned off.
        return sp.getBoolean(PrefKey.SETTINGS_useOverlayVisible.text, true);
    }

    public static void putOverlayVisible(Context context, boolean value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(PrefKey.SETTINGS_useOverlayVisible.text, value);
        editor.commit();
    }
//endregion

    //region OverlaVibration
    public static boolean getOverlayVibration(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Vibration is on by default.
        return sp.getBoolean(PrefKey.SETTINGS_useOverlayVibration.text, true);
    }

    public static void putOverlayVibration(Context context, boolean value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(PrefKey.SETTINGS_useOverlayVibration.text, value);
        editor.commit();
    }

//endregion

    //region viewIme
    public static boolean getBootAppAndSearch(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // This value is stored under the "viewIme" key even though the accessors are named
        // BootAppAndSearch.
        return sp.getBoolean(PrefKey.SETTINGS_viewIme.text, false);
    }

    public static void putBootAppAndSearch(Context context, boolean value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(PrefKey.SETTINGS_viewIme.text, value);
        editor.commit();
    }

//endregion

    //region BarcodeEngineListIndex
    public static int getBarcodeEngineListIndex(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to index 0 when nothing is stored; stored as an int in the default preferences.
        return sp.getInt(PrefKey.BARCODE_ENGINELIST_INDEX.text, 0);
    }

    public static void putBarcodeEngineListIndex(Context context, int value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(PrefKey.BARCODE_ENGINELIST_INDEX.text, value);
        editor.commit();
    }
//endregion

    //region UserAgent
    public static int getUserAgentIndex(Context context) {
        // Index 0 is returned until another index is saved.
        return PrefManager.getInt(context, PrefKey.USER_AGENT_INDEX.text, 0);
    }

    public static void putUserAgentIndex(Context context, int value) {
        PrefManager.putInt(context, PrefKey.USER_AGENT_INDEX.text, value);
    }
    //endregion

    //region PrivateModeFlag
    public static boolean getPrivateModeFlag(Context context) {
        // Private mode is off until a value is saved.
        return PrefManager.getBoolean(context, PrefKey.PRIVATE_MODE_FLAG.text, false);
    }

    public static void putPrivateModeFlag(Context context, boolean value){
        PrefManager.putBoolean(context, PrefKey.PRIVATE_MODE_FLAG.text, value);
    }
    //endregion

    //region FullScreen
    public static boolean getFullScreenFlag(Context context) {
        // Defaults to false when nothing has been saved.
        return PrefManager.getBoolean(context, PrefKey.FULL_SCREEN_FLAG.text, false);
    }

    public static void putFullScreenFlag(Context context, boolean value) {
        PrefManager.putBoolean(context, PrefKey.FULL_SCREEN_FLAG.text, value);
    }
    //endregion

    //region LoadWebImage
    public static boolean getBlockLoadImageFlag(Context context) {
        // Image blocking is off by default.
        return PrefManager.getBoolean(context, PrefKey.BLOCK_LOAD_IMAGE_FLAG.text, false);
    }

    public static void putBlockLoadImageFlag(Context context, boolean value) {
        PrefManager.putBoolean(context, PrefKey.BLOCK_LOAD_IMAGE_FLAG.text, value);
    }
    //endregion
}
