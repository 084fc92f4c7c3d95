/*
 * Represents one row of the bookmark list: a bookmark with a URL, a directory, or a fixed system
 * row (default bookmark, app ads, add) whose name comes from a string resource. Entries read from
 * JSON become a directory when a child key is present and a bookmark otherwise, and toJson writes
 * name, type description and URL. getIcon tries a stored favicon for bookmarks. Otherwise it falls
 * back to type icons decoded once into static bitmaps that every entry shares.
 */
package raix.snow69it.android.multiserch.itementry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.model.FaviconManager;

public class BookmarkEntry implements  ItemEntry{


	private static final String KEY_URL = "urlAccess";
	private static final String KEY_CHILD = "child";

	private static final String FILE_ICON_DIR = "caticon/dictionary.png";
	private static final String FILE_ICON_ADD = "caticon/favorite.png";
	private static final String FILE_ICON_BOOKMARK = "caticon/web.png";

	/**
	 * Filled together by the private getIcon on its first call. A null defaultBookmarkIcon means
	 * none are loaded yet.
	 */
	protected static Bitmap nofaviconIcon;
	protected static Bitmap defaultBookmarkIcon;
	protected static Bitmap directoryIcon;
	protected static Bitmap systemEditIcon;
	protected static Bitmap systemAppCIcon;
	protected static Bitmap systemAddIcon;


	public static ItemEntry newInstance(Context context, JSONObject jsonObj) throws JSONException {
		return new BookmarkEntry(context,jsonObj);
	}

	public static BookmarkEntry getSystemBookmarkEntryDefault(Context context){
		BookmarkEntry entry = new BookmarkEntry(ItemType.DEFAULT_BOOKMARK);
		entry.name = context.getString(R.string.bookmarkEntryDefault);
		return entry;
	}

	public static BookmarkEntry getSystemBookmarkEntryAppCAds(Context context){
		BookmarkEntry entry = new BookmarkEntry(ItemType.ADS_APPC);
		entry.name = context.getString(R.string.bookmarkEntryAdsAppc);
		return entry;
	}

	public static BookmarkEntry newBookmarkEntry(String name, String url) {
		BookmarkEntry entry = new BookmarkEntry(ItemType.BOOKMARK);
		entry.name = name;
		entry.url = url;
		return entry;
	}

	public static BookmarkEntry getSystemBookmarkEntryAdd(Context context){
		BookmarkEntry entry = new BookmarkEntry(ItemType.ADD);
		entry.name = context.getString(R.string.bookmarkEntryAdd);
		return entry;
	}


	public BookmarkEntry(Context context,JSONObject jObj) throws JSONException {

		// A missing name becomes the empty string.
		if (jObj.has("name")) {
			name = jObj.getString("name");
		} else {
			name = "";
		}

		// an entry with children is a directory, otherwise a bookmark
		if (jObj.has(KEY_CHILD)) {
			type = ItemType.DIRECTORY;
		} else {
			type = ItemType.BOOKMARK;
			// A bookmark without urlAccess keeps url "" and also loses its name. For example,
			// {"name":"News"} yields a bookmark named "" with an empty URL.
			if (jObj.has(KEY_URL)) {
				this.url = jObj.getString(KEY_URL);
			}else{
				name = "";
			}
		}
	}

	/**
	 * Used by the factories for system rows and plain bookmarks. The name, and the URL where
	 * needed, are set by the caller afterwards.
	 */
	private BookmarkEntry(ItemType type){
		this.type = type;
	}

	private String url = "";
	private String id = "";

	protected boolean isSelected = false;
	/**
	 * Fixed at construction. The JSON constructor infers it from the child key and never reads the
	 * "type" key that toJson writes.
	 */
	private final ItemType type;

	protected String name;

	/**
	 * Decodes a new folder bitmap on each call instead of reusing the cached directoryIcon.
	 */
	public static Bitmap getDirIcon(Context context){
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_folder_black_74);
	}

	public String getUrl() {	return url;	}

	@Override
	public ItemType getType() {
		return type;
	}


	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("name", name);
		jsonObj.put("type", type.stringDesctiption());
		jsonObj.put(KEY_URL, url);
		return jsonObj;
	}


	@Override
	public String toString() {
		return String.format("name:%s, isSelected:%b, type:%s", name, isSelected,
				type.stringDesctiption());
	}


	@Override
	public String getId() {
		// Returns "" whatever the id field holds.
		return "";
	}

	@Override
	public String getName() {
		return name;
	}

	private static Bitmap getIcon(Context context, ItemType type) {
		// Only defaultBookmarkIcon is tested because all six bitmaps are decoded in the same
		// block.
		if (defaultBookmarkIcon == null) {
			defaultBookmarkIcon = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.ic_droid_black_74);
			nofaviconIcon = BitmapFactory.decodeResource(context.getResources() ,R.drawable.ic_world_74_blue);
			directoryIcon = BitmapFactory.decodeResource(context.getResources() ,R.drawable.ic_folder_black_74);
			systemEditIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_edit_black_74);
			systemAppCIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_star_black_74);
			systemAddIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_edit_black_74);
		}
		Bitmap icon;
		// ADD and EDIT both use systemEditIcon, and any type not listed gets the no-favicon globe
		// icon, as BOOKMARK does.
		switch (type) {
			case BOOKMARK:
				icon = nofaviconIcon;
				break;
			case DIRECTORY:
				icon = directoryIcon;
				break;
			case DEFAULT_BOOKMARK:
				icon = defaultBookmarkIcon;
				break;
			case ADD:
				icon = systemEditIcon;
				break;
			case EDIT:
				icon = systemEditIcon;
				break;
			case ADS_APPC:
				icon = systemAppCIcon;
				break;
			default:
				icon = nofaviconIcon;
				break;
		}
		return icon;
	}

	@Override
	public Bitmap getIcon(Context context) {
		Bitmap icon = null;
		try {
			// Only BOOKMARK entries look up a favicon by their URL. A FileNotFoundException or a
			// null result falls through to the type icon below.
			if (type == ItemType.BOOKMARK) {
				icon = FaviconManager.getIcon(context, url);
			}
		} catch (FileNotFoundException e) {
		}
		if (icon == null) {
			icon = getIcon(context, type);
		}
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

}
