/*
 * Holds one immutable history entry (title, URL and visit time in milliseconds) and converts it to
 * and from a JSONObject under the keys in JsonKey. Output from toJson, read back through the JSON
 * constructor, gives equal fields.
 */
package raix.snow69it.android.multiserch.model;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ブラウザの1件の履歴を表すクラス
 */
public class BrowserHistoryData {

    private final String title;
    private final String url;
    private final long dateMillisec;

    public BrowserHistoryData(String title, String url, long dateMillisec){
        this.title = title;
        this.url = url;
        this.dateMillisec = dateMillisec;
    }

    public BrowserHistoryData(JSONObject historyData){
        try{
            // Missing keys default to an empty title or URL and a time of 0. A present key of the
            // wrong type raises JSONException, which is rethrown as IllegalArgumentException.
            this.title = historyData.has(JsonKey.TITLE.key) ? historyData.getString(JsonKey.TITLE.key) : "";
            this.url = historyData.has(JsonKey.URL.key) ? historyData.getString(JsonKey.URL.key) : "";
            this.dateMillisec = historyData.has(JsonKey.DATE.key) ? historyData.getLong(JsonKey.DATE.key) : 0;
        }catch(JSONException e){
            e.printStackTrace();
            throw new IllegalArgumentException();
        }
    }

    public String getTitle(){
        return title;
    }

    public String getUrl(){
        return url;
    }

    public Bitmap getIcon(Context context) throws FileNotFoundException{
        // The icon is looked up by the URL's domain in FaviconManager's shared cache.
        return FaviconManager.getIcon(context, getUrl());
    }

    public JSONObject toJson(){
        JSONObject json = new JSONObject();
        try{
            json.put(BrowserHistoryData.JsonKey.TITLE.key, title);
            json.put(BrowserHistoryData.JsonKey.URL.key, url);
            json.put(BrowserHistoryData.JsonKey.DATE.key, dateMillisec);
        }catch(JSONException e){
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Key strings shared by toJson and the JSON constructor; changing one stops already-saved
     * history from being read back.
     */
    enum JsonKey{
        TITLE("title"),
        URL("url"),
        DATE("date");

        private String key;

        private JsonKey(String key){
            this.key = key;
        }
    }
}
