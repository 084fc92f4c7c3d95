/*
 * Represents one search engine item. The public constructor fills it from an engine JSON object
 * and loads its icon from the app assets, while the factories build a synthetic favourites-edit
 * entry and an empty NULL entry. The parsed fields stay fixed after construction; only the
 * selection flag changes, through setSelected. toJson writes just the id and type, so a stored
 * entry becomes a full one again only by looking its id up in the engine data.
 */
package raix.snow69it.android.multiserch.itementry;

import android.content.Context;
import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

import raix.snow69it.android.multiserch.R;

import sri.android.utility.IOUtil;

public class EngineEntry implements ItemEntry {

	/*
	 * Key
	 */
	public static final String KEY_QUERY = "query";
	public static final String KEY_HP = "hp";
	public static final String KEY_SUFFIX = "suffix";
	public static final String KEY_ENCODE = "encode";
	public static final String KEY_FAVICON = "favicon";
	/*
	 * Data Members
	 */
	protected String name = "";
	protected Bitmap icon = null;
	protected boolean isSelected = false;

	private String engineId = "";
	private ItemType type = ItemType.NULL;
	private String query = "";
	private String homeUrl = "";
	private String suffix = "";
	private String encode = "";

	/*
	 * Static Members
	 */
	private static final String DIR_FAVICON = "favicon/";
	private static final String EXTENSION = ".png";
	/**
	 * Fallback icons from the category icon folder, used by the NULL entry and the edit entry
	 * respectively.
	 */
	private static final String FILE_ICON_NULL = "caticon/" + "web" + ".png";
	private static final String FILE_ICON_EDIT = "caticon/" + "favorite" + ".png";

	/*
	 * Static Method
	 */
	public static ItemEntry newInstance(Context context, JSONObject jsonObj) throws JSONException {
		return new EngineEntry(context, jsonObj);
	}

	/*
	 * Constructors
	 */
	private EngineEntry(){};
	/**
	 * Only getNullEntry uses this; every string field keeps its empty default and the icon is the
	 * web icon from assets.
	 */
	private EngineEntry(Context context){
		this.type = ItemType.NULL;
		this.icon = IOUtil.openImageFileAssets(context, FILE_ICON_NULL);
	}
	/**
	 * Every key read here must be present, or getString throws JSONException and no entry is
	 * built. An unknown type string becomes ItemType.NULL instead of failing. The icon path is
	 * favicon/ plus the favicon value plus .png.
	 */
	public EngineEntry(Context context,JSONObject jObj) throws JSONException{
		this.name = jObj.getString(KEY_NAME);
		String iconName = jObj.getString(KEY_FAVICON);
		this.icon = IOUtil.openImageFileAssets(context, DIR_FAVICON + iconName + EXTENSION);
		this.engineId = jObj.getString(KEY_ID);
		this.type = ItemType.of(jObj.getString(KEY_TYPE));
		this.query = jObj.getString(KEY_QUERY);
		this.homeUrl = jObj.getString(KEY_HP);
		this.suffix = jObj.getString(KEY_SUFFIX);
		this.encode = jObj.getString(KEY_ENCODE);
	}

	/*
	 * Factory method
	 */
	public static EngineEntry getAddFavEntry_(Context context) {
		// Uses the no-argument constructor, so query, home URL, suffix and encode stay empty; only
		// the name, the fixed id, the EDIT type and the icon are set.
		EngineEntry entry = new EngineEntry();
		entry.name = context.getString(R.string.favEntryNameEdit);
		entry.engineId = "e_sys_favEdit";
		entry.type = ItemType.EDIT;
		entry.icon = IOUtil.openImageFileAssets(context, FILE_ICON_EDIT);
		return entry;
	}

	public static EngineEntry getNullEntry(Context context) {
		return new EngineEntry(context);
	}
	public static Bitmap getIcon(Context context,String iconName){
		return IOUtil.openImageFileAssets(context, DIR_FAVICON + iconName + EXTENSION);
	}

	/*
	 *  Getter
	 */
	public String getQuery() {
		return this.query;
	}
	public String getSuffix() {
		return suffix;
	}
	public String getHomeUrl() {
		return homeUrl;
	}
	@Override
	public String getId() {
		return this.engineId;
	}
	public String getEncode() {
		return this.encode;
	}

	/**
	 * Only id and type are written, with the type in its text form; for example, an EDIT entry
	 * gives type "edit".
	 */
	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put(KEY_ID, engineId);
		jsonObj.put(KEY_TYPE, type.stringDesctiption());
		return jsonObj;
	}

	/*
	 * Override
	 */
	@Override
	public String toString() {
		return String.format("name:%s, isSelected:%b, type:%s",
				name, isSelected, type.stringDesctiption());
	}
	/*
	 * Implements ItemEntry
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * Returns the icon loaded at construction; the context argument is not used.
	 */
	@Override
	public Bitmap getIcon(Context contxt) {
		return icon;
	}

	@Override
	public boolean isSelected() {
		return isSelected;
	}

	@Override
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public ItemType getType() {
		return this.type;
	}
}
