/*
 * Builds a row of tab header views from a list of TabData and switches which content view is shown
 * when a tab is tapped. setTabHedder inflates one item layout per tab into a header container
 * looked up by id, stores the tab's content view at the same index, and tags each tab view with
 * that index. A tap asks the will-select listener first, then selectTab hides every other content
 * and selected marker and shows the chosen ones, and then the changed listener is told.
 * setTabHedder must run before selectTab, because selectTab walks the tabs and contents lists it
 * fills.
 */
package sri.android.utility.navigation;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import sri.android.utility.R;
import sri.android.utility.Versatile;

/**
 * 本UIを使うにはtabを１つの内容で表す。内容別にhorizontalなlayoutを作り、それを最初からviewに入れておく
 */
public class TabManager {
    private static final String TAG = TabManager.class.getSimpleName();

    private ArrayList<View> tabs = new ArrayList<View>();
    private ArrayList<View> contents = new ArrayList<View>();
    private OnActiveTabSelectedListener onActiveTabSelectedTabListener;
    /**
     * A no-op default, so onClick can call it without a null check.
     */
    private OnTabChangedListener onTabChangedListener = new OnTabChangedListener() {

        @Override
        public void onTabChanged(int index) {
        }
    };

    /**
     * Returns true by default, so every tap goes on to selectTab.
     */
    private OnTabWillSelectedListener onTabWillSelectedListener = new OnTabWillSelectedListener() {

        @Override
        public boolean onTabWillSelected(int index) {
            return true;
        }
    };

    /**
     * -1 means no tab is active yet, so a first selectTab(0) takes the switching branch rather
     * than the reselect branch.
     */
    private int selectedIndex = -1;

    private int resLayoutItem;
    private int resIdTabHedder;
    private int resIdImg;
    private int resIdTitle;
    private int resIdSelected;

    public static class TabManagerParams {
        public int resLayoutItem = R.layout.tmpl_tabbar_ios_item;
        public int resIdTabHedder = R.id.tmpl_pane_tab_header;
        public int resIdImg = R.id.tmpl_img_tabbar_item;
        public int resIdTitle = R.id.tmpl_txt_tabbar_item;
        public int resIdSelected = R.id.tmpl_img_tabbar_selected;
    }

    /**
     * The defaults in TabManagerParams point at the library's template layout and ids; a caller
     * overrides fields only for a custom item layout.
     */
    public TabManager(TabManagerParams tmp) {
        this.resLayoutItem = tmp.resLayoutItem;
        this.resIdTabHedder = tmp.resIdTabHedder;
        this.resIdImg = tmp.resIdImg;
        this.resIdTitle = tmp.resIdTitle;
        this.resIdSelected = tmp.resIdSelected;
    }

    public TabManager setTabHedder(Activity act, ArrayList<TabData> tabDatas) {
        LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup tabHedderBase = (ViewGroup) act.findViewById(resIdTabHedder);

        OnClickListener tabListener = new OnTabSelectedListener();
        int i = 0;
        for (TabData tabData : tabDatas) {
            // Contents and tabs grow together, so index i in both lists refers to the same tab;
            // the tag i set below is how a click finds it.
            contents.add(tabData.content);

            View v = inflater.inflate(this.resLayoutItem, null);
            TextView tvTitle = (TextView) v.findViewById(this.resIdTitle);
            ImageView ivIcon = (ImageView) v.findViewById(this.resIdImg);
            ImageView ivSelected = (ImageView) v.findViewById(this.resIdSelected);
            int selectedHeight = 0;

            if (tabData.title == null) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(tabData.title);
                selectedHeight += Versatile.getPxFromDip((int) act.getResources().getDimension(R.dimen.tmpl_tabbar_item_txt_height), act);
            }

            // The title-only constructor stores -1, so such tabs hide the icon.
            if (tabData.resDrawable <= 0) {
                ivIcon.setVisibility(View.GONE);
            } else {
                ivIcon.setImageResource(tabData.resDrawable);
                selectedHeight += Versatile.getPxFromDip((int) act.getResources().getDimension(R.dimen.tmpl_tabbar_item_img_height), act);
            }

            v.setOnClickListener(tabListener);
            v.setTag(i);

            // Each tab gets an equal share of the display width using integer division; for
            // example, 1080 px across 4 tabs gives 270 px each. An empty list never enters the
            // loop, so no division by zero happens.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Versatile.getPxDisplayWidth(act) / tabDatas.size(), LinearLayout.LayoutParams.WRAP_CONTENT, 17f);
            v.setLayoutParams(params);

            tabs.add(v);
            tabHedderBase.addView(tabs.get(i));

            i++;
        }
        return this;
    }

    public TabManager setOnActiveTabSelectedListener(OnActiveTabSelectedListener listener) {
        this.onActiveTabSelectedTabListener = listener;
        return this;
    }

    public TabManager setOnTabChangedListener(OnTabChangedListener listener) {
        this.onTabChangedListener = listener;
        return this;
    }

    /**
     * Reselecting the active index only notifies the active-tab listener and changes no
     * visibility. An index with no matching tab hides every content and marker, yet it is still
     * stored as selected.
     */
    public void selectTab(int index) {
        Log.v(TAG, "selectTab " + "index:" + String.valueOf(index));

        if (index == selectedIndex) {
            if (onActiveTabSelectedTabListener != null) {
                onActiveTabSelectedTabListener.onActiveTabSelected(index);
            }
        } else {
            int i = -1;
            for (View tab : tabs) {
                // Pre-increment from -1 makes i equal 0 on the first tab, keeping it aligned with
                // the contents index.
                if (++i != index) {
                    // Content may be null, and then only the selected marker is toggled.
                    if (contents.get(i) != null) {
                        contents.get(i).setVisibility(View.GONE);
                    }
                    tab.findViewById(this.resIdSelected).setVisibility(View.GONE);
                } else {
                    if (contents.get(i) != null) {
                        contents.get(i).setVisibility(View.VISIBLE);
                    }
                    tab.findViewById(this.resIdSelected).setVisibility(View.VISIBLE);
                }
            }
        }
        selectedIndex = index;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    class OnTabSelectedListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // The listener receives the index being left, not the one tapped; returning false
            // leaves the selection unchanged.
            if (onTabWillSelectedListener.onTabWillSelected(selectedIndex)) {
                selectTab((Integer) v.getTag());
                // Runs after selectTab, so selectedIndex already holds the tapped index; it also
                // fires when the active tab is tapped again.
                onTabChangedListener.onTabChanged(selectedIndex);
            }
        }
    }

    public interface OnActiveTabSelectedListener {
        public void onActiveTabSelected(int index);
    }

    public interface OnTabChangedListener {
        public void onTabChanged(int index);
    }

    public interface OnTabWillSelectedListener {
        public boolean onTabWillSelected(int index);
    }

    /**
     * A tab can have a title, an icon resource, or both, and content stays null until setContent
     * is called, which must happen before setTabHedder copies it.
     */
    public static class TabData {
        public View content = null;
        public final String title;
        public final int resDrawable;

        public TabData(String title) {
            this.title = title;
            this.resDrawable = -1;
        }

        public TabData(int resDrawable) {
            this.title = null;
            this.resDrawable = resDrawable;
        }

        public TabData(String title, int resDrawable) {
            this.title = title;
            this.resDrawable = resDrawable;
        }

        public void setContent(View content) {
            this.content = content;
        }
    }
}
