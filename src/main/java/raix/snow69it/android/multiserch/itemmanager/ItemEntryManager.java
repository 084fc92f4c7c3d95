/*
 * Holds the app's search categories and the engines under each, loaded once by init from a JSON
 * engine definition asset, a stored JSON of chosen engine ids per category and a locale-based
 * category-to-engine relation. Callers must run init before the other methods, because context,
 * engineMaster, defaultIds, categoryEntries and master are all set there. selectEngine and
 * selectCategory change selection flags in memory, and selectEngine also records the choice in
 * defaultIds. saveSelected writes the chosen category and defaultIds back through PrefAdapter.
 * newEntry and getEntryParam read single engines straight from the loaded definitions.
 */
package raix.snow69it.android.multiserch.itemmanager;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import raix.snow69it.android.multiserch.EngineNotFoundException;
import raix.snow69it.android.multiserch.itementry.CategoryEntry;
import raix.snow69it.android.multiserch.itementry.EngineEntry;
import raix.snow69it.android.multiserch.itementry.ItemEntry;
import raix.snow69it.android.multiserch.model.PrefAdapter;
import raix.snow69it.android.multiserch.util.IppatsuKunUtil;

import sri.android.utility.D;
import sri.android.utility.IOUtil;
import sri.android.utility.ObserverCenter;

public class ItemEntryManager {

	private final String TAG = ItemEntryManager.class.getSimpleName();
	private Context context;
	private static final ItemEntryManager instance = new ItemEntryManager();
	/**
	 * Maps each category to its engine list; a category that is not a key gives null from get.
	 */
	private HashMap<CategoryEntry, ArrayList<EngineEntry>> master = new HashMap<CategoryEntry, ArrayList<EngineEntry>>();
	private ArrayList<CategoryEntry> categoryEntries = new ArrayList<CategoryEntry>();
	private JSONObject engineMaster;
	/**
	 * Serialized as a whole by saveSelected; keys are category ids and values are engine ids.
	 */
	private JSONObject defaultIds; // カテゴリ毎の選択されたエンジン ID
	/**
	 * Guards init, so a second call keeps the first context and the data loaded then.
	 */
	private boolean inited = false;

	private ItemEntryManager() {
		// クラスを直接newさせない
	}

	/**
	 * インスタンスを取得する。
	 *
	 * @return インスタンス
	 */
	public static ItemEntryManager getInstance() {
		return instance;
	}

	/**
	 * Creates a manager apart from the shared instance; it starts with empty lists and needs its
	 * own init call.
	 */
	public static ItemEntryManager newInstance() {
		return new ItemEntryManager();
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();

		return buf.toString();
	}

	public void init(final Context context) {
		Log.v(TAG+" "+D.getMethodName(), " ");
		if(!inited){
			inited = true;
			this.context = context;

			// アセットからエンジン定義を読み込む
			engineMaster = getEngineMaster(context);


			// When the stored value cannot be parsed as a JSON object, start from an empty map so
			// that every category below gets a default.
			try {
				defaultIds = new JSONObject(PrefAdapter.getSelectedEngineId(context, ""));	// デフォルト設定で例外発生
			} catch (JSONException e) {
				defaultIds = new JSONObject();	// 選択済エンジンが定義されていないため、defaultIds を初期化する
				e.printStackTrace();
			}

			JSONObject idManager = IppatsuKunUtil.getRelationByLocale(context);

			// 選択済エンジンのないカテゴリには先頭のエンジンを設定する
			Iterator<String> ite = idManager.keys();
			// Example: if the relation has keys A and B and the stored ids only have A, B gets the
			// first id in its array; a key whose value is not a non-empty array is logged and left
			// without a default.
			while (ite.hasNext()) {
				String key = ite.next();
				if (defaultIds.has(key) == false) {
					try {
						JSONArray engines = idManager.getJSONArray(key);
						defaultIds.put(key, engines.getString(0));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// Categories are built before the engine map because getMasterMap takes the category
			// list.
			categoryEntries = CategoryEntryBuilder.getInstance().getCategoryEntries(context, idManager);
			master = ItemEntryBuilder.newInstance().getMasterMap(context, categoryEntries);
		}
	}

	/**
	 * Returns null after printing the stack trace on any read or parse failure.
	 */
	private JSONObject getEngineMaster(final Context context) {
		JSONObject ret = null;
		try {
			String text = IOUtil.getTextFromAssets(context, "engine/engine.json", IOUtil.ENCODE.UTF8);
			ret = new JSONObject(text);
			engineMaster = ret;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * ユーザーがアプリに登録した検索エンジンを取得する。
	 * @param context
	 * @return idとキーワードを持ったエンジンエントリークラスのリスト
	 */
	public ArrayList<EngineEntry> getFavEntries(final Context context) {
		// Favourites are the engine list of the category with id c_user_engine, taken from the map
		// built in init.
		CategoryEntry category = getCategoryEntry("c_user_engine");
		return getEngineEntries(category);
	}

	public EngineEntry newEntry(final String id) throws EngineNotFoundException {
		EngineEntry retEntry = null;
		try {
			// The favourites-edit id gets its entry from EngineEntry rather than from the engine
			// definitions.
			if(id.equals("e_sys_favEdit")){
				retEntry = EngineEntry.getAddFavEntry_(context);
			}
			else{
				JSONObject engine = engineMaster.getJSONObject(id);
				retEntry = new EngineEntry(context, engine);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// An id missing from the engine definitions reaches the caller as
			// EngineNotFoundException rather than as a null result.
			throw new EngineNotFoundException(
					"can't create EngineEntry. id:" + id);
		}

		return retEntry;
	}

	/**
	 * Returns null when either the engine id or the parameter key is absent.
	 */
	public String getEntryParam(final String id, final String paramId) {
		String value = null;
		try {
			JSONObject engine = engineMaster.getJSONObject(id);
			value = engine.getString(paramId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	public ArrayList<EngineEntry> getEngineEntries(final CategoryEntry category) {
		return master.get(category);
	}

	public EngineEntry getSelectedEntry(final CategoryEntry category) {
		ArrayList<EngineEntry> _engineEntries = master.get(category);

		// Returns the first selected engine in list order; when none is selected, a null-object
		// entry from EngineEntry is returned instead of null.
		for(EngineEntry engine : _engineEntries){
			if(engine.isSelected()) return engine;
		}

        return EngineEntry.getNullEntry(context);
	}

	public void selectEngine(final CategoryEntry category, final EngineEntry _engine) {
		// The favourites-edit entry is never marked selected, so choosing it keeps the previous
		// choice.
		if(_engine.getId().equals("e_sys_favEdit")) return;

		ArrayList<EngineEntry> _engineEntries = master.get(category);

		// Clearing every flag first leaves one selected engine in the list when _engine belongs to
		// it.
		for(ItemEntry _e : _engineEntries){
			_e.setSelected(false);
		}

		_engine.setSelected(true);
		try {
			// The choice is only kept in memory here; saveSelected persists it.
			defaultIds.put(category.getId(), _engine.getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 選択項目を保存する。
	 */
	public void saveSelected() {
		CategoryEntry category = getSelectedCategoryEntry();//本来ならあっちゃダメだけどデフォルトして一応落ちないようにしておく
		// Falls back to the first category when none is flagged as selected.
		if(category == null) category = categoryEntries.get(0);
		PrefAdapter.putSelectedCategoryId(context, category.getId());
		PrefAdapter.putSelectedEngineId(context, defaultIds.toString());
	}

	/**
	 * 選択されたカテゴリを変更する。
	 * @param _selected カテゴリエントリ
	 */
	public void selectCategory(final CategoryEntry _selected) {
		for(CategoryEntry _category : categoryEntries){
			_category.setSelected(false);
		}
		_selected.setSelected(true);
		// Observers registered for the category-change id receive this manager and the new
		// category.
		ObserverCenter.getInstanse().notify("ID_OBSERVE_CATEGORY_CHANGED", this, _selected);
	}

	public int getCategoryIndex(final CategoryEntry entry){
		for(int i=0; i<categoryEntries.size(); i++){
			if(categoryEntries.get(i).equals(entry))
				return i;
		}
		// -1 means no list element equals the entry.
		return -1;
	}

	public CategoryEntry getCategoryEntry(final int index){
		// Indexes past the end give null instead of an exception.
		if(index < categoryEntries.size()) return categoryEntries.get(index);
		else return null;
	}

	public CategoryEntry getCategoryEntry(final String categoryId){
		for(CategoryEntry category : categoryEntries){
			if(categoryId.equals(category.getId())) return category;
		}
		new IllegalArgumentException("カテゴリは見つかりませんでした。　引数 categoryId="+categoryId);
		// An unknown id gives null.
		return null;
	}

	public CategoryEntry getSelectedCategoryEntry(){
		for(CategoryEntry category : categoryEntries){
			if(category.isSelected()) return category;
		}
		return null;// ありえないはず
	}

	/**
	 * Returns the live list, so changes made by the caller affect this manager.
	 */
	public ArrayList<CategoryEntry> getCategoryEntries(){
		return categoryEntries;
	}


}
