/*
 * Shows one content view at a time from parallel arrays of tab views and content views, and gives
 * the matching tab the 'on' background. The constructor turns every tab off, hides all content and
 * attaches a click listener, then activates the initial index. A click is mapped back to an index
 * through the saved view ids and handed to selectTab.
 */
package raix.snow69it.android.multiserch.util;

import android.util.Log;
import android.view.View;

/*
 *  簡易タブマネージャ viewで連携できるタブしか使えない・・・
 */

public class ITabManager {

    private View Tabs[];                //  タブとして扱うViewを設定する
    private View Contents[];                    //  各タブと連携するコンテンツを設定する
    private int TabIds[];
    private int OnBgRes;                        //  フォーカス時に設定するタブ背景リソースID
    private int OffBgRes;                       //  フォーカス外れ時に設定するタブ背景リソースID
    private int SelectedTab=0;               //  選択中のタブのインデックス
    private final String TAG=ITabManager.class.getSimpleName();

    /**
     * Precondition: v has at least as many entries as rl, and init is a valid index into both.
     */
    public ITabManager(View[] rl, View[] v, int init, int on, int off) {
        Log.v(TAG, "start");
        Tabs = rl;
        Contents = v;
        TabIds= new int[Tabs.length];
        OnBgRes = on;
        OffBgRes = off;
        SelectedTab = init;

        for (int i=0; i<Tabs.length; i++) {
            Tabs[i].setBackgroundResource(OffBgRes);
            Tabs[i].setOnClickListener(new tabClickListener());
            TabIds[i] = Tabs[i].getId();
            Contents[i].setVisibility(View.GONE);
            Log.v(TAG, "id = " + String.valueOf(Tabs[i].isClickable()));
        }
        Tabs[SelectedTab].setBackgroundResource(OnBgRes);
        Contents[SelectedTab].setVisibility(View.VISIBLE);
    }

    public int getSelectedTabIndex() { return SelectedTab; }


    /**
     * The old selection goes off before the new one goes on, so reselecting the current index
     * keeps it on.
     */
    public void selectTab(int tab) {
        Tabs[SelectedTab].setBackgroundResource(OffBgRes);
        Contents[SelectedTab].setVisibility(View.GONE);
        SelectedTab = tab;
        Tabs[SelectedTab].setBackgroundResource(OnBgRes);
        Contents[SelectedTab].setVisibility(View.VISIBLE);
    }

    class tabClickListener implements View.OnClickListener{
        public void onClick(View v) {
            Log.v(TAG, "index = " + String.valueOf(getSelectedTabIndex()));
            Log.v(TAG,"id = " + String.valueOf(v.getId()));
            int id = v.getId();
            // The first matching id wins, so tabs that share an id all select the earliest one; a
            // view with no match changes nothing.
            for (int i=0; i< TabIds.length; i++) {
                if (id == TabIds[i]) {
                    selectTab(i);
                    break;
                }
            }
        }
    }
}
