/*
 * A settings screen that loads each stored preference into checkboxes and labels, writes each
 * change straight back through PrefAdapter, and applies overlay, status-bar, widget and
 * search-icon changes to the rest of the app. onCreate runs initVar, initView and initListener in
 * that order. Views are looked up before they are filled, and listeners are attached only after
 * the stored values are set, so filling the boxes saves nothing and triggers no side effects. Each
 * choice-type setting opens a CustomDialogFragment dialog whose callback stores the picked index
 * and refreshes the matching label. The action bar fragment is found again after recreation by a
 * generated tag kept in the saved state.
 */
package raix.snow69it.android.multiserch;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import net.app_c.cloud.sdk.AppCCloud;

import raix.snow69it.android.multiserch.fragment.CustomDialogFragment;
import raix.snow69it.android.multiserch.model.Const;
import raix.snow69it.android.multiserch.model.HistoryFactory;
import raix.snow69it.android.multiserch.model.PrefAdapter;
import raix.snow69it.android.multiserch.util.IppatsuKunUtil;

import sri.android.utility.IOUtil;
import sri.android.utility.IntentManager;
import sri.android.utility.ObserverCenter;
import sri.android.utility.Versatile;
import sri.android.utility.VersionChecker;
import sri.android.utility.WidgetCreator;
import sri.android.utility.fragment.ActionbarFragment;
import sri.android.utility.fragment.FragmentBase;
import sri.java.util.JVersatile;

/**
 * One instance is both the click listener and the checked-change listener for every control on the
 * screen, and it routes each event by view id.
 */
public class MenuActivity extends ActivityBase implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Passed to the gallery picker and matched again in onActivityResult to tell which request
     * returned.
     */
    private static final int REQUEST_CODE_GALLERY_SEARCH_ICON = 1;

    private final String TAG = MenuActivity.class.getSimpleName();
    private AppCCloud appCCloud;

    /**
     * Row views whose visibility initModeByMenu and initVerticalPositionMenu switch between
     * VISIBLE and GONE.
     */
    private View viewOverlayViblation, btnEditSpeedDial,
            viewOverlayVisible, btnOverlayPosition, btnOverlayHeight,
             btnSearchbarPosition, btnDefaultMenu,
            btnOverlayVerticalPosition;

    private TextView tvDefaultMenu, tvOverlayPosition, tvOverlayHeight, tvOverlayVerticalPositionRatio, tvVersion,
            tvSearchbarPosition, tvThemeColor;

    private CheckBox cbClearText, cbDiaplayRotation, cbUseInAppBrowser, cbIme, cbClassicMode, cbOverlayVisible,
            cbOverlayVibration, cbShowInStatusBar, cbOverlay;

    /**
     * Holds "-1" until onCreate replaces it with a generated tag or the saved one; onInited
     * compares each fragment's tag against it.
     */
    private String FRAGMENT_TAG_ACTIONBAR="-1";

    /**
     * The constant's name() is the Bundle key used to save and restore the action bar tag.
     */
    private enum FragmentArgsKey {
        FRAGMENT_TAG_ACTIONBAR
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        initVar();
        initView();
        initListener();

        if (savedInstanceState == null) {
            // A fresh tag is made only on first creation. On recreation the system re-attaches the
            // existing fragment, and its tag is read back here, before the fragment reports to
            // onInited from onStart, so no second action bar is added.
            FRAGMENT_TAG_ACTIONBAR = UUID.randomUUID().toString();
            ActionbarFragment fragment = new ActionbarFragment();
            Versatile.addFragment(this, R.id.pane_menu_actionbar, fragment, FRAGMENT_TAG_ACTIONBAR);
        } else {
            // Reads the same key that onSaveInstanceState writes, so onInited can still recognise
            // the re-attached fragment.
            FRAGMENT_TAG_ACTIONBAR = savedInstanceState.getString(FragmentArgsKey.FRAGMENT_TAG_ACTIONBAR.name());
        }

        // Applies the stored overlay-enabled flag on every creation, including recreation, so the
        // overlay's state matches the checkbox that initView has just set.
        onOverlayConfigChanged(PrefAdapter.getOverlayEnabled(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Must read the same key that onSaveInstanceState writes.
        FRAGMENT_TAG_ACTIONBAR = savedInstanceState.getString(FragmentArgsKey.FRAGMENT_TAG_ACTIONBAR.name());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keeps the generated tag across recreation; both onCreate and onRestoreInstanceState read
        // it back.
        outState.putString(FragmentArgsKey.FRAGMENT_TAG_ACTIONBAR.name(), FRAGMENT_TAG_ACTIONBAR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v(TAG,
                "onActivityResult : " + String.format("requestCode=%d, resultCode=%d",
                        Integer.valueOf(requestCode), Integer.valueOf(resultCode)));
        // A cancelled or failed pick only logs and returns, so the current icon stays.
        if (resultCode != Activity.RESULT_OK) {
            Log.v(TAG, "!result_OK");
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_GALLERY_SEARCH_ICON: {
                // A null bitmap skips both saving and notifying.
                Bitmap img = IntentManager.galleryOnActivityResult(this, data);
                if (img != null) {
                    // The picked image is resized to a 74 by 74 bound before saving.
                    img = Versatile.fitBitmapSizeInner(img, 74, 74);
                    // Uses the same file name that showDiaResetSearchIcon deletes, so a reset
                    // removes exactly this image.
                    IOUtil.saveImageInAppData(this, new File("toolbar_search_icon.png"),
                            img, Bitmap.CompressFormat.PNG);
                    // Observers registered under this string id reload the icon; the id must match
                    // the one sent on reset. The notify comes after the save so they read the new
                    // file.
                    ObserverCenter.getInstanse().notify(
                            "ID_OBSERVE_TOOLBAR_SEARCH_ICON_CHANGED", MenuActivity.this, null);
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

        // View ids with no case below do nothing.
        switch (v.getId()) {

            case R.id.btn_menu_editSpeedDial:

                startActivity(new Intent(this, EditFavEngineActivity.class));
                break;

            case R.id.btn_menu_searchbarPosition:
                showDiaSearchbarPosition(this);
                break;

            case R.id.btn_menu_defaultMenu:
                showDiaDefaultMenu(this);
                break;

            case R.id.btn_menu_themeColor:
                showDiaThemeColor(this);
                break;

            case R.id.btn_menu_selectSearchIcon:
                // The picked image comes back through onActivityResult with this request code.
                IntentManager.gallery(this, REQUEST_CODE_GALLERY_SEARCH_ICON);
                break;
            case R.id.btn_menu_resetSearchIcon: {
                showDiaResetSearchIcon(this);
                break;
            }

            case R.id.btn_menu_useOverlay_height:
                showDiaOverlayHeight(this);
                break;
            case R.id.btn_menu_useOverlay_position:
                showDiaOverlayPosition(this);
                break;
            case R.id.btn_menu_useOverlay_verticalPosition:
                showDiaOverlayVerticalPosition(this);
                break;
            case R.id.btn_menu_deleteSearchHistory:
                showDiaDeleteSearchHistory();
                break;

            case R.id.btn_menu_hotApps:
                // A new AppCCloud is created and started on every tap and replaces the one held in
                // the field.
                appCCloud = new AppCCloud(this).start();
                appCCloud.Ad.callWebActivity();
                break;

            case R.id.btn_menu_rating:
                IntentManager.goMarketByPackageName(this, getPackageName());
                break;

            case R.id.btn_menu_contact: {
                String mail = getString(R.string.dev_mail_address);
                // Joins app name, version name, SDK level and the two mode flags as 1 or 0 with
                // colons. For example, version name 2.0 on SDK 19 with classic mode on and the
                // in-app browser off gives the app name followed by ":2.0:19:1:0".
                String subject = getString(R.string.app_name) + ":" + Versatile.getVersionName(this)
                        + ":" + Versatile.getSDKVersion() + ":"
                        + (PrefAdapter.getClassicMode(this) ? 1 : 0) + ":"
                        + (PrefAdapter.getUseInAppBrower(this) ? 1 : 0);
                // The mail body is left empty; only the recipient and subject are filled in.
                IntentManager.goMail(this, mail, subject, "");
                break;
            }

            case R.id.btn_menu_share:
                IntentManager.goShare(this, getString(R.string.menu_shareDialogTitle),
                        getString(R.string.menu_shareText));
                break;

            case R.id.btn_menu_privacy:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;

        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Each case stores the new state first, and some then refresh rows or apply the change to
        // the running app.
        switch (buttonView.getId()) {
            case R.id.cb_menu_useInAppBrowser:
                PrefAdapter.putUseInAppBrower(this, isChecked);
                // Both mode flags decide which rows are visible, so a change to either one re-runs
                // the visibility rules.
                initModeByMenu();
                break;

            case R.id.cb_menu_clasicMode:
                PrefAdapter.putClassicMode(this, isChecked);
                initModeByMenu();
                break;

            case R.id.cb_menu_displayRotation:

                PrefAdapter.putDisplayRotationEnable(this, isChecked);

                break;

            case R.id.cb_menu_imeShow:
                PrefAdapter.putBootAppAndSearch(this, isChecked);
                break;

            case R.id.cb_menu_clearSearchbarTextField:
                PrefAdapter.putClearSearchbarKeyword(this, isChecked);
                break;

            case R.id.cb_menu_showInStatusBar:
                // The status bar entry and the overlay exclude each other. Checking one calls
                // setChecked(false) on the other box, which fires this method again for that box
                // and runs its off path. If the other box is already unchecked, nothing fires.
                initStatusBar(isChecked);
                if (isChecked) checkOverlay(false);
                break;

            case R.id.cb_menu_overlay:
                // Checking the overlay likewise clears the status bar box, which then removes the
                // status bar entry through its own case.
                startOverlay(isChecked);
                if (isChecked) checkShowStatusBar(false);
                break;

            case R.id.cb_menu_overlay_vibration:
                PrefAdapter.putOverlayVibration(this, isChecked);
                // After saving, showOverlay is called with true so the overlay is shown with the
                // stored setting.
                onOverlayConfigChanged(true);
                break;

            case R.id.cb_menu_overlay_visible:
                PrefAdapter.putOverlayVisible(this, isChecked);
                onOverlayConfigChanged(true);
                break;
        }

    }


    @Override
    public void onInited(FragmentBase fragment, Bundle savedInstanceState) {
        // Called for each FragmentBase that reports in; only the fragment carrying the action bar
        // tag is set up here.
        super.onInited(fragment, savedInstanceState);

        String tag = fragment.getTag();
        if (tag != null && tag.equals(FRAGMENT_TAG_ACTIONBAR)) {
            IppatsuKunUtil.setUpActionbar(null, (ActionbarFragment) fragment, getString(R.string.title_menu));
        }
    }

    @Override
    public void onUp(FragmentBase fragment, Object object) {
        // The action bar's up action simply closes this screen.
        finish();
    }

    // ////////////////////////////////////////////////////////////////
    // /
    // / private methods
    // /
    // ////////////////////////////////////////////////////////////////

    private void initVar() {
        // Every field must be set here before initView and initListener dereference it.
        btnDefaultMenu = findViewById(R.id.btn_menu_defaultMenu);
        tvDefaultMenu = (TextView) findViewById(R.id.txt_menu_defaultMenu);

        btnEditSpeedDial = findViewById(R.id.btn_menu_editSpeedDial);

        btnSearchbarPosition = findViewById(R.id.btn_menu_searchbarPosition);

        btnOverlayHeight = findViewById(R.id.btn_menu_useOverlay_height);
        btnOverlayPosition = findViewById(R.id.btn_menu_useOverlay_position);
        btnOverlayVerticalPosition = findViewById(R.id.btn_menu_useOverlay_verticalPosition);

        viewOverlayViblation = findViewById(R.id.btn_menu_useOverlay_vibration);
        viewOverlayVisible = findViewById(R.id.btn_menu_useOverlay_visible);

        cbDiaplayRotation = (CheckBox) findViewById(R.id.cb_menu_displayRotation);
        cbUseInAppBrowser = (CheckBox) findViewById(R.id.cb_menu_useInAppBrowser);
        cbClearText = (CheckBox) findViewById(R.id.cb_menu_clearSearchbarTextField);
        cbIme = (CheckBox) findViewById(R.id.cb_menu_imeShow);
        cbClassicMode = (CheckBox) findViewById(R.id.cb_menu_clasicMode);
        cbShowInStatusBar = (CheckBox) findViewById(R.id.cb_menu_showInStatusBar);
        cbOverlay = (CheckBox) findViewById(R.id.cb_menu_overlay);
        cbOverlayVibration = (CheckBox) findViewById(R.id.cb_menu_overlay_vibration);
        cbOverlayVisible = (CheckBox) findViewById(R.id.cb_menu_overlay_visible);

        tvOverlayHeight = (TextView) findViewById(R.id.txt_menu_overlay_height);
        tvOverlayPosition = (TextView) findViewById(R.id.txt_menu_overlay_position);
        tvOverlayVerticalPositionRatio = (TextView) findViewById(R.id.txt_menu_overlay_verticalPosition);

        tvVersion = (TextView) findViewById(R.id.txt_menu_version);

        tvSearchbarPosition = (TextView) findViewById(R.id.txt_menu_searchbarPosition);

        tvThemeColor = (TextView) findViewById(R.id.txt_menu_themeColor);

    }

    private void initView() {
        // The boxes are filled before initListener attaches listeners, so these calls do not reach
        // onCheckedChanged.
        cbDiaplayRotation.setChecked(PrefAdapter.getDisplayRotatioEnable(this));
        cbUseInAppBrowser.setChecked(PrefAdapter.getUseInAppBrower(this));
        cbClearText.setChecked(PrefAdapter.getClearSearchbarKeyword(this));
        cbIme.setChecked(PrefAdapter.getBootAppAndSearch(this));
        cbClassicMode.setChecked(PrefAdapter.getClassicMode(this));
        cbShowInStatusBar.setChecked(PrefAdapter.getDispOnStatusBar(this));
        cbOverlay.setChecked(PrefAdapter.getOverlayEnabled(this));
        cbOverlayVibration.setChecked(PrefAdapter.getOverlayVibration(this));
        cbOverlayVisible.setChecked(PrefAdapter.getOverlayVisible(this));

        tvDefaultMenu.setText((getDefaultMenuText(PrefAdapter.getDefaultMenu(this))));
        tvOverlayHeight.setText(getOverlayHeightRatio(PrefAdapter.getOverlayHeight(this)));
        tvOverlayPosition.setText(getOverlayPositionText(PrefAdapter.getOverlayPosition(this)));
        tvOverlayVerticalPositionRatio.setText(String.valueOf(PrefAdapter
                .getOverlayVerticalPositionRatio(this)));

        // The theme color is stored as an enum, and its ordinal indexes the entries array, so the
        // enum order must match the array order.
        tvThemeColor.setText(getThemeColorText(PrefAdapter.getThemeColor(this).ordinal()));

        // The returned int indexes pref_searchbar_position_entries directly.
        tvSearchbarPosition.setText(getSearchbarPositionText(PrefAdapter.getSearchBarPosition(
                this, 0)));

        // Concatenating with an empty string turns the value into a String; a null reference would
        // show as the text "null".
        tvVersion.setText(VersionChecker.getVersionName(this) + "");

        // The overlay pane, the mode-dependent rows and the vertical position button all take
        // their starting visibility from the stored preferences here.
        initOverlayMenu(PrefAdapter.getOverlayEnabled(this));
        initModeByMenu();
        initVerticalPositionMenu();

    }

    private void initListener() {

        // Not every row is given a click listener; only the views registered here reach onClick.
        findViewById(R.id.btn_menu_hotApps).setOnClickListener(this);

        btnDefaultMenu.setOnClickListener(this);
        btnOverlayHeight.setOnClickListener(this);
        btnOverlayPosition.setOnClickListener(this);

        btnEditSpeedDial.setOnClickListener(this);
        btnOverlayVerticalPosition.setOnClickListener(this);

        findViewById(R.id.btn_menu_themeColor).setOnClickListener(this);
        findViewById(R.id.btn_menu_selectSearchIcon).setOnClickListener(this);
        findViewById(R.id.btn_menu_resetSearchIcon).setOnClickListener(this);

        findViewById(R.id.btn_menu_privacy).setOnClickListener(this);
        findViewById(R.id.btn_menu_rating).setOnClickListener(this);
        findViewById(R.id.btn_menu_contact).setOnClickListener(this);
        findViewById(R.id.btn_menu_share).setOnClickListener(this);
        findViewById(R.id.btn_menu_searchbarPosition).setOnClickListener(this);
        findViewById(R.id.btn_menu_deleteSearchHistory).setOnClickListener(this);

        // Every checkbox shares this activity as its listener, and onCheckedChanged tells them
        // apart by id.
        cbDiaplayRotation.setOnCheckedChangeListener(this);
        cbUseInAppBrowser.setOnCheckedChangeListener(this);
        cbIme.setOnCheckedChangeListener(this);
        cbClassicMode.setOnCheckedChangeListener(this);
        cbShowInStatusBar.setOnCheckedChangeListener(this);
        cbOverlay.setOnCheckedChangeListener(this);
        cbOverlayVibration.setOnCheckedChangeListener(this);
        cbOverlayVisible.setOnCheckedChangeListener(this);

        cbClearText.setOnCheckedChangeListener(this);

    }

    /**
     * Stores the flag, shows or hides the overlay settings pane, and then starts or stops the
     * overlay, all driven by the same boolean.
     */
    private void startOverlay(boolean isChecked) {

        PrefAdapter.putOverlayEnabled(this, isChecked);
        initOverlayMenu(isChecked);
        onOverlayConfigChanged(isChecked);
    }

    /**
     * Updates the status bar entry first and then stores the flag.
     */
    private void initStatusBar(boolean isChecked) {

        IppatsuKunUtil.showOnStatusBar(this, isChecked);
        PrefAdapter.putDispOnStatusBar(this, isChecked);
    }

    /**
     * setChecked reaches onCheckedChanged only when the state actually changes.
     */
    void checkShowStatusBar(boolean checked) {
        cbShowInStatusBar.setChecked(checked);
    }

    void checkOverlay(boolean checked) {
        cbOverlay.setChecked(checked);
    }

    private void onOverlayConfigChanged(boolean show) {
        IppatsuKunUtil.showOverlay(this, show);
    }

    private void initOverlayMenu(boolean flag) {
        // GONE removes the pane from the layout entirely instead of leaving a blank space.
        int visibility = flag ? View.VISIBLE : View.GONE;
        findViewById(R.id.pane_menu_useOverlaySettings).setVisibility(visibility);
    }

    /**
     * Classic mode takes priority. With classic mode on, searchbar position and speed dial are
     * shown and the default menu is hidden. Otherwise, with the in-app browser on, all three are
     * hidden, and with it off, only the default menu row is shown.
     */
    private void initModeByMenu() {

        if (PrefAdapter.getClassicMode(this)) {

            btnSearchbarPosition.setVisibility(View.VISIBLE);
            btnEditSpeedDial.setVisibility(View.VISIBLE);

            btnDefaultMenu.setVisibility(View.GONE);
        } else {

            if (PrefAdapter.getUseInAppBrower(this)) {
                btnSearchbarPosition.setVisibility(View.GONE);
                btnEditSpeedDial.setVisibility(View.GONE);

                btnDefaultMenu.setVisibility(View.GONE);

            } else {
                btnSearchbarPosition.setVisibility(View.GONE);
                btnEditSpeedDial.setVisibility(View.GONE);

                btnDefaultMenu.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * The vertical position button only shows for the two manual overlay positions. It is
     * re-evaluated whenever the position changes.
     */
    private void initVerticalPositionMenu() {
        int position = PrefAdapter.getOverlayPosition(this);
        // only the manual overlay positions offer a vertical position setting
        if (position == Const.PREF_OVERLAY_POSITION_LEFT_MANUAL || position == Const.PREF_OVERLAY_POSITION_RIGHT_MANUAL) {
            btnOverlayVerticalPosition.setVisibility(View.VISIBLE);
        } else {
            btnOverlayVerticalPosition.setVisibility(View.GONE);
        }
    }

    /**
     * The stored index must lie within the resource array, or the lookup throws
     * ArrayIndexOutOfBoundsException; the same holds for the two lookups below.
     */
    private String getOverlayPositionText(int index) {
        return getResources().getStringArray(R.array.pref_boot_overlay_position_entries)[index];
    }

    private String getSearchbarPositionText(int index) {
        return getResources().getStringArray(R.array.pref_searchbar_position_entries)[index];
    }

    private String getThemeColorText(int index) {
        return getResources().getStringArray(R.array.pref_themecolor_entries)[index];
    }

    /**
     * SPEED_DIAL maps to the first item and SEARCH to the second, and any other constant falls
     * back to the first. showDiaDefaultMenu maps the tapped index to the enum by position, so the
     * item order and the enum order must agree.
     */
    private String getDefaultMenuText(PrefAdapter.DefaultMenu defaultMenu) {
        String[] names = getResources().getStringArray(R.array.menu_defaultMenu_items);
        String text;
        switch (defaultMenu) {
            case SPEED_DIAL:
                text = names[0];
                break;
            case SEARCH:
                text = names[1];
                break;
            default:
                text = names[0];
                break;
        }
        return text;
    }

    // //////////////////////////////////////////////////////
    // /
    // / dialog
    // /
    // //////////////////////////////////////////////////////

    private void showDiaDeleteSearchHistory() {
        new CustomDialogFragment.CustomDialogBuilder(this, "")
                .setMessage(R.string.menu_deleteSearchHistory_diaMessage)
                .setPositiveButton(R.string.tmpl_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HistoryFactory.HistoryList history = HistoryFactory.getInstance().getKeywordHistory(
                                MenuActivity.this);
                        // The size is captured before the loop because each remove(0) shrinks the
                        // list. Removing the head len times leaves it empty, and save then stores
                        // the empty history.
                        int len = history.size();
                        for (int i = 0; i < len; ++i) {
                            history.remove(0);
                        }
                        history.save(MenuActivity.this);
                    }
                }).setNegativeButton(R.string.tmpl_cancel, null).show();
    }

    private void showDiaSearchbarPosition(Context context) {

        new CustomDialogFragment.CustomDialogBuilder(this, "")
                .setTitle(R.string.pref_searchbar_position_dialogtitle)
                .setItems(R.array.pref_searchbar_position_entries, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // which is the index of the tapped item; it is stored as is and reused for
                        // the label.
                        PrefAdapter.putSearchBarPosition(MenuActivity.this, which);
                        tvSearchbarPosition.setText(getSearchbarPositionText(which));

                    }
                }).setNegativeButton(R.string.tmpl_cancel, null).show();

    }

    private void showDiaResetSearchIcon(Context context) {
        new CustomDialogFragment.CustomDialogBuilder(this, "")
                .setMessage(R.string.menu_resetSearchButtonIcon_diaMessage)
                .setPositiveButton(R.string.tmpl_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Builds the path under getFilesDir(). The result of delete is not
                        // checked, so observers are notified even when no custom icon existed.
                        File file = new File(
                                getFilesDir().getAbsolutePath() + "/" + "toolbar_search_icon.png");
                        file.delete();
                        ObserverCenter.getInstanse().notify(
                                "ID_OBSERVE_TOOLBAR_SEARCH_ICON_CHANGED", this, null);
                    }
                }).setNegativeButton(R.string.tmpl_cancel, null).show();
    }

    private void showDiaThemeColor(final Context context) {

        new CustomDialogFragment.CustomDialogBuilder(this, "")
                .setTitle(R.string.pref_themecolor_title)
                .setItems(R.array.pref_themecolor_entries, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrefAdapter.ThemeColor themeColor;
                        try {
                            // An index outside the enum's range is caught and falls back to BLUE.
                            themeColor = PrefAdapter.ThemeColor.values()[which];
                        } catch (Exception e) {
                            themeColor = PrefAdapter.ThemeColor.BLUE;
                        }
                        PrefAdapter.putThemeColor(MenuActivity.this, themeColor);
                        tvThemeColor.setText(getThemeColorText(which));

                        // ウィジットを更新させる
                        ArrayList<Integer> widgetIds = PrefAdapter.getWidgetIds(MenuActivity.this);
                        // The ids are converted to an int array for the extra, and the update
                        // broadcast is sent only when at least one widget id is stored.
                        int[] ids = JVersatile.toArray(widgetIds);
                        if (widgetIds.size() > 0) {
                            Intent intent = new Intent();
                            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                            context.sendBroadcast(intent);
                        }
                    }
                }).setNegativeButton(R.string.tmpl_cancel, null).show();

    }

    private void showDiaDefaultMenu(final Context context) {

        new CustomDialogFragment.CustomDialogBuilder(this, "")
                .setTitle(R.string.menu_defaultMenu_title)
                .setItems(R.array.menu_defaultMenu_items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrefAdapter.DefaultMenu defaultMenu;
                        try {
                            // An index outside the enum's range is caught and falls back to
                            // SPEED_DIAL.
                            defaultMenu = PrefAdapter.DefaultMenu.values()[which];
                        } catch (Exception e) {
                            defaultMenu = PrefAdapter.DefaultMenu.SPEED_DIAL;
                        }
                        PrefAdapter.putDefaultMenu(MenuActivity.this, defaultMenu);
                        tvDefaultMenu.setText(getDefaultMenuText(defaultMenu));

                    }
                }).setNegativeButton(R.string.tmpl_cancel, null).show();

    }

    private void showDiaOverlayHeight(final Context context) {

        // The bar's range is built from the display height in pixels, and it starts at the stored
        // overlay height.
        final SeekBar sb = WidgetCreator.getSeekBar(context, Versatile.getPxDisplayHeight(context));
        sb.setProgress(PrefAdapter.getOverlayHeight(context));
        new CustomDialogFragment.CustomDialogBuilder(this, "")
                .setTitle(R.string.pref_boot_overlay_height_title).setView(sb)
                .setPositiveButton(R.string.tmpl_submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The label shows the height as a percentage of the display, while the
                        // preference keeps the raw progress value.
                        final int height = sb.getProgress();
                        tvOverlayHeight.setText(getOverlayHeightRatio(height));
                        PrefAdapter.putOverlayHeight(context, sb.getProgress());
                        onOverlayConfigChanged(true);
                    }
                }).setNegativeButton(R.string.tmpl_cancel, null).show();

    }

    /**
     * The float factor avoids integer division. For example, a height of 480 on a 1920 pixel
     * display gives round(100 * 480 / 1920) = 25, shown as "25".
     */
    private String getOverlayHeightRatio(final int height) {
        return String.valueOf(
                Math.round(100f * height / Versatile.getPxDisplayHeight(this)));
    }

    private void showDiaOverlayPosition(final Context context) {

        new CustomDialogFragment.CustomDialogBuilder(this, "")
                .setTitle(R.string.pref_boot_overlay_position_title)
                .setItems(R.array.pref_boot_overlay_position_entries,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The vertical position button depends on the position, so after
                                // storing the position and redrawing the overlay, its visibility
                                // is evaluated again.
                                PrefAdapter.putOverlayPosition(MenuActivity.this, which);

                                tvOverlayPosition.setText(getOverlayPositionText(which));
                                onOverlayConfigChanged(true);

                                initVerticalPositionMenu();
                            }
                        }).setNegativeButton(R.string.tmpl_cancel, null).show();

    }

    private void showDiaOverlayVerticalPosition(final Context context) {
        View layout = Versatile.inflateLayout(context,
                R.layout.dialog_menu_overlay_verticalposition);
        final SeekBar sb = (SeekBar) layout
                .findViewById(R.id.seek_dialog_menu_overlay_verticalPosition_ratio);
        final TextView txtRatio = (TextView) layout
                .findViewById(R.id.txt_dialog_menu_overlay_verticalPosition_ratio);
        final Button btnPlus = (Button) layout
                .findViewById(R.id.btn_dialog_menu_overlay_verticalPosition_plus);
        final Button btnMinus = (Button) layout
                .findViewById(R.id.btn_dialog_menu_overlay_verticalPosition_minus);
        // The ratio uses a 0 to 100 scale set by setMax(100), and the label starts at the stored
        // value.
        int ratio = PrefAdapter.getOverlayVerticalPositionRatio(context);
        sb.setMax(100);
        sb.setProgress(ratio);
        txtRatio.setText(String.valueOf(ratio));
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label follows every change, including those from the plus and minus buttons,
                // because setProgress also calls this listener.
                txtRatio.setText(String.valueOf(progress));
            }
        });
        btnPlus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Plus stops at 100. Minus stops at 1, so the buttons never go below 1, although
                // dragging the bar can still reach 0.
                if (sb.getProgress() < 100) sb.setProgress(sb.getProgress() + 1);
            }
        });
        btnMinus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sb.getProgress() > 1) sb.setProgress(sb.getProgress() - 1);
            }
        });
        new CustomDialogFragment.CustomDialogBuilder(this, "")
                .setTitle(R.string.pref_boot_overlay_verticalPosition_title)
                .setView(layout)
                .setPositiveButton(R.string.tmpl_submit, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The value is stored only on submit; cancelling discards any movement of
                        // the bar.
                        tvOverlayVerticalPositionRatio.setText(String.valueOf(sb.getProgress()));
                        PrefAdapter.putOverlayVerticalPositionRatio(context, sb.getProgress());
                        onOverlayConfigChanged(true);
                    }
                }).setNegativeButton(R.string.tmpl_cancel, null).show();
    }

}
