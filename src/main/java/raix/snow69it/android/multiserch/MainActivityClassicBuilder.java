/*
 * Builds the classic-mode main screen: a row of category tabs in a horizontal scroll view, a
 * ViewPager with one item page per category, a search-bar fragment, and a header showing the
 * current engine's icon and name. Tab selection and page swipes drive each other: choosing a tab
 * picks that category's default engine and moves the pager, while a page change selects the
 * matching tab and centers it. The search bar is located in onInited by a random tag kept across
 * recreation, and engine changes from pages, the favorites editor or a search intent all pass
 * through it. The instance is one process-wide object whose activity is rebound by init on each
 * creation.
 */
package raix.snow69it.android.multiserch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import raix.snow69it.android.multiserch.fragment.ItemClassicFragment;
import raix.snow69it.android.multiserch.fragment.ItemFragmentAbstract;
import raix.snow69it.android.multiserch.fragment.searchbar.SearchbarClassicFragment;
import raix.snow69it.android.multiserch.fragment.searchbar.SearchbarFragmentAbstract;
import raix.snow69it.android.multiserch.itementry.CategoryEntry;
import raix.snow69it.android.multiserch.itementry.EngineEntry;
import raix.snow69it.android.multiserch.itementry.ItemEntry;
import raix.snow69it.android.multiserch.itemmanager.ItemEntryManager;
import raix.snow69it.android.multiserch.itemmanager.SpeedDialItemEntryManager;
import raix.snow69it.android.multiserch.model.Const;
import raix.snow69it.android.multiserch.model.MyFragmentPagerAdapter;
import raix.snow69it.android.multiserch.model.PrefAdapter;
import raix.snow69it.android.multiserch.util.IppatsuKunUtil;

import sri.android.utility.D;
import sri.android.utility.IOUtil;
import sri.android.utility.MRadioGroup;
import sri.android.utility.Versatile;

@SuppressWarnings({"unused"})
public class MainActivityClassicBuilder extends MainActivityBuilderAbstract implements
        View.OnClickListener, View.OnTouchListener,
        ItemFragmentAbstract.OnItemChangedListener,
        ViewPager.OnPageChangeListener,
        MRadioGroup.OnSelectedListener<View> {

    

    
    /* Fields ********************************************************* */
    private final String TAG = MainActivityClassicBuilder.class.getSimpleName();
    // Holds the tag of the search-bar fragment; "-1" is replaced in onCreate by a new random UUID
    // or by the value saved in the bundle.
    private String FRAGMENT_TAG_SEARCH_BAR = "-1";
    private MRadioGroup<View> tabManager;
    private HorizontalScrollView hscroll;
    // Screen width in pixels, used by scroll to center the selected tab.
    private int x_screen;

    private ImageView headerIcon;
    private TextView headerTitle;

    /* Fields ********************************************************* */
    private SearchbarFragmentAbstract searchbarFragment;
  
    private PagerManager pagerManager;

    /* Method (Constructor Initializer) ******************************* */
    public static String EXTRA_KEY_FROM = "EXTRA_KEY_FROM";
    // One eager instance serves every MainActivity creation, so fields survive recreation and
    // onCreate reassigns the views and managers each time.
    private static final MainActivityClassicBuilder instance = new MainActivityClassicBuilder();

    public static MainActivityClassicBuilder getInstance() {
        return instance;
    }

    /* Inner Class (Data Model) *************************************** */
    private static class PagerManager {
        private static final String TAG = PagerManager.class.getSimpleName();
        /**
         * Also a single shared instance; init must run after setContentView, because it looks up
         * the pager view in the newly set layout.
         */
        private static final PagerManager instance = new PagerManager();

        /* Base Components Variables */
        private MyFragmentPagerAdapter mPagerAdapter;
        public ViewPager mViewPager;

        /* Constructor Initializer Method *************************** */
        public static PagerManager getInstance() {
            return instance;
        }

        /* Constructor Initializer Method *************************** */
        public void init(MainActivityClassicBuilder mainActivityBuilder) {
            Log.v(TAG + D.getMethodName(), " ");
            // A new adapter is built on each init, on the activity's support fragment manager, and
            // attached to the pager found in the current layout.
            mPagerAdapter = new MyFragmentPagerAdapter(mainActivityBuilder.activity
                    .getSupportFragmentManager());
            mViewPager = (ViewPager) mainActivityBuilder.activity.findViewById(R.id.pager_entry);
            mViewPager.setAdapter(mPagerAdapter);
        }

        /* Middle Layer ********************************************** */
        void moveToPage(final int index) {
            mViewPager.setCurrentItem(index);
        }

        /* Low(Lower) Layer ***************************************** */
        ItemClassicFragment getItemFragment(int index) {
            // The cast holds because initPager fills the adapter only with ItemClassicFragment
            // pages.
            return (ItemClassicFragment) mPagerAdapter.instantiateItem(mViewPager, index);
        }

        int getPagerIndex() {
            return mViewPager.getCurrentItem();
        }

    }

    // The constant's name is used as the bundle key for the search-bar tag.
    private enum SavedInstanceStateArgsKey {
        FRAGMENT_TAG_SEARCH_BAR
    }
    
    /*
     * Constructor, initializer *********************************
     * **
     *
     */
    public void onCreate(Bundle savedInstanceState) {

        /* select layout by searchbar position */

        final int searchbarPosition = PrefAdapter.getSearchBarPosition(activity, 0);
        // A stored position of 1 selects the bottom-search layout and sets the fragment's static
        // flag to match; any other value, including the default 0, selects the top layout. The
        // layout must be set before any view lookup below.
        switch (searchbarPosition) {
            case 1:
                SearchbarClassicFragment.isBottomSearch = true;
                activity.setContentView(R.layout.activity_main_classic_bottomsearch);
                break;
            default:
                SearchbarClassicFragment.isBottomSearch = false;
                activity.setContentView(R.layout.activity_main_classic_topsearch);
                break;
        }

        Log.v(TAG + D.getMethodName(), "id:hash act  " + activity.getTaskId() + ":" + this.hashCode());

        // The item manager is loaded before the tabs and pages read its category list.
        initManager(savedInstanceState);

        /* Init Class(Pager and Fragment */
        pagerManager = PagerManager.getInstance();
        pagerManager.init(this);

        /* initialize searchbar */
        if (savedInstanceState == null) {
            // On a fresh start the intent-handling flag is cleared and a new fragment is added
            // under a new random tag. On recreation the fragment manager restores the fragment
            // itself, so only the tag is read back for onInited to match; the flag is left as it
            // was.
            inited = false;
            FRAGMENT_TAG_SEARCH_BAR = UUID.randomUUID().toString();
            final SearchbarFragmentAbstract f = SearchbarFragmentAbstract.newInstance(new SearchbarClassicFragment());
            /* Add to stack */
            Versatile.addFragment(activity, R.id.pane_classic_searchbar, f, FRAGMENT_TAG_SEARCH_BAR);
        } else {
            FRAGMENT_TAG_SEARCH_BAR = savedInstanceState.getString(SavedInstanceStateArgsKey.FRAGMENT_TAG_SEARCH_BAR.name());
        }

        // initVar must run before the header is filled below; listeners are attached last, after
        // the initial tab and page have been set.
        initAds();
        initCategoryTab();
        initPager();
        initVar();
        
        // Selects the tab of the manager's current category; the pager moves only when it is not
        // already on that index.
        tabManager.select(ItemEntryManager.getInstance().getCategoryIndex(ItemEntryManager.getInstance().getSelectedCategoryEntry()));
        if (pagerManager.getPagerIndex() != tabManager.getSelectedIndex()) {
            pagerManager.moveToPage(tabManager.getSelectedIndex());
        }

        // The header shows the engine chosen for the current category.
        headerIcon.setImageBitmap(IppatsuKunUtil.getSelectedEngineByCurrentSelectedCategory().getIcon(activity));
        headerTitle.setText(IppatsuKunUtil.getSelectedEngineByCurrentSelectedCategory().getName());
        initListener();
    }

    private void debug() {
        // Logs the preferences, the package files directory and the keyword and transit history
        // files; a read error is only printed.
        D.pref(activity);
        D.dir(IOUtil.getDirPackageFiles(activity));

        try {
            Log.v(TAG, "" + IOUtil.getTextFromFile(activity, Const.Sys.HISTORY_FILE_KEYWORD.text, IOUtil.ENCODE.UTF8));
            Log.v(TAG, "" + IOUtil.getTextFromFile(activity, Const.Sys.HISTORY_FILE_TRANSIT.text, IOUtil.ENCODE.UTF8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
     * Implemented from ActivityWrapper *************************
     * **************
     */

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Generate log message
        Log.v(TAG, "onActivityResult : " + String.format("requestCode=%d, resultCode=%d", requestCode, resultCode));

        // Results other than RESULT_OK are only logged.
        if (resultCode != Activity.RESULT_OK) {
            Log.v(TAG, "!result_OK");
        } else {
            // The request code is the ordinal of the EDIT_FAV_ENGINE constant, matching the code
            // passed to startActivityForResult in onItemChanged.
            if (requestCode == Const.RequestCode.EDIT_FAV_ENGINE.ordinal()) {
                CategoryEntry categoryEntry = ItemEntryManager.getInstance().getSelectedCategoryEntry();
                // When the selected category is the user-engine category, page 0's list is
                // reloaded with its engines; after any OK result from the editor the search bar
                // and header are reset to the current engine.
                if (categoryEntry.getId().equals("c_user_engine")) {
                    PagerManager.getInstance().getItemFragment(0).setList(ItemEntryManager.getInstance().getEngineEntries(categoryEntry));
                }
                setItem(IppatsuKunUtil.getSelectedEngineByCurrentSelectedCategory());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putString(SavedInstanceStateArgsKey.FRAGMENT_TAG_SEARCH_BAR.name(), FRAGMENT_TAG_SEARCH_BAR);
    }

    @Override
    protected void onIntentionalCalled() {
        // onResumeFragments calls this on every resume, so the flag makes it run once per cycle;
        // onNewIntent clears the flag, and so does onCreate on a fresh start.
        if (!inited) {
            inited = true;
            /* called by onInit */

            Intent intent = activity.getIntent();
            // A view request carrying data only shows a notice in classic mode; no page is opened.
            if ((intent != null)
                    && (intent.getData() != null)
                    && (intent.getAction() != null)
                    && (intent.getAction().equals(Intent.ACTION_VIEW))) {

                new AlertDialog.Builder(activity)
                        .setMessage(R.string.mainActivity_callBrowserWithClassicMode)
                        .setNeutralButton(R.string.tmpl_close, null).show();

            } else if ((intent != null)
                    && (intent.getAction() != null)
                    && (intent.getAction().equals(android.content.Intent.ACTION_SEARCH))) {

                // An engine ID that is missing or unknown falls back to the engine selected in the
                // current category.
                final String engineID = intent.getStringExtra(SearchActivity.EXTRA_ENGINE_ID);
                EngineEntry entry;
                try {
                    entry = ItemEntryManager.getInstance().newEntry(engineID);
                } catch (EngineNotFoundException e) {
                    entry = IppatsuKunUtil.getSelectedEngineByCurrentSelectedCategory();
                }
                searchbarFragment.changeEngine(entry);
                // Input is not started here; onWindowFocusChanged starts it the next time the
                // window gains focus.
                goSearch = true;

            } else if (PrefAdapter.getBootAppAndSearch(activity)) {
                // With the boot-and-search preference on, input also starts on the next focus even
                // without a search intent.
                goSearch = true;
            }
        }
    }

    @Override
    public void onStop() {
        Log.v(TAG, D.getMethodName());
    }

    // Set by the intent handler and cleared once search input has been started.
    private boolean goSearch = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.v(TAG + D.getMethodName(), "hasFocus " + hasFocus);
        if (hasFocus) {
            // Each time focus is gained the selected tab is re-centered, then pending search input
            // starts once.
            scroll(tabManager.getItem(tabManager.getSelectedIndex()));
            if (goSearch) {
                searchbarFragment.startInput();
                goSearch = false;
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // The search bar decides whether Back was consumed; false lets the activity apply its
        // default.
        return searchbarFragment.onBackPressed();
    }

    private void initAds() {

    }

    @SuppressWarnings("unused")
    private void initManager(final Bundle savedInstanceState) {
        ItemEntryManager.getInstance().init(activity);
    }

    private void initCategoryTab() {

        /* instantinate */
        final ArrayList<CategoryEntry> categoryList = ItemEntryManager.getInstance().getCategoryEntries();

        /* group button to radio button */
        tabManager = new MRadioGroup<View>();

        /* initialize category Tab */
        final ViewGroup tabBase = (ViewGroup) activity.findViewById(R.id.pane_main_categoryTab);
        // Clears the tab row so it holds only the tabs built in this pass.
        tabBase.removeAllViews();
        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < categoryList.size(); i++) {
            // The tab is inflated without a parent, so layout params are set by hand: wrap-content
            // height and a width of 80 dip converted to pixels.
            LinearLayout tab = (LinearLayout) inflater.inflate(R.layout.parts_selectengine_tab, null);
            {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.width = Versatile.getPxFromDip(80, activity);
                tab.setLayoutParams(params);
            }

            // Relies on the tab layout holding the icon as child 0 and the label as child 1.
            ImageView icon = (ImageView) tab.getChildAt(0);
            TextView text = (TextView) tab.getChildAt(1);

            icon.setImageBitmap(categoryList.get(i).getIcon());
            text.setText(categoryList.get(i).getName());

            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click only selects the tab in the group; category and pager changes happen
                    // in onSelected.
                    tabManager.select(v);
                }
            });

            tabBase.addView(tab);
            tabManager.add(tab);
        }
        // The first tab starts selected; onCreate then selects the saved category.
        tabManager.select(0);
    }

    private void initPager() {
        ArrayList<CategoryEntry> categories = ItemEntryManager.getInstance().getCategoryEntries();
        // Pages are added in the same category order as the tabs, so a tab index equals its page
        // index.
        for (int i = 0; i < categories.size(); i++) {
            Log.v(TAG + D.getMethodName(), " " + i + " " + categories.get(i).getId());
            ItemClassicFragment itemFragment = ItemClassicFragment.newInstance(
                    activity,
                    categories.get(i).getId());

            itemFragment.setOnItemChangedListener(this);
            pagerManager.mPagerAdapter.add(itemFragment);
        }
    }

    private void initVar() {
        Log.v(TAG + D.getMethodName(), "test");
        headerIcon = (ImageView) activity.findViewById(R.id.img_main_classic_headerIcon);
        headerTitle = (TextView) activity.findViewById(R.id.txt_main_classic_headerTitle);
        x_screen = Versatile.getPxDisplayWidth(activity);
        hscroll = (HorizontalScrollView) activity.findViewById(R.id.hscroll_main_categoryTab);
    }

    private void initListener() {
        // Touching the body overlay passes a Back press to the search bar; onTouch returns false,
        // so the touch is not consumed.
        activity.findViewById(R.id.pane_main_body_overlay).setOnTouchListener(this);
        ((ViewPager) activity.findViewById(R.id.pager_entry)).setOnPageChangeListener(this);
        activity.findViewById(R.id.btn_main_menu).setOnClickListener(this);
        tabManager.setOnSelectedListener(this);
        activity.findViewById(R.id.btn_main_tool).setOnClickListener(this);
    }

    /*******************************************************
     * function
     *******************************************************/

    private void scroll(View view) {
        final int x_view = view.getLeft();
        final int w_view = view.getWidth();
        // Centers the tab in the screen; for example a tab at left 400 and width 160 on a
        // 720-pixel screen gives 400 - (720 - 160) / 2 = 120, so the tab shows at 280 to 440.
        // Early tabs give negative values, which the scroll view clamps to 0.
        final int toX = x_view - ((x_screen - w_view) / 2);

        // The scroll is posted to run on the UI thread after the pending work queued on the view.
        hscroll.post(new Runnable() {
            @Override
            public void run() {
                hscroll.scrollTo(toX, 0);
            }
        });
    }

    private void setItem(EngineEntry itemEntry) {
        // Needs searchbarFragment, which is only set once onInited has matched the search-bar tag.
        searchbarFragment.changeEngine(itemEntry);

        headerIcon.setImageBitmap(itemEntry.getIcon(activity));
        headerTitle.setText(itemEntry.getName());

    }

    @Override
    public void onItemChanged(ItemEntry itemEntry) {

        // The special favorites-edit entry opens the editor for a result; any other item is cast
        // to an engine and applied.
        if (itemEntry.getId().equals("e_sys_favEdit")) {
            activity.startActivityForResult(new Intent(activity, EditFavEngineActivity.class),
                    Const.RequestCode.EDIT_FAV_ENGINE.ordinal());
        } else {
            setItem((EngineEntry) itemEntry);
        }
    }

    @Override
    public void onClick(View v) {
        Log.v(TAG + D.getMethodName(), " ");
        switch (v.getId()) {
        case R.id.btn_main_menu:
            Intent menuIntent = new Intent(activity, MenuActivity.class);
            activity.startActivity(menuIntent);
            break;

        case R.id.btn_main_tool:
            Intent toolIntent = new Intent(activity, BarcodeScanActivity.class);
            activity.startActivity(toolIntent);
            break;
        default:
            break;
        }
    }

    @Override
    public void onInited(Fragment fragment) {
        Log.v(TAG + D.getMethodName(), fragment.getClass().getSimpleName());
        final String tag = fragment.getTag();
        if (tag != null) {
            // Only the fragment whose tag equals the stored random tag becomes the search bar.
            if (tag.equals(FRAGMENT_TAG_SEARCH_BAR)) {
                searchbarFragment = (SearchbarClassicFragment) fragment;

            }
        }
        // Pages the fragment manager restores after recreation are not the ones initPager built,
        // so each page gets the listener here.
        if (fragment instanceof ItemClassicFragment) {
            ((ItemClassicFragment) fragment).setOnItemChangedListener(this);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int pageIndex, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        Log.v(TAG, "onPageSelected " + position);
        // Selecting the tab runs onSelected, which updates the category and engine; the tab is
        // then scrolled into view.
        tabManager.select(position);
        scroll(tabManager.getItem(position));
    }

    @Override
    public boolean onSelected(View selectedView) {
        final int selectedIndex = tabManager.getIndex(selectedView);

        // Indexes outside the adapter's page range are ignored, but true is returned in every
        // case.
        if ((selectedIndex >= 0) && (selectedIndex < pagerManager.mPagerAdapter.getCount())) {

            final CategoryEntry selectedCategory = ItemEntryManager.getInstance().getCategoryEntry(selectedIndex);
            ItemEntryManager.getInstance().selectCategory(selectedCategory);

            EngineEntry defEngine = null;

            // For the favorites tab the speed-dial list is reloaded and its first engine entry is
            // used, skipping non-engine entries; if none exists, the selected entry of the first
            // category is used instead.
            if (selectedIndex == 0) { // Favorite
                // get initial entries
                SpeedDialItemEntryManager.getInstance().init(activity);
                /* pick up first engine entry */
                ArrayList<ItemEntry> entries = SpeedDialItemEntryManager.getInstance().getEntries();
                for (ItemEntry entry : entries) {
                    if (entry instanceof EngineEntry) {
                        defEngine = (EngineEntry) entry;
                        break;
                    }
                }
                if (defEngine == null) {
                    CategoryEntry c = ItemEntryManager.getInstance().getCategoryEntries().get(0);
                    defEngine = ItemEntryManager.getInstance().getSelectedEntry(c);
                }
            } else {
                defEngine = ItemEntryManager.getInstance().getSelectedEntry(selectedCategory);
            }
            setItem(defEngine);

            // The check avoids a second move when the selection came from a swipe that already
            // changed the page.
            if (pagerManager.getPagerIndex() != selectedIndex) {
                pagerManager.moveToPage(selectedIndex);
            }

            // Notifies the newly shown page that it has been selected.
            pagerManager.getItemFragment(selectedIndex).onSelected();
        }
        return true;

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
        // Only the overlay is handled; the search bar's Activity is fetched into a local that is
        // not used further.
        case R.id.pane_main_body_overlay:
            Context context = searchbarFragment.getActivity();
            searchbarFragment.onBackPressed();
            break;
        default:
            break;
        }
        return false;
    }

}
