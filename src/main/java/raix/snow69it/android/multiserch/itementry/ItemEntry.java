/*
 * Declares the contract shared by list items: name, icon, id, type, a selection flag and a JSON
 * form, together with the type enum and the JSON keys that implementations read and write.
 */
package raix.snow69it.android.multiserch.itementry;

import android.content.Context;
import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

public interface ItemEntry {
	/**
	 * Each constant carries the text used in JSON; stringDesctiption and of convert between the
	 * constant and that text.
	 */
	enum ItemType{
		NULL("null"),//
		KEYWORD("keyword"),//
		OPTIONABLE("optionable"),//
		TRANSIT("transit"),//
		BOOKMARK("bookmark"),//
		DIRECTORY("directory"),//
		DEFAULT_BOOKMARK("default_bookmark"),//
		ADD("add"),//
		EDIT("edit"),//
		ADS_APPC("ads_appc");//
		private final String text;

		public String stringDesctiption() {
			return this.text;
		}

		private ItemType(String text) {
			this.text = text;
		}

		// unknown type strings map to NULL
		public static ItemType of(String type) throws IllegalArgumentException{
			// Does a linear scan over values(), comparing the stored text exactly. For example,
			// "bookmark" yields BOOKMARK while "Bookmark" yields NULL. A null argument also ends
			// in NULL, since equals(null) is false.
			for(int i = 0;i < ItemType.values().length;i ++){
				if(ItemType.values()[i].text.equals(type) ){
					return ItemType.values()[i];
				}
			}
			return NULL;
		}
	}
	/*
	 *  Key
	 */
	public static final String KEY_NAME = "name";
	public static final String KEY_ID = "id";
	public static final String KEY_TYPE = "type";

	/*
	 * Getter
	 */
	public String getName();
	public Bitmap getIcon(Context context);
	public String getId();
	public JSONObject toJson() throws JSONException;
	public ItemType getType();
	public boolean isSelected();
	/*
	 * Setter
	 */
	public void setSelected(boolean isSelected);
	/*
	 * Object
	 */
	public String toString();
}
