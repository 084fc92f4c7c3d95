/*
 * Keeps one process-wide, newest-first list of visited pages, capped at
 * Const.MAX_BROWSER_HISTORY_NUM entries and saved as a JSON array in an app file. init must run
 * first. It stores the Context that addHistory uses for the private-mode check, and it fills the
 * list from the file once. addHistory moves a repeated URL to the front and trims the oldest
 * entries. It applies every insert and removal to the optional ArrayAdapter as well, because the
 * adapter holds its own copy of the items. save writes the current order back out.
 */
package raix.snow69it.android.multiserch.model;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import sri.android.utility.IOUtil;

/**
 *　MAX_BROWSER_HISTORY_NUM の数の履歴を保持するリスト.
 *　このクラスの内容はファイルに保存されます
 *
 */

// TODO: nullが入らないようにしてください
public class BrowserHistoryArrayList extends ArrayList<BrowserHistoryData> {
    private static final String TAG = BrowserHistoryArrayList.class.getSimpleName();

    private static BrowserHistoryArrayList instance = new BrowserHistoryArrayList();

    public static BrowserHistoryArrayList getInstance() {
        return instance;
    }

    private Context context;

    private boolean inited = false;

    private BrowserHistoryArrayList(){}

    /**
     * The Context is replaced on every call, but the file is read only on the first call, so later
     * calls never duplicate loaded entries.
     */
    public void init(Context context) {
        this.context = context;
        if(!inited) {
            inited = true;
            load(context);
        }
    }

    private void load(Context context) {
        try {
            String jsonstr = IOUtil.getTextFromFile(context, Const.PATH_FILE_BROWSER_HISTORY, IOUtil.ENCODE.UTF8);
            if(jsonstr != null) {
                try{
                    JSONArray jsona = new JSONArray(jsonstr);
                    // Entries are appended in file order, which is the newest-first order that
                    // save wrote.
                    for(int i = 0; i < jsona.length(); i++) {
                        BrowserHistoryData history = new BrowserHistoryData(jsona.getJSONObject(i));
                        add(history);
                    }
                }catch(JSONException e) {
                    e.printStackTrace();
                }
            }else{
                // A null read (no file yet) is only logged, so the history starts empty; a JSON or
                // IO failure is also only logged and keeps whatever entries were added before it.
                Log.v(TAG, "history length = 0");
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    private ArrayAdapter<BrowserHistoryData> arrayAdapter;

    public void setAdapter(ArrayAdapter<BrowserHistoryData> adapter) {
        this.arrayAdapter = adapter;
    }

    public boolean addHistory(String title, String url) {
        BrowserHistoryData history = new BrowserHistoryData(title, url, System.currentTimeMillis());
        return addHistory(history);
    }
    public boolean addHistory(BrowserHistoryData history) {
        if(history == null){
            return false;
        }

        // In private mode neither the list nor the adapter changes, and false is returned.
        if(PrefAdapter.getPrivateModeFlag(context))return false;

        // 同じ URL のデータを削除
        for(BrowserHistoryData data: this) {
            if(data.getUrl().equals(history.getUrl())) {
                // ArrayAdapterとArrayListは独立しているため、両方から削除する
                remove(data);
                // adapterが使用可能状態なら
                if(arrayAdapter != null){
                    arrayAdapter.remove(data);
                }
                break;
            }
        }

        this.add(0, history);
        // adapterが使用可能状態なら
        if(arrayAdapter != null){
            arrayAdapter.insert(history ,0);
        }

        // len is taken after the insert, so the loop runs once for each entry over the cap. With
        // 100 entries and a cap of 100, the new entry makes 101, i runs from 100 to 100, and the
        // single oldest entry is removed.
        final int len = this.size();
        for(int i = Const.MAX_BROWSER_HISTORY_NUM; i < len; i++) {
            // MAX_BROWSER_HISTORY_NUMより大きい履歴を削除
            BrowserHistoryData data = this.remove(this.size()-1);
            // adapterが使用可能状態なら
            if(arrayAdapter != null){
                arrayAdapter.remove(data);
            }
        }
        return true;
    }

    /**
     * @param index
     * @return - 削除されたところにはいっていたオブジェクト。
     */
    @Override
    public BrowserHistoryData remove(int index) {
        // Returns the removed element, so the trimming loop in addHistory can drop that same
        // object from the adapter.
        return super.remove(index);
    }

    public void save(Context context) {
        // Entries are written index by index, so the file keeps the newest-first order that load
        // reads back.
        JSONArray jsona = new JSONArray();
        for(int i = 0; i < this.size(); i++) {
            final BrowserHistoryData data = this.get(i);
            jsona.put(data.toJson());
        }
        // Without init this state is only reported as a logged stack trace, and the file is still
        // overwritten with whatever the list holds.
        if (!inited) {
            new IllegalStateException("初期化されていません").printStackTrace();
        }
        try {
            IOUtil.saveTextFile(context, Const.PATH_FILE_BROWSER_HISTORY, jsona.toString());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
