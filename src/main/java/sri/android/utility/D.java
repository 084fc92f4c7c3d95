package sri.android.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Static debug helpers: the caller's method name for log tags, and verbose-level dumps of string
 * lists, string maps, the default preferences and a directory tree.
 */
public class D {
	private static final String TAG = D.class.getSimpleName();

	private D() {
	}

	/**
	 * Returns the name of the method that called this one (only the method name, without class or
	 * separator). In an anonymous class it is the name of the overriding method, e.g. "onClick".
	 */
	public static String getMethodName() {
		// A fresh Throwable has this method at index 0 and its caller at index 1 on both the VM
		// and the JVM, unlike Thread.getStackTrace whose leading frames differ between them.
		StackTraceElement[] trace = new Throwable().getStackTrace();
		// A VM may leave out frames and give a short or empty trace; "" is returned then.
		if (trace == null || trace.length < 2) {
			return "";
		}
		// When called through another helper, this gives that helper's name, not the outer
		// caller's.
		return trace[1].getMethodName();
	}

	// 文字列リストの内容を表示
	public static void strList(ArrayList<String> list) {
		if (list == null) {
			Log.v(TAG + " strList", "null");
			return;
		}
		Log.v(TAG + " strList", "size:" + list.size());
		for (int i = 0; i < list.size(); i++) {
			Log.v(TAG + " strList", i + " : " + list.get(i));
		}
	}

	// 文字列マップの内容を表示
	public static void strMap(Map<String, String> map) {
		if (map == null) {
			Log.v(TAG + " strMap", "null");
			return;
		}
		Log.v(TAG + " strMap", "size:" + map.size());
		for (Map.Entry<String, String> entry : map.entrySet()) {
			Log.v(TAG + " strMap", entry.getKey() + " : " + entry.getValue());
		}
	}

	// デフォルトの設定情報をすべて表示
	public static void pref(Context con) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(con);
		Map<String, ?> all = sp.getAll();
		// getAll keeps each stored type, so a line reads e.g. "count ( Integer ) : 3".
		Log.v(TAG + " pref", "size:" + all.size());
		for (Map.Entry<String, ?> entry : all.entrySet()) {
			Object value = entry.getValue();
			String type = (value == null) ? "null" : value.getClass().getSimpleName();
			Log.v(TAG + " pref", entry.getKey() + " ( " + type + " ) : " + value);
		}
	}

	// ディレクトリ以下のファイル一覧を表示
	public static void dir(File dir) {
		if (dir == null) {
			Log.v(TAG + " dir", "null");
			return;
		}
		Log.v(TAG + " dir", dir.getAbsolutePath() + (dir.exists() ? "" : " (not exists)"));
		// The indent grows by one space per level, e.g. " img/" then "  a.png (120 bytes)".
		dirTree(dir, " ");
	}

	private static void dirTree(File dir, String indent) {
		File[] files = dir.listFiles();
		if (files == null) {
			// Not a directory, or it can't be read.
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				Log.v(TAG + " dir", indent + f.getName() + "/");
				dirTree(f, indent + " ");
			} else {
				Log.v(TAG + " dir", indent + f.getName() + " (" + f.length() + " bytes)");
			}
		}
	}
}
