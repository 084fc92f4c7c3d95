/*
 * Keeps the ordered list of speed-dial items, loaded once by init and written back by save. init
 * first initialises the shared ItemEntryManager, because jsonToEntry builds engine items through
 * its newEntry. load tries stored speed-dial entries, then favourite engines, then a per-locale
 * default list from assets. Edits through setEntries, addEntry and deleteEntry stay in memory
 * until save stores them, notifies observers and asks resizable widgets to refresh.
 */
package raix.snow69it.android.multiserch.itemmanager;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import raix.snow69it.android.multiserch.EngineNotFoundException;
import raix.snow69it.android.multiserch.itementry.BookmarkEntry;
import raix.snow69it.android.multiserch.itementry.EngineEntry;
import raix.snow69it.android.multiserch.itementry.ItemEntry;
import raix.snow69it.android.multiserch.model.PrefAdapter;

import sri.android.utility.IOUtil;
import sri.android.utility.ObserverCenter;
import sri.java.util.JVersatile;

public class SpeedDialItemEntryManager {

	private final String TAG = SpeedDialItemEntryManager.class.getSimpleName();
	private Context context;
	private static final SpeedDialItemEntryManager instance = new SpeedDialItemEntryManager();
    /**
     * getEntries and setEntries copy the list, so callers hold a different list object from this
     * field.
     */
    private ArrayList<ItemEntry> speedDialEntries = new ArrayList<ItemEntry>();
	private boolean inited = false;

	private SpeedDialItemEntryManager() {
		// クラスを直接newさせない
	}

	/**
	 * インスタンスを取得する。
	 *
	 * @return インスタンス
	 */
	public static SpeedDialItemEntryManager getInstance() {
		return instance;
	}


	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		return buf.toString();
	}

	public void init(final Context context) {
		// The context is replaced on every call, while loading happens only on the first.
		this.context = context;
		if(!inited){
			// Must run before load, since default items are built from the engine definitions of
			// that manager.
			ItemEntryManager.getInstance().init(context);
			inited = true;

			speedDialEntries = load();

		}
	}

	private ArrayList<ItemEntry> load(){
		ArrayList<ItemEntry> items = new ArrayList<>();

		try {
			items = PrefAdapter.getSpeedDialEntries(context);
			// An empty stored list, or a parse or engine error, falls through to the next source;
			// after an error items is still the empty list created above.
			if(items.size() >= 1) return items;
		} catch (JSONException | EngineNotFoundException e) { }

		//TODO 以降の処理がどの程度必要か確認

		ArrayList<EngineEntry> engines = PrefAdapter.getFavEngineIds(context);
		// Favourite engines are appended to the list from above, which is empty at this point.
		for(EngineEntry engine : engines){
			items.add(engine);
		}

		// 登録がなければアセットのデフォルトスピードダイヤルを使う
		if (items.size() < 1) {
			try {
				String jsonString = IOUtil.getTextFromAssets(context, "default/speed_dial.json", IOUtil.ENCODE.UTF8);
				Locale loc = context.getResources().getConfiguration().locale;

				JSONArray entryArray;
				JSONObject defSpeedDial = new JSONObject(jsonString);
				// Only the exact Japan locale picks the jp list; every other locale, including
				// Japanese with no country, uses us.
				if (loc.equals(Locale.JAPAN)) entryArray = defSpeedDial.getJSONArray("jp");
				else entryArray = defSpeedDial.getJSONArray("us");
				// A failure reading the asset or choosing the array is logged and leaves items
				// empty.
				jsonToEntry(context, entryArray, items);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return items;
	}

	public ArrayList<ItemEntry> getEntries(){
		return new ArrayList<>(speedDialEntries);
	}

	public void setEntries(ArrayList<ItemEntry> speedDialEntries){
		this.speedDialEntries = new ArrayList<>(speedDialEntries);
	}

	public void addEntry(ItemEntry entry){
		speedDialEntries.add(entry);
	}

	public void deleteEntry(ItemEntry entry){
		// Removes the first element equal to entry; nothing changes if there is none.
		speedDialEntries.remove(entry);
	}

	public void save(){
		try {
			// If storing throws, the notification and the widget broadcast are skipped.
			PrefAdapter.putSpeedDialEntries(context, speedDialEntries);
			ObserverCenter.getInstanse().notify("ID_OBSERVE_SPEEDDIAL_ENTRY_CHANGED", this, null);
			ArrayList<Integer> widgetIds = PrefAdapter.getWidgetIdsResizable(context);
			// The update broadcast goes out only when at least one resizable widget id is stored.
			if (widgetIds.size() > 0) {
				Intent _intent = new Intent();
				_intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				_intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, JVersatile.toArray(widgetIds));
				context.sendBroadcast(_intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Converts each JSON object in src to an item and appends it to speedDialItems in src order.
	 * An element with no readable type, or whose bookmark data or engine id cannot become an
	 * entry, is skipped, while an element that is not an object throws out of the loop.
	 */
	public static void jsonToEntry(final Context context, JSONArray src, ArrayList<ItemEntry> speedDialItems) throws JSONException {
		JSONObject jsonObj;
		for(int i=0; i<src.length(); i++){
			jsonObj = src.getJSONObject(i);
			String idStr;

			ItemEntry itemEntry = null;
			ItemEntry.ItemType type;
			try {
				type = ItemEntry.ItemType.of((String)jsonObj.get("type"));
			} catch (JSONException ex) {
				ex.printStackTrace();
				continue;
			}
			// Engine-backed types share one path that looks the id up in ItemEntryManager's engine
			// definitions, so that manager must be initialised first.
			switch (type){
				case BOOKMARK:
					try {
						itemEntry = BookmarkEntry.newInstance(
								context, jsonObj);
					} catch (JSONException ex) {
						ex.printStackTrace();
						continue;
					}
					break;

				case TRANSIT:
				case KEYWORD:
				case OPTIONABLE:
					try {
						idStr = jsonObj.getString("id");
						itemEntry = ItemEntryManager.getInstance().newEntry(idStr);
					} catch (JSONException ex) {
						ex.printStackTrace();
						continue;
					} catch (EngineNotFoundException e) {
						e.printStackTrace();
						continue;
					}

					break;
				// Other types leave itemEntry null, so nothing is added.
				default:
					break;
			}
			if(itemEntry != null){
				speedDialItems.add(itemEntry);
			}
		}
	}
}
