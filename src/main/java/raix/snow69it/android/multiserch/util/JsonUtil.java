/*
 * Logs JSON structures at verbose level and removes or moves JSONArray entries. showObj and
 * showArray call each other recursively and indent each nested level by two spaces; removeEntry
 * and sortEntry each remove or move a single entry. A JSONException from any lookup is caught and
 * logged or printed, never thrown.
 */
package raix.snow69it.android.multiserch.util;

import android.util.Log;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	private static final String TAG = JsonUtil.class.getSimpleName();

	/**
	 * Logs each top-level key with a 1-based running count and the Java class of its value,
	 * without descending into nested values.
	 */
	public static void showKeys(JSONObject obj, String tag) {
		Iterator<String> ite = obj.keys();

		int count = 0;
		Log.v(TAG, "obj.getClass()" + obj.getClass().getName());
		while(ite.hasNext()) {
			count++;
			String key = ite.next();
			try {
				Log.v(TAG + " " + tag, count + " key:" + key + ", " + obj.get(key).getClass().getName());
			} catch (JSONException e) {
				Log.v(TAG, e.toString());
			}
		}
	}

	/**
	 * indent counts levels, so indent 2 puts four spaces before the opening brace and six before
	 * each key line.
	 */
	public static void showObj(JSONObject obj, int indent) {
		String tab = "";
		for(int i = 0; i < indent; ++i) {
			tab += "  ";
		}
		Log.v(TAG, tab + "JSONObject{");
		int nextIndent = indent + 1;
		tab = "";
		for(int i = 0; i < nextIndent; ++i) {
			tab += "  ";
		}
		Iterator<String> ite = obj.keys();

		while(ite.hasNext()) {
			String key = ite.next();
			try {
				if(obj.get(key) instanceof JSONObject) {
					Log.v(TAG,  tab + "key:" + key + ", " + obj.get(key).getClass().getName());
					showObj(obj.getJSONObject(key), nextIndent);
				}else if(obj.get(key) instanceof JSONArray) {
					Log.v(TAG,  tab + "key:" + key + ", " + obj.get(key).getClass().getName());
					showArray(obj.getJSONArray(key), nextIndent);
				}else {
					Log.v(TAG,  tab + "key:" + key + ", " + obj.get(key).getClass().getName() + ", " + obj.get(key));
				}
			} catch (JSONException e) {
				Log.v(TAG, e.toString());
			}
		}
		// The closing prefix matches the opening line, because nextIndent minus one equals indent.
		tab = "";
		nextIndent--;
		for(int i = 0; i < nextIndent; ++i) {
			tab += "  ";
		}
		Log.v(TAG, tab + "}");
	}

	public static void showArray(JSONArray array, int indent) {
		String tab = "";
		for(int i = 0; i < indent; ++i) {
			tab += "  ";
		}
		Log.v(TAG, tab + "JSONArray[");
		int nextIndent = indent + 1;
		tab = "";
		for(int i = 0; i < nextIndent; ++i) {
			tab += "  ";
		}
		// Nested containers print their own bracket lines at nextIndent, while plain values print
		// with the inner prefix.
		for(int i = 0; i < array.length(); ++i) {
			try {
				if(array.get(i) instanceof JSONObject) {
					showObj(array.getJSONObject(i), nextIndent);
				}else if(array.get(i) instanceof JSONArray) {
					showArray(array.getJSONArray(i), nextIndent);
				}else {
					Log.v(TAG,  tab + array.get(i));
				}
			} catch (JSONException e) {
				Log.v(TAG, e.toString());
			}
		}
		tab = "";
		nextIndent--;
		for(int i = 0; i < nextIndent; ++i) {
			tab += "  ";
		}
		Log.v(TAG, tab + "]");
	}

	/**
	 * Builds a copy without the entry at index and leaves the original unchanged; an index outside
	 * 0 to length-1 yields a full copy.
	 */
	public static JSONArray removeEntry(JSONArray array, int index) {
		JSONArray newArray = new JSONArray();
		try {
			for(int i = 0; i < array.length(); ++i) {
				if(i != index) newArray.put(array.get(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newArray;
	}

	/**
	 * Moves the entry at srcIndex to distIndex in place and shifts the entries between them by
	 * one; moving 0 to 2 in [a,b,c,d] gives [b,c,a,d].
	 */
	public static JSONArray sortEntry(JSONArray array, int srcIndex, int distIndex) {
		try {
			if((array.length() < srcIndex) || (array.length() < distIndex)) return null;
			if(srcIndex == distIndex) return array;

			Object obj;
			if(srcIndex < distIndex) {
				obj = array.get(srcIndex);
				for(int i = srcIndex; i < distIndex; ++i) {
					array.put(i, array.get(i + 1));
				}
				array.put(distIndex, obj);
				return array;
			}

			// Shifts entries right instead; moving 3 to 1 in [a,b,c,d] gives [a,d,b,c].
			if(srcIndex > distIndex) {
				obj = array.get(srcIndex);
				// This path reads each entry as a JSONObject with a name field; a JSONException
				// here is caught below, and the array is returned as it stands.
				for(int i = 0; i < array.length(); ++i) {
					Log.v(TAG + " src", array.getJSONObject(i).getString("name"));
				}

				for(int i = srcIndex; i > distIndex; --i) {
					Log.v(TAG, "src:" + array.getJSONObject(i - 1).getString("name") + ", dist:" + array.getJSONObject(i).getString("name"));
					array.put(i, array.get(i - 1));
				}
				array.put(distIndex, obj);
				return array;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}

}
