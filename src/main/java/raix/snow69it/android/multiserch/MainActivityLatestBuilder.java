/*
 * Drives the main screen of a browser-style search app: it builds and wires the dashboard,
 * browser, search bar and right-menu fragments, and moves between them as a small state machine
 * held in appState. onCreate either adds the fragments under fresh UUID tags or reads the tags and
 * state back from the saved bundle. Each fragment then reports in through onInited, which matches
 * its tag, keeps a reference and hooks up listeners. Toolbar flicks, right-menu events and overlay
 * touches feed switchState, which shows or slides panes based on the state being left and then
 * records the new one. Dashboard-change notifications instead only retarget the toolbar and
 * overwrite the state.
 */
package raix.snow69it.android.multiserch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;

import java.io.IOException;
import java.util.UUID;

import raix.snow69it.android.multiserch.fragment.BookmarkFragment;
import raix.snow69it.android.multiserch.fragment.BrowserFragment;
import raix.snow69it.android.multiserch.fragment.BrowserHistoryFragment;
import raix.snow69it.android.multiserch.fragment.CustomDialogFragment;
import raix.snow69it.android.multiserch.fragment.DashboardFragment;
import raix.snow69it.android.multiserch.fragment.EngineSelectFragment;
import raix.snow69it.android.multiserch.fragment.RightMenuFragment;
import raix.snow69it.android.multiserch.fragment.SpeedDialFragment;
import raix.snow69it.android.multiserch.fragment.ToolbarFragment;
import raix.snow69it.android.multiserch.fragment.searchbar.SearchbarFragment;
import raix.snow69it.android.multiserch.fragment.searchbar.SearchbarFragmentAbstract;
import raix.snow69it.android.multiserch.itementry.BookmarkEntry;
import raix.snow69it.android.multiserch.itemmanager.ItemEntryManager;
import raix.snow69it.android.multiserch.itemmanager.SpeedDialItemEntryManager;
import raix.snow69it.android.multiserch.model.Const;
import raix.snow69it.android.multiserch.util.IppatsuKunUtil;

import sri.android.utility.D;
import sri.android.utility.IOUtil;
import sri.android.utility.ObserverCenter;
import sri.android.utility.Versatile;
import sri.android.utility.fragment.FragmentBase;

/**
 * Acts as the viewer behind MainActivity, so activity, inited and the lifecycle hooks it overrides
 * come from MainActivityBuilderAbstract. It is also the single listener for toolbar, browser,
 * right-menu and observer events.
 */
public abstract class MainActivityLatestBuilder extends MainActivityBuilderAbstract
    implements
    View.OnClickListener
    , ToolbarFragment.ToolbarFlickMenuListener
    , ObserverCenter.IObserver
    , BrowserFragment.OnBrowserListener
    , RightMenuFragment.OnRightMenuListener

{
  private final String TAG = MainActivityLatestBuilder.class.getSimpleName();
  /**
   * Last bundle handed to onCreate or onRestoreInstanceState; null on a fresh start.
   */
  protected Bundle savedInstanceState;
  public static String EXTRA_KEY_FROM = "EXTRA_KEY_FROM";
  /**
   * Which set of panes is on screen. Its ordinal is what gets saved, so inserting or reordering
   * constants changes what a restored number means; for example, a saved 1 restores as SPEED_DIAL.
   */
  public enum AppState {
    BROWSER
    , SPEED_DIAL
    , ENGINE_SELECT
    , BOOKMARK
    , BROWSER_HISTORY
    , RIGHT_MENU
    , NULL
  }

  /**
   * Set in onInited when each fragment reports its tag, not when init() adds it, so these stay
   * null until then; the null checks below cover that window.
   */
  protected BrowserFragment browserFragment;
  protected DashboardFragment dashBoardFragment;
  protected RightMenuFragment rightMenuFragment;
  protected SearchbarFragment searchbarFragment;

  protected ToolbarFragment toolbarFragment;
  /**
   * The dashboard container view, looked up in initVar; it is the view that gets made visible,
   * slid and set GONE around the dashboard.
   */
  protected View paneMainSearchmode;

  protected boolean goSearch = false;
  /**
   * Duration shared by every slide of the dashboard pane and the right menu.
   */
  protected final int ANIMATION_DURATION_MS = 300;

  /**
   * Placeholder until onCreate assigns a random UUID or reads the saved tag. onInited compares
   * incoming fragment tags with these, and getSearchbarFragment looks the search bar up by its
   * tag.
   */
  protected String FRAGMENT_TAG_DASH_BOARD = "-1";
  protected String FRAGMENT_TAG_BROWSER = "-1";
  protected String FRAGMENT_TAG_SEARCHBAR = "-1";
  protected String FRAGMENT_TAG_BROWSER_RIGHT_MENU = "-1";

  /**
   * NULL until init() sets BROWSER or restoreState reads the saved ordinal.
   */
  protected AppState appState = AppState.NULL;

  // 状態を保持する変数用キー
  protected static enum SavedInstanceStateArgsKey {
    /**
     * Each constant's name() is used as the bundle key, so renaming one loses values saved under
     * the old name.
     */
    FRAGMENT_TAG_DASH_BOARD
    , FRAGMENT_TAG_BROWSER
    , FRAGMENT_TAG_SEARCHBAR
    , FRAGMENT_TAG_TOOLBAR
    , FRAGMENT_TAG_BROWSER_RIGHT_MENU

    , APP_STATE
    , GO_SEARCH_FLAG
    , INITED_FLAG
    ;
  }

  /**
   * Static access path for code that holds only the MainActivity. It casts the activity's viewer,
   * so it throws ClassCastException if that viewer is not of this builder type.
   */
  public static SearchbarFragment getSearchbarFragment(MainActivity activity){
    MainActivityLatestBuilder viewer = (MainActivityLatestBuilder) activity.getViewer();
    return viewer.getSearchbarFragment();
  }
  public ToolbarFragment getToolbarFragment(){
    return toolbarFragment;
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The layout must be set before initVar and the overlay lookup below, which find views by id
    // in it.
    activity.setContentView(R.layout.activity_main_latest);
    Log.v(TAG + D.getMethodName(), "id:hash act  " + activity.getTaskId() + ":" + hashCode() + ":" + savedInstanceState);

    this.savedInstanceState = savedInstanceState;
    // Initializes the shared entry manager; onDestroy later saves its selection.
    ItemEntryManager.getInstance().init(activity);

    initVar();
    // A null bundle means a first launch, so each fragment gets a new UUID tag and is added. On
    // recreation the fragment manager already holds the old fragments under their saved tags, so
    // only the tags and state are read back and nothing is added again.
    if (savedInstanceState == null){
      FRAGMENT_TAG_DASH_BOARD = UUID.randomUUID().toString();
      FRAGMENT_TAG_BROWSER = UUID.randomUUID().toString();
      FRAGMENT_TAG_SEARCHBAR = UUID.randomUUID().toString();
      FRAGMENT_TAG_BROWSER_RIGHT_MENU = UUID.randomUUID().toString();
      init();
    }else{
      restoreState(savedInstanceState);
    }
    // Registered on every create, fresh or restored, because listeners are not carried in the
    // bundle.
    activity.findViewById(R.id.pane_main_right_menu_overlay).setOnTouchListener(browserOverlayTouchListener);
  }

  private void restoreState(Bundle savedInstanceState) {
    FRAGMENT_TAG_DASH_BOARD = savedInstanceState.getString(SavedInstanceStateArgsKey.FRAGMENT_TAG_DASH_BOARD.name());
    FRAGMENT_TAG_BROWSER = savedInstanceState.getString(SavedInstanceStateArgsKey.FRAGMENT_TAG_BROWSER.name());
    FRAGMENT_TAG_SEARCHBAR = savedInstanceState.getString(SavedInstanceStateArgsKey.FRAGMENT_TAG_SEARCHBAR.name());
    FRAGMENT_TAG_BROWSER_RIGHT_MENU = savedInstanceState.getString(SavedInstanceStateArgsKey.FRAGMENT_TAG_BROWSER_RIGHT_MENU.name());
    // getInt returns 0 for a missing key, so an absent APP_STATE restores as BROWSER; a stored
    // number beyond the enum's size throws ArrayIndexOutOfBoundsException.
    int state = savedInstanceState.getInt(SavedInstanceStateArgsKey.APP_STATE.name());
    appState = AppState.values()[state];
  }

  /**
   * Adds four fragments to their panes under the tags chosen in onCreate. The toolbar fragment is
   * not added here but is still recognized in onInited by the fixed tag TOOLBAR. BROWSER is
   * assigned directly because switchState shows toolbarFragment, which stays null until onInited.
   */
  protected void init(){
    Versatile.addFragment(activity, R.id.pane_main_dashBoard, DashboardFragment.newInstance(), FRAGMENT_TAG_DASH_BOARD);
    Versatile.addFragment(activity, R.id.pane_main_browsermode, BrowserFragment.newInstance(), FRAGMENT_TAG_BROWSER);
    // A new SearchbarFragment is passed through SearchbarFragmentAbstract.newInstance, and that
    // call's result is what gets added.
    final FragmentBase searchbar = SearchbarFragmentAbstract.newInstance(new SearchbarFragment());
    Versatile.addFragment(activity, R.id.pane_main_searchbar, searchbar, FRAGMENT_TAG_SEARCHBAR);
    Versatile.addFragment(activity, R.id.pane_main_browserRightMenu, RightMenuFragment.newInstance(), FRAGMENT_TAG_BROWSER_RIGHT_MENU);

    appState = AppState.BROWSER;
  }
  /**
   * Looks the fragment up by tag on every call instead of reading the searchbarFragment field. It
   * returns null until a fragment with that tag is attached, and the callers below dereference the
   * result directly.
   */
  public SearchbarFragment getSearchbarFragment(){
    return (SearchbarFragment) activity.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SEARCHBAR);
  }

  @Override
  public void onStart() {
    Log.v(TAG + D.getMethodName(), "");
    // Paired with the removal in onStop, so update only receives dashboard changes while the
    // activity is started.
    ObserverCenter.getInstanse()
        .addObserver("ID_OBSERVE_DASHBOARD_CHANGED", this);
  }
  @Override
  public void onStop() {
    Log.v(TAG+D.getMethodName(), "");
    ObserverCenter.getInstanse().deleteObserver("ID_OBSERVE_DASHBOARD_CHANGED", this);
  }

  @Override
  public void onDestroy() {
    ItemEntryManager.getInstance().saveSelected();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.v(TAG, "onActivityResult : " + String.format("requestCode=%d, resultCode=%d", requestCode, resultCode));
    // Results are only logged: non-OK results return early, and OK results fall through to
    // nothing.
    if (resultCode!= Activity.RESULT_OK){
      Log.v(TAG, "!result_OK");
      return;
    }
  }
  /**
   * バックキーの処理をする
   * @return BACKキーのイベントを消費したらTrue, 消費しないときはfalse
   */
  @Override
  public boolean onBackPressed() {
    Log.v(TAG+D.getMethodName(), "");

    // Always false, so the activity's default back handling runs.
    return false;
  }
  @Override
  public void onInited(Fragment fragment) {
    // Fragments report here once ready. A null tag, or one matching none of the known tags, is
    // ignored.
    String tag = fragment.getTag();
    if (tag != null){

      if (tag.equals(FRAGMENT_TAG_DASH_BOARD)){
        dashBoardFragment = (DashboardFragment) fragment;
        dashBoardFragment.setController(this);

      }else if (tag.equals(FRAGMENT_TAG_BROWSER)){
        browserFragment = (BrowserFragment) fragment;
        (browserFragment).setBrowserListener(this);

      }else if (tag.equals("TOOLBAR")){
        toolbarFragment = (ToolbarFragment) fragment;
        toolbarFragment.setFlickMenuListener(this);

      }else if (tag.equals(FRAGMENT_TAG_SEARCHBAR)){
        searchbarFragment = (SearchbarFragment) fragment;
        // On submit the browser is opened for the word; only when already in BROWSER is the search
        // bar slid away, and in any other state it stays as it is.
        searchbarFragment.setOnSubmitListener(new SearchbarFragmentAbstract.OnSubmitSearchbarListener() {
          @Override
          public void onSubmitSearchbar(String word) {
            IppatsuKunUtil.goBrowser(activity, word);
            if(appState == AppState.BROWSER){
              getSearchbarFragment().hideAnimation();
            }
          }
        });
      }else if (tag.equals(FRAGMENT_TAG_BROWSER_RIGHT_MENU)){
        rightMenuFragment = (RightMenuFragment) fragment;
        rightMenuFragment.setRightMenuEventListener(this);
      }
    }
  }

  // MEMO このFragmentは共用のスペース
  protected void initSpeedDial(){
    // initSpeedDial(), initEngineSelect(), initHistory() and initBookmark() switch straight to a
    // dashboard tab without animation and then call switchState().
    paneMainSearchmode.setVisibility(View.VISIBLE);

    // dashBoardFragment is used without a null check, so these init methods need onInited to have
    // set it first.
    dashBoardFragment.selectTab(Const.PAGER_INDEX_SPEED_DIAL);
    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
    ft.show(dashBoardFragment);
    if (browserFragment != null){
      ft.hide(browserFragment);
    }
    if (rightMenuFragment != null){
      ft.hide(rightMenuFragment);
    }
    ft.commit();

    getSearchbarFragment().show(false);
    // switchState runs while appState still holds the old state, and that old state decides
    // whether showSpeedDial slides the pane in or just switches tabs.
    switchState(AppState.SPEED_DIAL);
  }
  /**
   * startInput is passed on to the search bar's show, while the other dashboard init methods pass
   * false.
   */
  protected void initEngineSelect(boolean startInput){
    paneMainSearchmode.setVisibility(View.VISIBLE);

    dashBoardFragment.selectTab(Const.PAGER_INDEX_SELECT_ENGINE);
    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
    ft.show(dashBoardFragment);
    if (browserFragment != null){
      ft.hide(browserFragment);
    }
    if (rightMenuFragment != null){
      ft.hide(rightMenuFragment);
    }
    ft.commit();

    getSearchbarFragment().show(startInput);
    switchState(AppState.ENGINE_SELECT);
  }
  protected void initHistory(){
    paneMainSearchmode.setVisibility(View.VISIBLE);

    dashBoardFragment.selectTab(Const.PAGER_INDEX_BROWSER_HISSTORY);
    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
    ft.show(dashBoardFragment);
    if (browserFragment != null){
      ft.hide(browserFragment);
    }
    if (rightMenuFragment != null){
      ft.hide(rightMenuFragment);
    }
    ft.commit();
    getSearchbarFragment().show(false);
    switchState(AppState.BROWSER_HISTORY);
  }
  protected void initBookmark(){
    paneMainSearchmode.setVisibility(View.VISIBLE);

    dashBoardFragment.selectTab(Const.PAGER_INDEX_BOOKMARK);
    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
    ft.show(dashBoardFragment);
    if (browserFragment != null){
      ft.hide(browserFragment);
    }
    if (rightMenuFragment != null){
      ft.hide(rightMenuFragment);
    }
    ft.commit();
    getSearchbarFragment().show(false);
    switchState(AppState.BOOKMARK);
  }
  /**
   * Null-checks every fragment, unlike the dashboard init methods. The pane is set GONE at once
   * and the search bar hidden before switchState(BROWSER) runs its own transitions.
   */
  protected void initBrowser(){
    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
    if (browserFragment != null){
      ft.show(browserFragment);
    }
    if (dashBoardFragment != null){
      ft.hide(dashBoardFragment);
    }
    if (rightMenuFragment != null){
      ft.hide(rightMenuFragment);
    }
    ft.commit();
    paneMainSearchmode.setVisibility(View.GONE);
    getSearchbarFragment().hide();
    switchState(AppState.BROWSER);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    Log.v(TAG + D.getMethodName(), "" + appState.toString() + ":" + appState.ordinal());
    // Superclass state is saved first, and the keys below are then added to the same bundle.
    super.onSaveInstanceState(outState);
    outState.putString(SavedInstanceStateArgsKey.FRAGMENT_TAG_DASH_BOARD.name(), FRAGMENT_TAG_DASH_BOARD);
    outState.putString(SavedInstanceStateArgsKey.FRAGMENT_TAG_BROWSER.name(), FRAGMENT_TAG_BROWSER);
    outState.putString(SavedInstanceStateArgsKey.FRAGMENT_TAG_SEARCHBAR.name(), FRAGMENT_TAG_SEARCHBAR);
    outState.putString(SavedInstanceStateArgsKey.FRAGMENT_TAG_BROWSER_RIGHT_MENU.name(), FRAGMENT_TAG_BROWSER_RIGHT_MENU);
    // Saves the ordinal, which restoreState maps back through AppState.values(); for example,
    // ENGINE_SELECT saves as 2.
    outState.putInt(SavedInstanceStateArgsKey.APP_STATE.name(), appState.ordinal());
    outState.putBoolean(SavedInstanceStateArgsKey.GO_SEARCH_FLAG.name(), goSearch);
    outState.putBoolean(SavedInstanceStateArgsKey.INITED_FLAG.name(), inited);
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    Log.v(TAG + D.getMethodName(), "" + savedInstanceState);
    super.onRestoreInstanceState(savedInstanceState);
    this.savedInstanceState = savedInstanceState;
    // On a recreated activity restoreState also ran from onCreate, so the tags and state are read
    // from the bundle a second time here.
    restoreState(savedInstanceState);
  }


  /**
   * Dumps preferences, the package files directory and the two history files to the log. An
   * IOException stops the remaining reads and is printed.
   */
  private void debug(){
    D.pref(activity);
    D.dir(IOUtil.getDirPackageFiles(activity));

    try {
      Log.v(TAG, "" + IOUtil.getTextFromFile(activity, Const.Sys.HISTORY_FILE_KEYWORD.text, IOUtil.ENCODE.UTF8));
      Log.v(TAG, "" + IOUtil.getTextFromFile(activity, Const.Sys.HISTORY_FILE_TRANSIT.text, IOUtil.ENCODE.UTF8));
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private void initVar(){
    Log.v(TAG + D.getMethodName(), " ");

    // Every dashboard show, slide and hide below goes through this reference.
    paneMainSearchmode = activity.findViewById(R.id.pane_main_dashBoard);
  }

  // 何かすべてのクリックをここで受け取る
  @Override
  public void onClick(View v) {
    Log.v(TAG+D.getMethodName(), " ");
    // No id has a case, so every click is only logged.
    int id = v.getId();
    switch(id){
      default:
        break;
    }
  }


  // ToolbarFragment.ToolbarFlickMenuListener
  @Override
  public void onFlickMenu(ToolbarFragment.ToolbarFunction toolbarFunction) {
    // FLICK01 and FLICK03 open the scanning and voice input activities, FLICK02 switches to the
    // engine list through switchState, and any other value is ignored.
    switch(toolbarFunction){
      case FLICK01:
        activity.startActivity(new Intent(activity, BarcodeScanActivity.class));
        break;
      case FLICK03:
        activity.startActivity(new Intent(activity, VoiceInputActivity.class));
        break;
      case FLICK02:
        switchState(AppState.ENGINE_SELECT);
        break;
      default:
        break;
    }
  }

  /**
   * Consumes touches only in RIGHT_MENU, where a touch closes the menu back to BROWSER; returning
   * false otherwise lets the touch reach the views below.
   */
  private View.OnTouchListener browserOverlayTouchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View v, MotionEvent e) {
      if (appState == AppState.RIGHT_MENU){
        switchState(AppState.BROWSER);
        return true;
      }else{
        return false;
      }
    }
  };


  //OnRightMenuListener
  @Override
  public void onRightMenuEvent(RightMenuFragment fragment,
      RightMenuFragment.RightMenuEvent rightMenuEvent) {

    // browserFragment is used without a null check in several cases, so these events assume the
    // browser has already reported in.
    switch(rightMenuEvent){
      case ADD_TO_BOOKMARK:
        ShareBrowserActivity.shareMe(activity, browserFragment.getUrl(), browserFragment.getTitle());
        break;
      case ADD_TO_SPEEDDIAL:
        android.graphics.Bitmap favicon = browserFragment.getFavicon();
        if (favicon == null){
          favicon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_file_black_74);
        }

        // The entry is built from the page's title and URL, added to the speed dial manager and
        // saved right away, before the confirmation dialog shows.
        BookmarkEntry bookmarkEntry = BookmarkEntry.newBookmarkEntry(browserFragment.getTitle(), browserFragment.getUrl());
        SpeedDialItemEntryManager.getInstance().addEntry(bookmarkEntry);
        SpeedDialItemEntryManager.getInstance().save();
        new CustomDialogFragment.CustomDialogBuilder(activity, "")
            .setMessage(activity.getString(R.string.msg_addSpeedDial))
            .show();
        break;
      case CREATE_SHORTCUT:
        String url = browserFragment.getUrl();
        // A null URL means no page has loaded, so a toast is shown and no shortcut is made.
        if (url == null){
          Versatile.showToast(activity, activity.getString(R.string.msg_pageNotLoaded));
          break;
        }
        // Falls back to a bundled drawable when the page has no favicon.
        Bitmap favicon2 = browserFragment.getFavicon();
        if (favicon2 == null){
          favicon2 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_file_black_74);
        }
        IppatsuKunUtil.createShortcatBookamrk(activity, browserFragment.getTitle(), favicon2, url);
        break;
      case SETTINGS:
        activity.startActivity(new Intent(activity, MenuActivity.class));
        break;
      case SHOW_SPEED_DIAL:
        switchState(AppState.SPEED_DIAL);
        break;
      case SHOW_BOOKMARK:
        switchState(AppState.BOOKMARK);
        break;
      case SHOW_BROWSER_HISTORY:
        switchState(AppState.BROWSER_HISTORY);
        break;
      case SHOW_ENGINE_LIST:
        switchState(AppState.ENGINE_SELECT);
        break;
      case SEARCH_VOICE:
        activity.startActivity(new Intent(activity, VoiceInputActivity.class));
        break;
      case SEARCH_BARCODE:
        activity.startActivity(new Intent(activity, BarcodeScanActivity.class));
        break;
      default:
        break;
    }
  }

  /**
   * The parameter shadows the field: appState is the target, and this.appState is the state being
   * left until the last line. The show methods called here read the field, so assigning it earlier
   * would make them treat the dashboard as already open and skip the slide-in.
   */
  protected void switchState(AppState appState){
    Log.v(TAG+D.getMethodName(), appState.toString());
    ToolbarFragment.ToolbarOwnerInterface owner = null;
    // The toolbar is shown for every target state.
    activity.getSupportFragmentManager().beginTransaction()
        .show(toolbarFragment)
        .commit();
    switch (appState) {
      case BROWSER:{
        // Leaving RIGHT_MENU slides the menu away first, for every target except RIGHT_MENU
        // itself.
        if (this.appState == AppState.RIGHT_MENU) {
          hideRightMenu();
        }
        // Coming from any dashboard tab, the dashboard slides down before the browser is shown;
        // from BROWSER or NULL there is nothing to hide.
        if (this.appState == AppState.SPEED_DIAL || this.appState == AppState.ENGINE_SELECT || this.appState == AppState.BROWSER_HISTORY || this.appState == AppState.BOOKMARK) {
          hideDashBoard();
        }
        showBrowser();
        owner = browserFragment;
        break;
      }
      case SPEED_DIAL:{
        if (this.appState == AppState.RIGHT_MENU) {
          hideRightMenu();
        }
        showSpeedDial(false);
        // Each dashboard state hands the toolbar to the matching child fragment taken from the
        // dashboard.
        owner = dashBoardFragment.getSpeedDialFragment();
        break;
      }
      case ENGINE_SELECT:{
        if (this.appState == AppState.RIGHT_MENU) {
          hideRightMenu();
        }
        showEngineList(false);
        owner = dashBoardFragment.getEngineSelectFragment();
        break;
      }
      case BOOKMARK:{
        if (this.appState == AppState.RIGHT_MENU) {
          hideRightMenu();
        }
        showBookmark();
        owner = dashBoardFragment.getBookmarkFragment();
        break;
      }
      case BROWSER_HISTORY:{
        if (this.appState == AppState.RIGHT_MENU) {
          hideRightMenu();
        }
        showBrowserHistory();
        owner = dashBoardFragment.getBrowserHistoryFragment();
        break;
      }
      // RIGHT_MENU sets no owner, so the toolbar keeps whatever owner it had before.
      case RIGHT_MENU:{
        showRightMenu();
        break;
      }
      default:
        break;
    }
    // Skipped when owner is null, as for RIGHT_MENU, or for BROWSER before browserFragment is set.
    if (owner != null){
      toolbarFragment.setOwner(owner);
    }
    this.appState = appState;
  }

  protected void showBookmark(){
    getSearchbarFragment().endInput();
    getSearchbarFragment().closeOption();
    getSearchbarFragment().showAnimation(false);

    paneMainSearchmode.setVisibility(View.VISIBLE);

    activity.getSupportFragmentManager().beginTransaction()
        .show(dashBoardFragment)
        .commit();
    dashBoardFragment.selectTab(Const.PAGER_INDEX_BOOKMARK);
    // If a dashboard tab was already showing, only the tab changes and the browser is hidden at
    // once. Otherwise the pane has just been made visible and may not be laid out yet, so the
    // slide starts from a one-shot pre-draw listener, when its top and bottom are known. The
    // browser is hidden only after the slide ends, so it stays behind the moving pane.
    if (appState == AppState.SPEED_DIAL || appState == AppState.BOOKMARK || appState == AppState.ENGINE_SELECT || appState == AppState.BROWSER_HISTORY) {
      if (browserFragment != null){
        activity.getSupportFragmentManager().beginTransaction()
            .hide(browserFragment)
            .commit();
      }
    }else{
      paneMainSearchmode.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
          // The pane slides from its bottom edge up to its top edge.
          Versatile.animateStayAfter(paneMainSearchmode, paneMainSearchmode.getLeft(), paneMainSearchmode.getLeft(), paneMainSearchmode.getBottom(), paneMainSearchmode.getTop(), ANIMATION_DURATION_MS, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
              if (browserFragment != null){
                activity.getSupportFragmentManager().beginTransaction()
                    .hide(browserFragment)
                    .commit();
              }
            }
          });
          // Removing itself makes the slide start only once; returning false cancels this frame,
          // so the pane is not drawn in its final place before the animation starts.
          paneMainSearchmode.getViewTreeObserver().removeOnPreDrawListener(this);
          return false;
        }
      });
    }
  }
  /**
   * Same flow as showBookmark, but for the history tab.
   */
  protected void showBrowserHistory(){
    getSearchbarFragment().endInput();
    getSearchbarFragment().closeOption();
    getSearchbarFragment().showAnimation(false);

    paneMainSearchmode.setVisibility(View.VISIBLE);

    activity.getSupportFragmentManager().beginTransaction()
        .show(dashBoardFragment)
        .commit();
    dashBoardFragment.selectTab(Const.PAGER_INDEX_BROWSER_HISSTORY);
    if (appState == AppState.SPEED_DIAL || appState == AppState.BOOKMARK || appState == AppState.ENGINE_SELECT || appState == AppState.BROWSER_HISTORY) {
      if (browserFragment != null){
        activity.getSupportFragmentManager().beginTransaction()
            .hide(browserFragment)
            .commit();
      }
    }else{
      paneMainSearchmode.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
          Versatile.animateStayAfter(paneMainSearchmode, paneMainSearchmode.getLeft(), paneMainSearchmode.getLeft(), paneMainSearchmode.getBottom(), paneMainSearchmode.getTop(), ANIMATION_DURATION_MS, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
              if (browserFragment != null){
                activity.getSupportFragmentManager().beginTransaction()
                    .hide(browserFragment)
                    .commit();
              }
            }
          });
          paneMainSearchmode.getViewTreeObserver().removeOnPreDrawListener(this);
          return false;
        }
      });
    }
  }
  protected void showEngineList(boolean startSearch){
    getSearchbarFragment().endInput();
    getSearchbarFragment().closeOption();
    // startSearch reaches the search bar here, though switchState always passes false.
    getSearchbarFragment().showAnimation(startSearch);

    paneMainSearchmode.setVisibility(View.VISIBLE);

    activity.getSupportFragmentManager().beginTransaction()
        .show(dashBoardFragment)
        .commit();
    dashBoardFragment.selectTab(Const.PAGER_INDEX_SELECT_ENGINE);
    // Same transition rule as showBookmark(), with the engine tab and startSearch passed on to
    // the search bar.
    if (appState == AppState.SPEED_DIAL || appState == AppState.BOOKMARK || appState == AppState.ENGINE_SELECT || appState == AppState.BROWSER_HISTORY) {
      if (browserFragment != null){
        activity.getSupportFragmentManager().beginTransaction()
            .hide(browserFragment)
            .commit();
      }
    }else{
      paneMainSearchmode.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
          Versatile.animateStayAfter(paneMainSearchmode, paneMainSearchmode.getLeft(), paneMainSearchmode.getLeft(), paneMainSearchmode.getBottom(), paneMainSearchmode.getTop(), ANIMATION_DURATION_MS, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
              if (browserFragment != null){
                activity.getSupportFragmentManager().beginTransaction()
                    .hide(browserFragment)
                    .commit();
              }
            }
          });
          paneMainSearchmode.getViewTreeObserver().removeOnPreDrawListener(this);
          return false;
        }
      });
    }
  }
  protected void showSpeedDial(boolean startSearch){
    getSearchbarFragment().endInput();
    getSearchbarFragment().closeOption();
    getSearchbarFragment().showAnimation(startSearch);

    paneMainSearchmode.setVisibility(View.VISIBLE);

    activity.getSupportFragmentManager().beginTransaction()
        .show(dashBoardFragment)
        .commit();
    dashBoardFragment.selectTab(Const.PAGER_INDEX_SPEED_DIAL);
    // Same transition rule as showBookmark(), with the speed dial tab.
    if (appState == AppState.SPEED_DIAL || appState == AppState.BOOKMARK || appState == AppState.ENGINE_SELECT || appState == AppState.BROWSER_HISTORY) {
      if (browserFragment != null){
        activity.getSupportFragmentManager().beginTransaction()
            .hide(browserFragment)
            .commit();
      }
    }else{
      paneMainSearchmode.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
          Versatile.animateStayAfter(paneMainSearchmode, paneMainSearchmode.getLeft(), paneMainSearchmode.getLeft(), paneMainSearchmode.getBottom(), paneMainSearchmode.getTop(), ANIMATION_DURATION_MS, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
              if (browserFragment != null){
                activity.getSupportFragmentManager().beginTransaction()
                    .hide(browserFragment)
                    .commit();
              }
            }
          });
          paneMainSearchmode.getViewTreeObserver().removeOnPreDrawListener(this);
          return false;
        }
      });
    }
  }
  /**
   * Focus is requested on the browser's view before it is shown. A null browserFragment makes this
   * a no-op and leaves the search bar as it was.
   */
  protected void showBrowser(){
    if(browserFragment != null){
      browserFragment.getView().requestFocus();
      browserFragment.getView().requestFocusFromTouch();
      activity.getSupportFragmentManager().beginTransaction()
          .show(browserFragment)
          .commit();
      // The right menu or the dashboard was already slid away by switchState().
      getSearchbarFragment().hideAnimation();
    }
  }
  // 右メニューを表示
  protected void showRightMenu() {
    // Fills the menu with the current page's title and URL, so browserFragment must already be
    // set.
    rightMenuFragment.delayInit();
    rightMenuFragment.setTitle(browserFragment.getTitle());
    rightMenuFragment.setUrl(browserFragment.getUrl());

    activity.getSupportFragmentManager().beginTransaction()
        .show(rightMenuFragment)
        .commit();
    View view = activity.findViewById(R.id.pane_main_browserRightMenu);
    // The menu view is first moved out by its own width and then slid back in. For example, with
    // left 0 and width 300, the start x passed is 300 and the end x is 0, with y unchanged.
    Versatile.move(view, view.getLeft() + view.getWidth(), 0);
    Versatile.animateStayAfter(view, view.getLeft() + view.getWidth(), 0, view.getTop(), view.getTop(),
        ANIMATION_DURATION_MS, null);
  }
  // 右メニューを隠す
  protected void hideRightMenu() {
    // Runs the opposite slide and hides the fragment only once the animation ends, so the menu
    // stays visible while it moves.
    final View view = activity.findViewById(R.id.pane_main_browserRightMenu);
    Versatile.animateStayAfter(view, 0, view.getLeft() + view.getWidth(), view.getTop(), view.getTop(),
        ANIMATION_DURATION_MS, new Animation.AnimationListener() {

          @Override
          public void onAnimationStart(Animation animation) {
          }
          @Override
          public void onAnimationRepeat(Animation animation) {
          }
          @Override
          public void onAnimationEnd(Animation animation) {
            if (rightMenuFragment != null){
              activity.getSupportFragmentManager().beginTransaction()
                  .hide(rightMenuFragment)
                  .commit();
            }
          }
        });
  }

  protected void hideDashBoard() {
    // Slides the pane from its top down to its bottom edge. When the animation ends, the pane is
    // set GONE and the fragment hidden.
    Versatile.animateStayAfter(paneMainSearchmode, paneMainSearchmode.getLeft(), paneMainSearchmode.getLeft(), paneMainSearchmode.getTop(), paneMainSearchmode.getBottom(),
        ANIMATION_DURATION_MS, new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {
          }
          @Override
          public void onAnimationRepeat(Animation animation) {
          }
          @Override
          public void onAnimationEnd(Animation animation) {
            paneMainSearchmode.setVisibility(View.GONE);
            if (dashBoardFragment != null){
              activity.getSupportFragmentManager().beginTransaction()
                  .hide(dashBoardFragment)
                  .commit();
            }
          }
        });
  }

  @Override
  public void update(String observeID, Object observable, Object param) {
    // Maps the sender's type in param to a state and a toolbar owner; a different id, or an
    // unknown type, changes nothing. The state is assigned directly rather than through
    // switchState, so no pane is shown, hidden or animated. For example, a BookmarkFragment param
    // sets BOOKMARK and becomes the toolbar owner.
    if(observeID.equals("ID_OBSERVE_DASHBOARD_CHANGED")){
      ToolbarFragment.ToolbarOwnerInterface owner = null;
      AppState state = null;
      if(param instanceof EngineSelectFragment){
        state = AppState.ENGINE_SELECT;
        owner = (ToolbarFragment.ToolbarOwnerInterface) param;
      }else if(param instanceof BookmarkFragment){
        state = AppState.BOOKMARK;
        owner = (ToolbarFragment.ToolbarOwnerInterface) param;
      }else if(param instanceof BrowserHistoryFragment){
        state = AppState.BROWSER_HISTORY;
        owner = (ToolbarFragment.ToolbarOwnerInterface) param;
      }else if(param instanceof SpeedDialFragment){
        state = AppState.SPEED_DIAL;
        owner = (ToolbarFragment.ToolbarOwnerInterface) param;
      }
      if(owner != null){
        toolbarFragment.setOwner(owner);
        appState = state;
      }
    }
  }
}
