package sri.android.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

public class PrefManager {

    /**
     * Protected rather than private, so subclasses can still be declared, although every member is
     * static.
     */
    protected PrefManager() {
    }

    public static boolean contains(Context con, String key) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(con);
        // Returns true for any stored type, including the list and array keys, which are all
        // stored as strings.
        return sp.contains(key);
    }

    /**
     * 設定情報に文字列を取得する
     * @param con アプリケーションコンテキスト
     * @param key 設定項目名
     * @param defValue デフォルト値
     * @return 保持している値
     */
    public static String getString(Context con, String key, String defValue) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(con);
        // Reading a key that was written with a different type throws ClassCastException rather
        // than returning the default.
        return sp.getString(key, defValue);
    }
    /**
     * 設定情報に文字列を設定する
     * @param con アプリケーションコンテキスト
     * @param key 設定項目名
     * @param value 設定するの値
     */
    public static void putString(Context con, String key, String value) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(con);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit writes synchronously before returning; its success flag is ignored here, as in
        // every setter below.
        editor.commit();
    }

    /**
     * 設定情報にlong値を取得する
     * @param con アプリケーションコンテキスト
     * @param key 設定項目名
     * @param defValue デフォルト値
     * @return 保持している値
     */
    public static long getLong(Context con, String key, long defValue) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(con);
        return sp.getLong(key, defValue);
    }
    /**
     * 設定情報にlong値を設定する
     * @param con アプリケーションコンテキスト
     * @param key 設定項目名
     * @param value 設定するの値
     */
    public static void putLong(Context con, String key, long value) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(con);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * 設定情報にbooleanの値を取得する
     * @param con アプリケーションコンテキスト
     * @param key 設定項目名
     * @param defValue デフォルト値
     * @return 保持している値
     */
    public static boolean getBoolean(Context con, String key, boolean defValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(con);
        return sp.getBoolean(key, defValue);
    }

    /**
     * 設定情報にboolean値を設定する
     * @param con アプリケーションコンテキスト
     * @param key 設定項目名
     * @param value 設定するの値
     */
    public static void putBoolean(Context con, String key, boolean value) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(con);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }


    /**
     * 設定情報に整数値を取得する
     * @param con アプリケーションコンテキスト
     * @param key 設定項目名
     * @param defValue デフォルト値
     * @return 保持している値
     */
    public static int getInt(Context con, String key, int defValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(con);
        return sp.getInt(key, defValue);
    }

    /**
     * 設定情報に整数値を設定する
     * @param con アプリケーションコンテキスト
     * @param key 設定項目名
     * @param value 設定するの値
     */
    public static void putInt(Context con, String key, int value) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(con);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 設定情報に文字列リストを取得する
     * @param con アプリケーションコンテキスト
     * @param key 設定項目名
     * @param defValue デフォルト値
     * @return 保持している値
     * @throws UnsupportedEncodingException
     */
    public static ArrayList<String> getListStr(Context con, String key,
            ArrayList<String> defValue) throws UnsupportedEncodingException {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(con);
        //キーがあるかどうか
        if (sp.contains(key)) {
            //作成
            ArrayList<String> list = new ArrayList<String>();
            //取得
            // An empty list is stored as "", which gives no pieces instead of split's one empty piece.
            String str[] = sp.getString(key, "").equals("") ? new String[0]
                    : sp.getString(key, "").split("&");
            //入れる
            for (int i = 0; i < str.length; i++) {
                // Each piece is decoded on its own because putListStr percent-encodes every
                // element, so an '&' inside an element was stored as %26 and never splits it.
                list.add(URLDecoder.decode(str[i], "utf-8"));
            }
            //返す
            return list;
        } else {
            //そのまま返す
            return defValue;
        }
    }

    /**
     * 設定情報に文字列リストを設定する
     * @param con アプリケーションコンテキスト
     * @param key 設定項目名
     * @param value 設定するの値
     * @throws UnsupportedEncodingException
     */
    public static void putListStr(Context con, String key, ArrayList<String> value)
        throws UnsupportedEncodingException {
        // 初期化
        String str = "";
        // テキストの数だけループ
        Iterator<String> ite = value.iterator();
        // Elements are joined with '&' only between items, so ["a b","x&y"] is stored as
        // "a+b&x%26y".
        while (ite.hasNext()) {
            // テキストの取得
            str += URLEncoder.encode(ite.next(), "utf-8");
            // テキストの区切りの挿入
            if (ite.hasNext()) {
                // The separator must stay '&' to match the split in getListStr.
                str += "&";
            }
        }

        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(con);
        SharedPreferences.Editor editor = sp.edit();
        // The list is kept as a single string, so getString and contains work on this key as well.
        editor.putString(key, str);
        editor.commit();
    }

    /**
     * 設定情報に整数リストを取得する
     * @param con アプリケーションコンテキスト
     * @param key 設定項目名
     * @param defValue デフォルト値
     * @return 保持している値
     */
    public static ArrayList<Integer> getListInt(Context con, String key,
            ArrayList<Integer> defValue) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(con);
        //キーがあるかどうか
        if (sp.contains(key)) {
            //作成
            ArrayList<Integer> list = new ArrayList<Integer>();
            //文字列で取得
            String str[] = sp.getString(key, "").split(",");
            //入れる
            for (int i = 0; i < str.length; i++) {
                // Empty pieces are skipped, so the empty string written for an empty list reads
                // back as an empty list, and "1,,2" yields [1, 2].
                if (!str[i].equals("")) {
                    // Text that is not a decimal integer throws NumberFormatException and aborts
                    // the read.
                    list.add(Integer.valueOf(str[i]));
                }
            }
            //返す
            return list;
        } else {
            //そのまま返す
            return defValue;
        }
    }
    /**
     * 設定情報に整数リストを設定する
     * @param con アプリケーションコンテキスト
     * @param key 設定項目名
     * @param value 設定するの値
     */
    public static void putListInt(Context con, String key, ArrayList<Integer> value) {
        // 初期化
        String str = "";
        // テキストの数だけループ
        Iterator<Integer> ite = value.iterator();
        // Values are joined with ',' only between items, so [3, -1, 20] is stored as "3,-1,20".
        while (ite.hasNext()) {
            // テキストの取得
            str += ite.next();
            // テキストの区切りの挿入
            if (ite.hasNext()) {
                str += ",";
            }
        }

        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(con);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, str);
        editor.commit();
    }

    /**
     * 設定情報に整数値配列を取得する
     * @param con アプリケーションコンテキスト
     * @param key 設定項目名
     * @param defValue デフォルト値
     * @return 保持している値
     */
    public static int[] getArrayInt(Context con, String key, int[] defValue) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(con);
        //キーがあるかどうか
        if (sp.contains(key)) {
            //文字列で取得
            String stored = sp.getString(key, "");
            //空配列として保存されている場合
            if (stored.equals("")) {
                // This check is needed because "".split(",") gives one empty piece, and
                // Integer.valueOf("") would throw.
                return new int[0];
            }
            // Unlike getListInt, empty pieces are not skipped here, so "1,,2" throws
            // NumberFormatException.
            String str[] = stored.split(",");
            //作成
            int list[] = new int[str.length];
            //入れる
            for (int i = 0; i < str.length; i++) {
                // Integer.valueOf is auto-unboxed into the int slot; any value outside the int
                // range throws.
                list[i] = Integer.valueOf(str[i]);
            }
            //返す
            return list;
        } else {
            //そのまま返す
            return defValue;
        }
    }

    /**
     * 設定情報に整数値配列を設定する
     * @param con アプリケーションコンテキスト
     * @param key 設定項目名
     * @param value 設定するの値
     */
    public static void putArrayInt(Context con, String key, int[] value) {
        // 初期化
        String str = "";
        // テキストの数だけループ
        for (int i = 0; i < value.length; i++) {
            // テキストの取得
            str += value[i];
            // テキストの区切りの挿入
            if (i + 1 < value.length) {
                // Same format as putListInt, so {3, -1, 20} becomes "3,-1,20" and either reader
                // can parse it.
                str += ",";
            }
        }

        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(con);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, str);
        editor.commit();
    }
}
