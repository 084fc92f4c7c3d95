/*
 * Compares the app's installed version name with the one saved under a caller-chosen key in the
 * default shared preferences, and reports first boot, no change, or a change to an optional
 * listener. Each check then overwrites the saved value with the current name, so a check run right
 * after another reports no change. DEF_VERSION stands for "nothing saved yet" both when reading
 * and when clearVersion resets the key.
 */
package sri.android.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * versionCheckを実行します
 */
public class VersionChecker {

    /** 初期化バージョン的な */
    private static final String DEF_VERSION = "";

    /**
     * インスタンスを生成せずに利用してください
     */
    private VersionChecker() {}

    /**
     * インターフェース
     */
    public interface OnVersionEventListener {

        /**
         * 前回起動時よりバージョンが更新された場合
         * @param bName バージョン名
         * @param aName 最新バージョン名
         */
        public void onVersionChanged(String bName, String aName);

        /**
         * バージョンに変化がない場合
         * @param name バージョン名
         */
        public void onVersionNotChanged(String name);

        /**
         * 初起動した場合
         * @param name バージョン名
         */
        public void onFirstBoot(String name);
    }

    /**
     * バージョンチェックを実行します
     * @param context コンテキスト
     * @param listener イベントリスナー
     */
    public static void checkVersion(Context context, String prefKey,
            OnVersionEventListener listener) {
        String oldVersion = getVersion(context, prefKey, DEF_VERSION);
        String currentVersion = getVersionName_(context);

        // This test runs first, so a missing key, or one reset by clearVersion, counts as a first
        // boot even when the current name differs.
        if (oldVersion.equals(DEF_VERSION)) {
            // アプリの初起動
            if (listener != null) {
                listener.onFirstBoot(currentVersion);
            }
        } else if(oldVersion.equals(currentVersion)) {
            // 変化なし
            if (listener != null) {
                listener.onVersionNotChanged(currentVersion);
            }
        } else {
            // バージョン変更
            if (listener != null) {
                listener.onVersionChanged(oldVersion, currentVersion);
            }
        }
        // The save runs whether or not a listener was given. It runs after the callback, so if the
        // callback throws, the old value stays and the next check reports the same event again.
        putVersion(context, prefKey, currentVersion);

        Log.v("VersionCheck", String.format("old:%s, current:%s", oldVersion, currentVersion));
    }

    /**
     * 設定情報に文字列を取得する
     * @param con アプリケーションコンテキスト
     * @param key 設定項目名
     * @param defValue デフォルト値
     * @return 保持している値
     */
    private static String getVersion(Context con, String key, String defValue) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(con);
        return sp.getString(key, defValue);
    }

    /**
     * 設定情報に文字列を設定する
     * @param con アプリケーションコンテキスト
     * @param key 設定項目名
     * @param value 設定するの値
     */
    private static void putVersion(Context con, String key, String value) {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(con);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the new value is stored before checkVersion returns.
        editor.commit();
    }

    private static String getVersionName_(Context con) {
        return getVersionName(con);
    }

    /**
     * バージョン名のゲッター
     */
    public static String getVersionName(Context con) {
        String versionName = "";

        // PackageManager取得
        PackageManager packageManager = con.getPackageManager();

        // パッケージ名からパッケージ情報を取得
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(con.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            // Only versionName is used from the package info.
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Resets the key to DEF_VERSION, so the next checkVersion call with this key fires
     * onFirstBoot.
     */
    public static void clearVersion(Context context, String prefKey) {
        putVersion(context, prefKey, DEF_VERSION);
    }
}
