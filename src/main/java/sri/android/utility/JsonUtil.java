/*
 * Walks org.json trees and logs them at verbose level, and reorders or removes JSONArray entries.
 * showObj and showArray call each other: each logs one line per key or index at the current
 * indent, recurses one level deeper into a nested object or array with the same tab unit, and then
 * logs the closing brace or bracket at its own indent, so the log shows the nesting. removeEntry
 * builds a new array, while sortEntry changes the given array in place and returns it.
 */
package sri.android.utility;

import android.util.Log;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	private static final String TAG = JsonUtil.class.getSimpleName();

	// オブジェクトのキーを表示
	public static void showKeys(JSONObject obj, String tag){
		// Logs one line per top-level key with a running count and the class of its value; nested
		// values are not entered.
		Iterator<String> ite = obj.keys();
		int count = 0;
		String key;
		Log.v(TAG, "obj.getClass()" + obj.getClass().getSimpleName());
		while(ite.hasNext()){
			count++;
			key = ite.next();
			try {
				Log.v(TAG + " " + tag, count + " key:" + key + ", " + obj.get(key).getClass().getSimpleName());
			} catch (JSONException e) {
				Log.v(TAG, e.toString());
			}
		}
	}
	
	// オブジェクトを表示 (キー、値の型を表示)
	public static void showObj(JSONObject obj, int depth, String tab){
		String key;
		Iterator<String> ite = obj.keys();
		String tabs = "";
		// The indent is the tab unit repeated depth times, so depth 2 with a tab of two spaces
		// gives four spaces; pass depth 0 for the outermost level.
		for(int i = 0; i < depth ; i ++){
			tabs += tab;
		}
		while(ite.hasNext()){
			key = ite.next();
			try {
				if(obj.get(key) instanceof JSONObject){
					Log.v(TAG, tabs + key + " ( JSONObject ) {" );
					showObj(obj.getJSONObject(key), depth + 1, tab);
					Log.v(TAG, tabs + "}");

				} else if(obj.get(key) instanceof JSONArray){
					Log.v(TAG, tabs + key + " ( JSONArray ) [" );
					showArray(obj.getJSONArray(key), depth + 1, tab);
					Log.v(TAG, tabs + "]");

				} else {
					Log.v(TAG, tabs + key + " ( " + obj.get(key).getClass().getSimpleName() + " ) " + " : " + obj.get(key));
				}
			} catch (JSONException e) {
				Log.v(TAG, e.toString());
			}
		}
		tabs = "";
		for(int i = 0; i < depth -1 ; i ++){
			tabs += tab;
		}
	}

	// JSONArrayを表示
	public static void showArray(JSONArray array, int depth, String tab){
		String tabs = "";
		for(int i = 0; i < depth ; i ++){
			tabs += tab;
		}

		for(int i = 0; i < array.length(); i ++){
			try {
				if(array.get(i) instanceof JSONObject){
					Log.v(TAG, tabs + "[" + i + "] ( JSONObject ) {");
					showObj(array.getJSONObject(i), depth + 1, tab);
					Log.v(TAG, tabs + "}");

				} else if(array.get(i) instanceof JSONArray){
					Log.v(TAG, tabs + "[" + i + "] ( JSONArray ) [");
					showArray(array.getJSONArray(i), depth + 1, tab);
					Log.v(TAG, tabs + "]");

				} else {
					Log.v(TAG, tabs + "(" + i + ") " + array.get(i).getClass().getSimpleName() + " ) " + " : " + array.get(i));
				}
			} catch (JSONException e) {
				Log.v(TAG, e.toString());
			}
		}

		tabs = "";
		for(int i = 0; i < depth - 1 ; i ++){
			tabs += tab;
		}
	}
	
	/**
	 * JSONArray内の指定したインデックスのエントリを削除
	 * @param array
	 * @param index
	 * @return
	 */
	public static JSONArray removeEntry(JSONArray array, int index){
		JSONArray newArray = new JSONArray();
		try {
			// Copies every entry except the one at index, so an index outside 0..length-1 matches
			// nothing and the result is a full copy. Example: [a,b,c] with index 1 gives [a,c].
			for(int i = 0; i < array.length(); i ++){
				if(i != index){
					newArray.put(array.get(i));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newArray;
	}

	/**
	 * 指定したインデックスのエントリを移動したjsonArray
	 * @param array
	 * @param srcIndex
	 * @param distIndex
	 * @return
	 */
	public static JSONArray sortEntry(JSONArray array, int srcIndex, int distIndex){
		try {
			// 範囲外のインデックス
			if(array.length() <= srcIndex || array.length() <= distIndex){
				return null;
			}

			Object obj;
			// 同じ場所
			if(srcIndex == distIndex){
				return array;

			// 前から後へ
			} else if(srcIndex < distIndex){
				// The moved entry is saved first because the shifting loop overwrites its slot.
				// Moving forward shifts the entries in between one step left: [a,b,c,d] with src 1
				// and dist 3 gives [a,c,d,b].
				obj = array.get(srcIndex);
				for(int i = srcIndex; i < distIndex; i ++){
					array.put(i, array.get(i + 1));
				}
				array.put(distIndex, obj);
				return array;
				
			// 後から前へ
			} else if(srcIndex > distIndex){
				obj = array.get(srcIndex);
				// The logging reads the elements with opt, so elements of any kind can be moved.
				for(int i = 0; i < array.length(); i ++){
					Log.v(TAG + " src", String.valueOf(array.opt(i)));
				}
				// Moving back shifts entries one step right, starting from the top so that no
				// entry is overwritten before it is copied: [a,b,c,d] with src 3 and dist 1 gives
				// [a,d,b,c].
				for(int i = srcIndex; i > distIndex; i --){
					Log.v(TAG, "src:" + array.opt(i - 1) + ", dist:" + array.opt(i));
					array.put(i, array.get(i - 1));
				}
				array.put(distIndex, obj);
				return array;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only on an exception, e.g. a negative index: null, as for an index out of range.
		return null;
	}
}
