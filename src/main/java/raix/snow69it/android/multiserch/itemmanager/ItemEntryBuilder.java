/*
 * Builds, for each category, the list of engine entries shown under it and picks one selected
 * engine per category. getMasterMap loads the engine master from engine/engine.json, the locale's
 * category-to-engine relation and the saved per-category engine ids, then fills the map one
 * category at a time. The user-engine category takes its engines from saved favourites, then
 * legacy favourites, then bundled defaults; every other category takes the ids listed for it in
 * the relation. The loaded data and the context are kept in fields, so newEntry depends on
 * getMasterMap having run on the same builder first.
 */
package raix.snow69it.android.multiserch.itemmanager;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import raix.snow69it.android.multiserch.EngineNotFoundException;
import raix.snow69it.android.multiserch.itementry.CategoryEntry;
import raix.snow69it.android.multiserch.itementry.EngineEntry;
import raix.snow69it.android.multiserch.model.PrefAdapter;
import raix.snow69it.android.multiserch.util.IppatsuKunUtil;

import sri.android.utility.D;
import sri.android.utility.IOUtil;
import sri.android.utility.Versatile;

public class ItemEntryBuilder {

	private final String TAG = ItemEntryBuilder.class.getSimpleName();
	/*
	 * static
	 */
	private static final ItemEntryBuilder instance = new ItemEntryBuilder();

	/*
	 * members
	 */
	private HashMap<CategoryEntry,ArrayList<EngineEntry>> master = new HashMap<CategoryEntry,ArrayList<EngineEntry>>();
	private JSONObject relationByLocale;
	private Context context;
	private JSONObject defaultIds;
	private JSONObject engineMaster;

	/*
	 * constructor
	 */
	private ItemEntryBuilder() {
	}

	/*
	 * static method
	 */
	public static ItemEntryBuilder getInstance() {
		return instance;
	}
	public static ItemEntryBuilder newInstance(){
		return new ItemEntryBuilder();
	}

	/*
	 * member method
	 */
	public HashMap<CategoryEntry,ArrayList<EngineEntry>> getMasterMap(Context context,ArrayList<CategoryEntry> categoryEntries) {
		this.context = context;
		engineMaster = getEngineMaster(context);
		relationByLocale = IppatsuKunUtil.getRelationByLocale(context);
		try {
			// A stored value that is not JSON object text fails to parse and leaves defaultIds
			// empty.
			defaultIds = new JSONObject(PrefAdapter.getSelectedEngineId(context, ""));
		} catch (JSONException e1) {
			defaultIds = new JSONObject();
			e1.printStackTrace();
		}
		// Any category without a saved engine defaults to the first id in its relation array; for
		// example, a key mapped to ["e_a","e_b"] gets "e_a".
		for(Iterator<String> ite = relationByLocale.keys();ite.hasNext();){
			final String key = ite.next();
			if(!defaultIds.has(key)){
				try {
					final JSONArray engines = relationByLocale.getJSONArray(key);
					defaultIds.put(key,engines.getString(0));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		for (CategoryEntry category : categoryEntries) {
			master.put(category,makeEngineEntries(category));
			// Must follow the put above, because setSelected reads the list back from master.
			setSelected(category);
		}
		return master;
	}
	/*
	 * private member method
	 */
	private JSONObject getEngineMaster(Context context){
		try {
			final String json = IOUtil.getTextFromAssets(context, "engine/engine.json", IOUtil.ENCODE.UTF8);
			engineMaster = new JSONObject(json);
			return engineMaster;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached when the asset can't be read or parsed; getMasterMap then stores this null in
		// engineMaster.
		return null;
	}
	private ArrayList<EngineEntry> makeEngineEntries(CategoryEntry category){
		ArrayList<EngineEntry> _engineEntries = new ArrayList<EngineEntry>();
		if(category.getId().equals("c_user_engine")){
			_engineEntries = getFavEntries_(context);
		}else{
			final ArrayList<String> engineIds = getEngineIdsByCategory(category);
			for(Iterator<String> ite = engineIds.iterator();ite.hasNext();){
				final String id = ite.next();
				try {
					// An id missing from the engine master is skipped, so the list can be shorter
					// than the relation array.
					final EngineEntry entry = newEntry(id);
					_engineEntries.add(entry);
				} catch (EngineNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return _engineEntries;
	}
	// user settings first, then legacy settings, then the bundled defaults
	private ArrayList<EngineEntry> getFavEntries_(Context context){
		ArrayList<EngineEntry> entries = new ArrayList<EngineEntry>();
		entries = getFavEntriesWithUser(context);
		if(entries.size() == 0){
			entries = getFavEntriesWithLegacy_(context);
		}
		if(entries.size() == 0){
			entries = getFavEntriesWithDefault_(context);
		}
		return entries;
	}

	private void setSelected(CategoryEntry category){
		final ArrayList<EngineEntry> _engineEntries = master.get(category);
		// A category with no engines is left without a selected engine.
		if(_engineEntries.size() != 0){
			EngineEntry selectedEngine = null;
			int i = 0;
			try {
				String defID = "";
				if(defaultIds.has(category.getId())){
					defID = defaultIds.getString(category.getId());
				}
				for(Iterator<EngineEntry> ite = _engineEntries.iterator();ite.hasNext();){
					final EngineEntry entry = ite.next();
					// If the saved id is missing or matches nothing, the first engine is chosen.
					// The choice is then written back to defaultIds.
					if(defID.equals(entry.getId())){
						selectedEngine = _engineEntries.get(i);
						break;
					}
					i++;
				}
				if(selectedEngine == null){
					selectedEngine = _engineEntries.get(0);
				}
				selectedEngine.setSelected(true);
				defaultIds.put(category.getId(), selectedEngine.getId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	private ArrayList<EngineEntry> getFavEntriesWithDefault_(Context context) {
		JSONArray favDefByLocale;
		ArrayList<EngineEntry> entries = new ArrayList<EngineEntry>();
		final JSONObject favDefEntries = IppatsuKunUtil.getJson(context, "default/favDefault.json");
		Log.v(TAG + D.getMethodName(), favDefEntries.toString());
		final Locale loc = context.getResources().getConfiguration().locale;
		try {
			// Follows the same locale rule as for categories: only the exact Japan locale reads
			// "jp", and every other locale reads "us".
			if(loc.equals(Locale.JAPAN)){
				favDefByLocale = favDefEntries.getJSONArray("jp");
			}else{
				favDefByLocale = favDefEntries.getJSONArray("us");
			}
			entries = createFavEntriesFromIdArray(favDefByLocale);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entries;
	}

	private ArrayList<EngineEntry> getFavEntriesWithLegacy_(Context context) {
		ArrayList<EngineEntry> entries = new ArrayList<EngineEntry>();
		final String[] ids = PrefAdapter.getFavEngineIdsLegacy(context);
		for(int i = 0;i < ids.length;i ++){
			// Each legacy value is converted with the device locale before the lookup, and ids
			// that don't resolve are skipped one at a time.
			final String id = IppatsuKunUtil.convertLegacyEngineIdxToEntryId(ids[i], Versatile.getLocale(context));
			try {
				final EngineEntry entry = newEntry(id);
				entries.add(entry);
			} catch (EngineNotFoundException e) {
				e.printStackTrace();
			}
		}
		return entries;
	}
	private ArrayList<EngineEntry> createFavEntriesFromIdArray(JSONArray ids){
		ArrayList<EngineEntry> entries = new ArrayList<EngineEntry>();
		try {
			// A JSONException, such as an id absent from the engine master, ends the loop, so only
			// the entries built before it are returned.
			for (int i = 0; i < ids.length(); i++) {
				String id = ids.getString(i);
				JSONObject engine = engineMaster.getJSONObject(id);
				entries.add(new EngineEntry(context, engine));
				Log.v(TAG + D.getMethodName(), i + ":" + id);
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return entries;

	}

	private ArrayList<EngineEntry> getFavEntriesWithUser(Context context) {
		return PrefAdapter.getFavEngineIds(context);
	}

	/*
	 * public method
	 */
	public EngineEntry newEntry(String id) throws EngineNotFoundException {
		// Any JSONException, whether from a missing id or a missing field in the engine object,
		// becomes an EngineNotFoundException carrying the id.
		EngineEntry entry;
		try {
			final JSONObject engine = engineMaster.getJSONObject(id);
			entry = new EngineEntry(context, engine);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new EngineNotFoundException("can't create EngineEntry. id:" + id);
		}
		return entry;
	}
	private ArrayList<String> getEngineIdsByCategory(CategoryEntry category) {
		final ArrayList<String> list = new ArrayList<String>();
		try {
			// A category absent from the relation yields an empty list rather than an error.
			final JSONArray engines = relationByLocale.getJSONArray(category.getId());
			for(int i = 0;i < engines.length();i ++){
				list.add(engines.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
