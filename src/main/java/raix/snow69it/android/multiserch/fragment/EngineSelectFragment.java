/*
 * Hosts the engine-selection screen, which holds a category list pane and an engine list pane
 * nested inside this fragment, and also handles the toolbar. newInstance stores two random UUID
 * strings in the arguments. init reads them back as the child fragment tags and adds the children
 * only on a fresh start. onInited later matches each initialised child by those tags, keeps a
 * reference to it and registers this fragment as its listener. Category changes and long clicks
 * flow into the engine pane and the search bar fragment. Engine picks go out through
 * engineChangedListener and toolbar submits through searchButtonTappedListener, both no-op objects
 * until the host calls the setters.
 */
package raix.snow69it.android.multiserch.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.UUID;

import raix.snow69it.android.multiserch.BarcodeScanActivity;
import raix.snow69it.android.multiserch.EditFavEngineActivity;
import raix.snow69it.android.multiserch.MainActivity;
import raix.snow69it.android.multiserch.MainActivityLatestBuilder;
import raix.snow69it.android.multiserch.MenuActivity;
import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.VoiceInputActivity;
import raix.snow69it.android.multiserch.fragment.searchbar.SearchButtonTappedListener;
import raix.snow69it.android.multiserch.itementry.CategoryEntry;
import raix.snow69it.android.multiserch.itementry.EngineEntry;
import raix.snow69it.android.multiserch.itementry.ItemEntry;
import raix.snow69it.android.multiserch.itemmanager.ItemEntryManager;
import raix.snow69it.android.multiserch.model.Const;
import raix.snow69it.android.multiserch.util.IppatsuKunUtil;

import sri.android.utility.D;
import sri.android.utility.Versatile;
import sri.android.utility.activity.FragmentActivityBase;
import sri.android.utility.fragment.FragmentBase;
import sri.android.utility.fragment.OnInitedListener;

public class EngineSelectFragment extends FragmentBase implements OnInitedListener, CategoryFragment.OnCategoryChangedListener, ItemFragmentAbstract.OnItemChangedListener, ToolbarFragment.ToolbarOwnerInterface, CategoryFragment.OnCategoryItemLongClickListener {

    private final String TAG = EngineSelectFragment.class.getSimpleName();

    private String FRAGMENT_TAG_BREAD_CRUMB = "-1";
    /**
     * Tags of the nested category and engine fragments. They stay "-1" only until init copies the
     * UUIDs from the arguments, and fall back to "-1" if an argument is missing.
     */
    private String FRAGMENT_TAG_CATEGORY_LIST = "-1";
    private String FRAGMENT_TAG_ENGINE_LIST = "-1";

    /**
     * Set in onInited once the matching child reports itself. The category, long-click and item
     * callbacks dereference these, so they rely on both children having initialised.
     */
    private CategoryFragment categoryFragment;
    private ItemLatestFragment engineFragment;
    /**
     * Stored by initIcon when the toolbar asks this owner for its icons.
     */
    private ToolbarFragment toolbarFragment;

    /**
     * No-op default, replaced by setOnEngineChangedListener. It receives each engine picked in the
     * engine pane.
     */
    private EngineChangedListener engineChangedListener = new EngineChangedListener() {
        @Override
        public void onEngineChanged(EngineEntry entry) {
        }
    };

    /**
     * No-op default, replaced by setOnSearchBarTappedListener. It is fired by the toolbar SUBMIT
     * function.
     */
    private SearchButtonTappedListener searchButtonTappedListener = new SearchButtonTappedListener() {
        @Override
        public void onSearchButtonTapped() {
        }
    };

    /**
     * Argument keys are the constant names, for example "FRAGMENT_TAG_ENGINE_LIST".
     */
    private enum FragmentArgsKey {
        TAG_MODOKI,
        FRAGMENT_TAG_CATEGORY_LIST,
        FRAGMENT_TAG_ENGINE_LIST,
    }

    public EngineSelectFragment() {
    }

    /**
     * Generates a fresh UUID string for each child, so every instance of this fragment gives its
     * nested fragments distinct tags. The same Bundle goes to setMyTag and then becomes the
     * arguments, which fragments keep when they are recreated.
     */
    public static EngineSelectFragment newInstance(String tag) {
        EngineSelectFragment instance = new EngineSelectFragment();
        Bundle args = new Bundle();
        args.putString(FragmentArgsKey.FRAGMENT_TAG_CATEGORY_LIST.name(), UUID.randomUUID().toString());
        args.putString(FragmentArgsKey.FRAGMENT_TAG_ENGINE_LIST.name(), UUID.randomUUID().toString());
        instance.setMyTag(tag, args);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(TAG + D.getMethodName(), "id:hash " + getId() + ":" + hashCode());
        return inflater.inflate(R.layout.fragment_engineselect, container, false);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        Bundle args = getArguments();
        FRAGMENT_TAG_BREAD_CRUMB = FRAGMENT_TAG_BREAD_CRUMB == null ? "-1" : FRAGMENT_TAG_BREAD_CRUMB;
        // The UUID tags come back from the arguments, so a recreated fragment still matches the
        // children that were added under those tags.
        FRAGMENT_TAG_CATEGORY_LIST = args.getString(FragmentArgsKey.FRAGMENT_TAG_CATEGORY_LIST.name());
        FRAGMENT_TAG_CATEGORY_LIST = FRAGMENT_TAG_CATEGORY_LIST == null ? "-1" : FRAGMENT_TAG_CATEGORY_LIST;
        FRAGMENT_TAG_ENGINE_LIST = args.getString(FragmentArgsKey.FRAGMENT_TAG_ENGINE_LIST.name());
        FRAGMENT_TAG_ENGINE_LIST = FRAGMENT_TAG_ENGINE_LIST == null ? "-1" : FRAGMENT_TAG_ENGINE_LIST;

        // Children are added only on first creation. After a restore the fragment manager
        // re-creates the nested fragments under the same tags, and adding them again would
        // duplicate them.
        if (savedInstanceState == null) {
            new BreadCrumbFragment();
            Versatile.addNestedFragment(this, R.id.pane_engineSelect_category, new CategoryFragment(), FRAGMENT_TAG_CATEGORY_LIST);
            // The engine pane starts on the currently selected category, whose id is passed to
            // ItemLatestFragment.
            Versatile.addNestedFragment(this, R.id.pane_engineSelect_engine, ItemLatestFragment.newInstance(IppatsuKunUtil.getSelectedCateogry().getId()), FRAGMENT_TAG_ENGINE_LIST);
        }
    }

    /**
     * Handles the result of EditFavEngineActivity, which onItemChanged starts with the ordinal of
     * EDIT_FAV_ENGINE as its request code. Any result other than RESULT_OK, such as a cancel,
     * leaves the lists untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v(TAG, "onActivityResult : " + String.format("requestCode=%d, resultCode=%d", requestCode, resultCode));
        if (resultCode != Activity.RESULT_OK) {
            Log.v(TAG, "!result_OK");
            return;
        }

        // リクエスト別処理振り分け
        if (requestCode == Const.RequestCode.EDIT_FAV_ENGINE.ordinal()) {
            // After favourites are edited, the selected category's engine entries are read again
            // from ItemEntryManager and replace the list shown.
            CategoryEntry category = ItemEntryManager.getInstance().getSelectedCategoryEntry();
            ItemLatestFragment f = (ItemLatestFragment) ((FragmentActivityBase) getActivity()).getNavFragmentUtil(FRAGMENT_TAG_CATEGORY_LIST).getFragment(1);
            f.setList(ItemEntryManager.getInstance().getEngineEntries(category));
        }
    }

    /**
     * Called as each nested child finishes its init. The tag identifies which child it is, and a
     * null or unknown tag is ignored.
     */
    @Override
    public void onInited(FragmentBase fragment, Bundle savedInstanceState) {
        String tag = fragment.getTag();
        if (tag != null) {
            if (tag.equals(FRAGMENT_TAG_CATEGORY_LIST)) {
                categoryFragment = (CategoryFragment) fragment;
                categoryFragment.setOnCategoryChangedListener(this);
                categoryFragment.setOnCategoryItemLongClickListener(this);
            } else if (tag.equals(FRAGMENT_TAG_ENGINE_LIST)) {
                engineFragment = (ItemLatestFragment) fragment;
                engineFragment.setOnItemChangedListener(this);
            }
        }
    }

    /**
     * Refreshes the category list, then points the search bar at the engine selected for the
     * current category, then switches the engine pane to the entries of the new category.
     */
    @Override
    public void onCategoryChanged(CategoryEntry categoryEntry) {
        categoryFragment.notifyChanged();

        // change engine on SearchbarFragment
        MainActivityLatestBuilder.getSearchbarFragment((MainActivity) getActivity()).changeEngine(IppatsuKunUtil.getSelectedEngineByCurrentSelectedCategory());

        // update engine list depend on changed category.
        engineFragment.changeCategory(categoryEntry);
    }

    /**
     * カテゴリリスト項目を長押ししたら Searchbarフォーカス および Soft Keyboard 表示
     */
    @Override
    public void onCategoryItemLongClick(CategoryEntry categoryEntry) {
        // change selected category on ItemEntryManager
        ItemEntryManager.getInstance().selectCategory(categoryEntry);

        // change category on ItemFragment
        engineFragment.changeCategory(categoryEntry);

        // change engine on SearchbarFragment
        MainActivityLatestBuilder.getSearchbarFragment((MainActivity) getActivity()).changeEngine(IppatsuKunUtil.getSelectedEngineByCurrentSelectedCategory());

        // start input
        MainActivityLatestBuilder.getSearchbarFragment((MainActivity) getActivity()).startInput();
    }

    @Override
    public void onItemChanged(ItemEntry itemEntry) {
        // The entry with id "e_sys_favEdit" opens EditFavEngineActivity for a result instead of
        // acting as an engine. Any other entry is cast to EngineEntry, so an entry of another type
        // would throw ClassCastException here.
        if (itemEntry.getId().equals("e_sys_favEdit")) {
            // start activity
            Intent intent = new Intent(getActivity(), EditFavEngineActivity.class);
            startActivityForResult(intent, Const.RequestCode.EDIT_FAV_ENGINE.ordinal());
        } else {
            categoryFragment.notifyChanged();
            engineChangedListener.onEngineChanged((EngineEntry)itemEntry);
        }
    }

    @Override
    public void initIcon(ToolbarFragment fragment) {
        // Supplies the toolbar's icon resources, and the toolbar is kept in toolbarFragment.
        fragment.setUp(-1, R.drawable.ic_barcode_white_74, R.drawable.ic_search_black_74, R.drawable.ic_microphone_white_74, R.drawable.ic_action_settings_white_96, true);
        this.toolbarFragment = fragment;
    }

    @Override
    public void onToolClicked(ToolbarFragment.ToolbarFunction toolbarFunction) {
        // LEFT02, RIGHT01 and RIGHT02 each open their own activity without expecting a result, and
        // SUBMIT forwards to the host listener. Any other function does nothing.
        switch (toolbarFunction) {
            case LEFT02:
                startActivity(new Intent(getActivity(), BarcodeScanActivity.class));
                break;
            case RIGHT01:
                startActivity(new Intent(getActivity(), VoiceInputActivity.class));
                break;
            case RIGHT02:
                startActivity(new Intent(getActivity(), MenuActivity.class));
                break;
            case SUBMIT:
                searchButtonTappedListener.onSearchButtonTapped();
                break;
        }
    }

    @Override
    public void onToolLongClicked(ToolbarFragment.ToolbarFunction toolbarFunction) {
    }

    /**
     * Returns true when the back press was consumed by closing the search bar's open option panel.
     * Otherwise it returns false, leaving the back press to the caller.
     */
    @Override
    public boolean onBackPressed() {
        if (MainActivityLatestBuilder.getSearchbarFragment((MainActivity) getActivity()).isOptionOpend()) {
            MainActivityLatestBuilder.getSearchbarFragment((MainActivity) getActivity()).closeOptionWithAnimate();
            return true;
        }

        return false;
    }

    /**
     * Replaces the no-op default. onItemChanged calls this listener for each engine picked.
     */
    public void setOnEngineChangedListener(EngineChangedListener l) {
        this.engineChangedListener = l;
    }

    /**
     * Replaces the no-op default. It is called on the toolbar SUBMIT function.
     */
    public void setOnSearchBarTappedListener(SearchButtonTappedListener l) {
        this.searchButtonTappedListener = l;
    }

}
