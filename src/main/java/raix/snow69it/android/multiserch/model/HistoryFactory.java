/*
 * Keeps two lazily created search-history lists, one for keywords and one for transit. Each is a
 * newest-first list of strings capped at 50, stored one entry per line in its own private app
 * file. The getters build a list on the first call, which loads its file at once, and return the
 * same object afterwards. Callers add entries with addHistory and must call save to write them;
 * nothing is written automatically.
 */
package raix.snow69it.android.multiserch.model;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import sri.android.utility.D;

public class HistoryFactory {

    private final static HistoryFactory instance = new HistoryFactory();

    public static HistoryFactory getInstance(){return instance;}

    // シングルトン
    private HistoryFactory(){}

    private HistoryList keywordHistory = null;
    private HistoryList transitHistory = null;

    /**
     * Synchronized so that two threads cannot each create and load a list. The Context from the
     * first call is the one the list keeps for its private-mode checks.
     */
    public synchronized HistoryList getKeywordHistory(Context context){
        if(keywordHistory == null){
            keywordHistory = new HistoryList(context, Const.Sys.HISTORY_FILE_KEYWORD.text);
        }
        return keywordHistory;
    }

    public synchronized HistoryList getTransitHistory(Context context){
        if(transitHistory == null){
            transitHistory = new HistoryList(context, Const.Sys.HISTORY_FILE_TRANSIT.text);
        }
        return transitHistory;
    }

    /**
     * 検索履歴を保存するクラス
     */
    public static class HistoryList extends ArrayList<String>{
        private final static String TAG = HistoryList.class.getSimpleName();

        private final int HISTORY_NUM = 50;

        private final String fileName;

        private Context context;

        public HistoryList(Context context, String fileName){
            Log.v(TAG, "+++++++++++++++++++++++++++");
            this.fileName = fileName;
            this.context = context;
            loadHistory(context);
            D.strList(this);
        }

        public boolean addHistory(String item){

            // An empty item is ignored but reported as success; item must not be null.
            if(item.equals("")){return true;}

            // In private mode the list is left as it is and false is returned.
            if(PrefAdapter.getPrivateModeFlag(context))return false;

            // Moves a repeat to the front: only the first earlier copy is removed before the
            // insert below.
            if(this.contains(item)){
                for(int i = 0, len = this.size(); i < len; i++){
                    if(get(i).equals(item)){
                        this.remove(i);
                        break;
                    }
                }
            }

            this.add(0, item);

            // Trims the tail back to HISTORY_NUM. With 50 entries a new item makes 51, so i runs
            // from 50 to 50 and one oldest entry is dropped.
            for(int i = HISTORY_NUM, len = this.size(); i<len; i++){
                this.remove(this.size()-1);
            }
            return true;
        }


        public void save(Context context) {
            BufferedWriter fileWriter = null;
            try {
                FileOutputStream fos;
                // MODE_PRIVATE replaces the file, so each save writes the whole list, newest
                // first.
                fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                fileWriter = new BufferedWriter(new OutputStreamWriter(fos));
                for (int i = 0; i < this.size(); i++) {
                    fileWriter.write(this.get(i).toString());
                    // Entries are written one per line, which is how loadHistory splits them back.
                    fileWriter.write(System.getProperty("line.separator"));
                }
                fileWriter.flush();
            } catch(FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if(fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        }

        /**
         * 過去の検索履歴をロードする
         */
        private void loadHistory(Context context){
            Log.v(TAG, D.getMethodName()+fileName);
            BufferedReader fileReader = null;
            try{
                FileInputStream fis;
                fis = context.openFileInput(fileName);
                fileReader = new BufferedReader(new InputStreamReader(fis));
                String str;
                int i = 0;
                Log.v(TAG, "start readLine");
                // 過去の検索履歴をロードする
                while((str = fileReader.readLine()) != null && i < HISTORY_NUM){
                    this.add(str);
                    i++;
                }
            }catch(FileNotFoundException fnfe){
                fnfe.printStackTrace();
            }catch(IOException ioe){
                ioe.printStackTrace();
            }finally{
                if(fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (IOException e) {
                        // ignore.
                    }
                }
            }
        }
    }
}
