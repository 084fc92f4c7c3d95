/*
 * Hosts a CustomWebView with an address bar, a progress strip, a favicon and a toolbar owned by
 * the activity, and turns web page callbacks and user input into updates of these views. initVar
 * binds the views and listeners, and initWebView configures the settings and attaches the
 * WebViewClient, MyWebChromeDefaultClient, context menu and swipe listener. Page callbacks then
 * drive the field text, the favicon, the progress width, the button visibility and the toolbar
 * icons. The URL field switches between a title display and an editable input mode. The shared
 * overlay pane holds a touch listener that ends either URL input or the search bar. Toolbar clicks
 * become navigation steps or BrowserEvent notifications to the listener set through
 * setBrowserListener.
 */
package raix.snow69it.android.multiserch.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.UUID;

import raix.snow69it.android.multiserch.MainActivity;
import raix.snow69it.android.multiserch.MainActivityLatestBuilder;
import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.itementry.CategoryEntry;
import raix.snow69it.android.multiserch.itemmanager.ItemEntryManager;
import raix.snow69it.android.multiserch.itemmanager.SpeedDialItemEntryManager;
import raix.snow69it.android.multiserch.model.BrowserHistoryArrayList;
import raix.snow69it.android.multiserch.model.FaviconManager;
import raix.snow69it.android.multiserch.model.PrefAdapter;
import raix.snow69it.android.multiserch.util.IppatsuKunUtil;
import raix.snow69it.android.multiserch.view.CategoryDialogList;
import raix.snow69it.android.multiserch.view.CustomWebView;

import sri.android.utility.D;
import sri.android.utility.HttpUtil;
import sri.android.utility.IOUtil;
import sri.android.utility.ObserverCenter;
import sri.android.utility.Versatile;
import sri.android.utility.WebChromeDefaultClient;
import sri.android.utility.fragment.FragmentBase;
import sri.android.utility.fragment.OnInitedListener;

public class BrowserFragment extends FragmentBase implements ToolbarFragment.ToolbarOwnerInterface,
        OnInitedListener {

  private enum SavedInstanceStateKey {
    CURRENT_URL,
  }

  /**
   * Argument keys; newInstance stores a random UUID string under FRAGMENT_TAG_SEARCHBAR.
   */
  private enum FragmentArgsKey {
    /** {@link SearchbarFragment}用Tag */
    FRAGMENT_TAG_SEARCHBAR,
  }

  /**
   * Fixed desktop user agent, used when the stored user-agent index is nonzero or when
   * changeUserAgentPC is called.
   */
  private static final String PC_CHROME_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/28.0.1500.52 Safari/537.36";

  /** ログ用タグ */
  private static final String TAG = BrowserFragment.class.getSimpleName();
  private View baseView;
  private CustomWebView webView;
  private EditText etUrl;
  private ProgressBar updating;
  private View viewClearUrl;
  private View viewCancelLoad;
  private View viewReflesh;
  /**
   * Screen width in pixels; the progress strip width is scaled from it.
   */
  private int displayWidth;
  private View viewProgress;
  /**
   * Holds the WebView's own default user agent, captured in initWebView before any override, so
   * changeUserAgentSP can switch back; it is empty until initWebView runs.
   */
  private String SP_USER_AGENT = "";
  private View viewAddressBar;
  private View paneOverlay;
  private ImageView ivFavicon;
  private MyWebChromeDefaultClient webChromeDefaultClient;
  /**
   * The two overlay listeners are never installed together: startSearch, startInputUrl, endSearch
   * and endInputUrl each replace or clear the one on paneOverlay.
   */
  private View.OnTouchListener overlayTouchListenerForSearchbar;
  private View.OnTouchListener overlayTouchListenerForUrlbar;
  /**
   * True between onPageStarted and onPageFinished; while true the swipe listener ignores touches,
   * so the address bar padding does not move during a load.
   */
  private boolean isPageLoading = false;
  /**
   * Upper bound for the top padding set while swiping, and the drag distance that shows or hides
   * the address bar.
   */
  private int targetMargin;
  /**
   * Its top padding acts as the space above the web view, and it also receives the full-screen
   * custom view from the chrome client.
   */
  private ViewGroup webViewParent;
  private ToolbarFragment toolbarFragment;

  /**
   * プロパティを指定する場所.
   * 
   * @return {@link BrowserFragment}
   */
  public static BrowserFragment newInstance() {
    // Each instance gets a distinct search bar tag from a fresh random UUID.
    BrowserFragment instance = new BrowserFragment();
    Bundle args = new Bundle();
    args.putString(FragmentArgsKey.FRAGMENT_TAG_SEARCHBAR.name(), UUID.randomUUID()
        .toString());
    instance.setArguments(args);
    return instance;
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {
    Log.v(TAG, D.getMethodName());
    // attachToRoot is false because the fragment manager attaches the returned view itself.
    return inflater.inflate(R.layout.fragment_browser, container, false);
  }

  @Override
  public void init(final Bundle savedInstanceState) {
    // initVar must run first, because initWebView uses webView, baseView and viewAddressBar, which
    // are bound there; it reads getView(), so a view must already exist.
    initVar();
    initWebView();
    BrowserHistoryArrayList.getInstance().init(getActivity());
    if (savedInstanceState != null) {
      // Restores the back/forward list that onSaveInstanceState wrote into the same bundle; this
      // runs after the settings and clients are in place, so the restored page uses them.
      webView.restoreState(savedInstanceState);
    }
    SpeedDialItemEntryManager.getInstance().init(getActivity());
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    // Writes the WebView history into outState; init reads it back through restoreState.
    webView.saveState(outState);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onStop() {
    super.onStop();
    // Browser history is written out on every stop, not only when the fragment is destroyed.
    BrowserHistoryArrayList.getInstance().save(getActivity());

    // A URL is remembered only when it is non-null and non-empty, and never while private mode is
    // on.
    if (webView.getUrl() != null && !webView.getUrl().equals("")
        && !PrefAdapter.getPrivateModeFlag(getActivity())) {
      PrefAdapter.putLastBrowsedUrl(getActivity(), webView.getUrl());
    }
    // Closes any full-screen custom view so the web view is visible again; this does nothing when
    // none is shown.
    webChromeDefaultClient.onHideCustomView();
  }

  private void initVar() {
    this.displayWidth = Versatile.getPxDisplayWidth(this.getActivity());
    this.targetMargin = this.getResources().getDimensionPixelSize(R.dimen.breadCrumgHeight);
    baseView = this.getView();

    /**
     * Webの設定
     */
    this.webView = (CustomWebView) baseView.findViewById(R.id.webview_main);

    /**
     * 共通
     */

    this.paneOverlay = this.getView().findViewById(R.id.pane_browser_overlay);

    // 進捗バー
    this.viewProgress = this.getView().findViewById(R.id.pane_browser_progress);
    // The progress strip starts at full width until onProgressChanged rescales it.
    Versatile.setWidth(this.viewProgress, this.displayWidth);

    this.webViewParent = (ViewGroup) findView(R.id.pane_browser_webViewParent);

    // ボタン
    this.viewClearUrl = this.findView(R.id.btn_browser_clear_url);
    // The clear button shows only in URL input mode; startInputUrl and endInputUrl toggle it.
    this.viewClearUrl.setVisibility(View.GONE);
    this.viewClearUrl.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        // Clears only the field text; the loaded page is untouched.
        etUrl.setText("");
      }
    });

    this.viewCancelLoad = this.getView().findViewById(R.id.btn_browser_cancelLoad);
    this.viewCancelLoad.setVisibility(View.GONE);
    this.viewCancelLoad.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        webView.stopLoading();
      }
    });
    this.viewReflesh = this.getView().findViewById(R.id.btn_browser_refresh);
    this.viewReflesh.setVisibility(View.GONE);
    this.viewReflesh.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        webView.reload();
      }
    });

    /**
     * addressbar
     */
    this.viewAddressBar = this.findView(R.id.pane_browser_adressbar);
    this.etUrl = (EditText) baseView.findViewById(R.id.et_browser_url);
    // Gaining focus puts the URL in the field for editing, and losing focus puts the page title
    // back, so one field serves as both title display and URL entry.
    this.etUrl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(final View v, final boolean hasFocus) {
        Log.v(TAG + D.getMethodName(), "" + hasFocus);
        if (hasFocus) {
          etUrl.setText(webView.getUrl());
        } else {
          etUrl.setText(webView.getTitle());
        }
      }
    });

    this.etUrl.setOnEditorActionListener(new UrlEditorActionListener());
    // The field starts unfocusable, so a tap reaches onClickEtUrl, which enters input mode,
    // instead of focusing the field directly.
    this.etUrl.setFocusable(false);
    this.etUrl.setFocusableInTouchMode(false);
    // A touch anywhere on the overlay ends URL input; returning false lets the touch go on to its
    // normal handling.
    this.overlayTouchListenerForUrlbar = new View.OnTouchListener() {
      @Override
      public boolean onTouch(final View v, final MotionEvent event) {
        Log.v(TAG + D.getMethodName(), event.toString());
        endInputUrl();
        return false;
      }
    };

    // This click listener is removed in startInputUrl and set again in endInputUrl.
    this.etUrl.setOnClickListener(onClickEtUrl);
    this.updating = (ProgressBar) baseView.findViewById(R.id.progress_browser_title);
    this.ivFavicon = (ImageView) baseView.findViewById(R.id.img_browser_title);

    // A touch on the overlay during a search hides the search bar, and the touch is not consumed.
    this.overlayTouchListenerForSearchbar = new View.OnTouchListener() {
      @Override
      public boolean onTouch(final View v, final MotionEvent event) {
        Log.v(TAG + D.getMethodName(), event.toString());
        endSearch();
        return false;
      }
    };

  }

  @SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
  private void initWebView() {
    this.webView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(final View v, final boolean hasFocus) {
        Log.v(TAG + D.getMethodName(), " ");
      }
    });
    // A one-shot pre-draw hook: by the first draw the address bar has a measured height, so the
    // web view padding is set to match it. The listener then removes itself so it does not run on
    // every frame, and returning true lets the draw go ahead.
    this.viewAddressBar.getViewTreeObserver().addOnPreDrawListener(
        new ViewTreeObserver.OnPreDrawListener() {
          @Override
          public boolean onPreDraw() {
            Log.v(TAG + D.getMethodName(), " ");
            viewAddressBar.setVisibility(View.VISIBLE);
            setWebViewMarginTop(viewAddressBar.getHeight());
            viewAddressBar.getViewTreeObserver().removeOnPreDrawListener(this);
            return true;
          }
        });

    final WebSettings webSettings = this.webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

    // Below Froyo the plugin setter is reached by reflection, and each failure is only logged so
    // that setup continues.
    if (Versatile.getSDKVersion() < Build.VERSION_CODES.FROYO) {
      try {
        final Method method = WebSettings.class.getDeclaredMethod("setPluginsEnabled",
            new Class[] { boolean.class });
        method.setAccessible(true);
        method.invoke(webSettings, new Object[] { true });
      } catch (final NoSuchMethodException e) {
        e.printStackTrace();
      } catch (final IllegalAccessException e) {
        e.printStackTrace();
      } catch (final IllegalArgumentException e) {
        e.printStackTrace();
      } catch (final InvocationTargetException e) {
        e.printStackTrace();
      }
    } else if (Versatile.getSDKVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR2){
      // NOP
    } else {
      // From Froyo up to, but not including, Jelly Bean MR2, plugins load on demand; from Jelly
      // Bean MR2 on, no plugin setting is made at all.
      webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
    }

    webSettings.setBuiltInZoomControls(true);
    // ズームは有効のまま、ズームコントロールの表示だけを内部フィールドで無効にする
    try {
      webSettings.setSupportZoom(true);
      // Any failure, such as the field being absent, falls into the broad catch and is only
      // printed, so the rest of the setup still runs.
      final Field nameField = webSettings.getClass().getDeclaredField("mBuiltInZoomControls");
      nameField.setAccessible(true);
      nameField.set(webSettings, false);
    } catch (final Exception e) {
      e.printStackTrace();
    }

    // With a wide viewport and overview mode, a page is laid out at its declared width and first
    // shown zoomed out to fit the screen.
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);

    webSettings.setDomStorageEnabled(true);

    // ストレージの有効化
    webSettings.setDatabaseEnabled(true);
    // The web database files go in the app's private "database" directory.
    final String databasePath = this.getActivity().getApplicationContext().getDir("database",
        Context.MODE_PRIVATE).getPath();
    webSettings.setDatabasePath(databasePath);

    // Read before the override below, so this is the WebView default even when the PC agent is
    // selected.
    this.SP_USER_AGENT = webSettings.getUserAgentString();
    // Index 0 keeps the default agent; any other index switches to the desktop string.
    if (PrefAdapter.getUserAgentIndex(this.getActivity()) != 0) {
      webSettings.setUserAgentString(PC_CHROME_USER_AGENT);
    }
    webSettings.setBlockNetworkImage(PrefAdapter.getBlockLoadImageFlag(this.getActivity()));

    // Kept in a field because canGoBack, goBack and onStop query and close its custom view.
    this.webChromeDefaultClient = new MyWebChromeDefaultClient(this.baseView.getContext());
    this.webView.setWebChromeClient(this.webChromeDefaultClient);
    this.webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        Log.v(TAG, "onPageStarted");
        // Marks the load as active and swaps the favicon for the spinner until onPageFinished.
        isPageLoading = true;
        updating.setVisibility(View.VISIBLE);
        ivFavicon.setVisibility(View.GONE);
        final Context context = BrowserFragment.this.getActivity();
        if (context != null) {
          try {
            // A favicon stored earlier by onReceivedIcon is shown at once; a
            // FileNotFoundException, or a detached fragment, falls back to the globe drawable.
            final Bitmap icon = FaviconManager.getIcon(context, url);
            ivFavicon.setImageBitmap(icon);
          } catch (final FileNotFoundException e) {
            ivFavicon.setImageResource(R.drawable.ic_world_blue_74);
          }
        } else {
          ivFavicon.setImageResource(R.drawable.ic_world_blue_74);
        }
        // The URL shows during the load; onReceivedTitle later replaces it with the title unless
        // the field has focus.
        etUrl.setText(url);
        viewAddressBar.setVisibility(View.VISIBLE);
        // Every new page starts with the address bar visible and the padding reset to its height,
        // even if a swipe had hidden it.
        setWebViewMarginTop(viewAddressBar.getHeight());
      }

      @Override
      public void onLoadResource(final WebView webview, final String url) {
        super.onLoadResource(webview, url);
      }

      @Override
      public void onPageFinished(final WebView view, final String url) {
        view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        isPageLoading = false;
        updating.setVisibility(View.GONE);
        ivFavicon.setVisibility(View.VISIBLE);
        // The toolbar icons are refreshed only while this fragment is visible.
        if (!isHidden()) {
          refleshToolbar();

        }
      }

      @Override
      public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        Log.v(TAG + D.getMethodName(), "url : " + url);
        final Uri uri = Uri.parse(url);
        uri.getHost();

        // The result of goOtherApp decides the load: true stops the WebView from loading the URL,
        // and false lets it load normally.
        return IppatsuKunUtil.goOtherApp(BrowserFragment.this.getActivity(), uri);
      }

      @Override
      public void onReceivedError(
          final WebView view,
          final int errorCode,
          final String description,
          final String failingUrl) {
        // Load errors are only logged; the page shows nothing extra.
        Log.v(
            TAG,
            String.format(
                "error(%d), url:%s, descfiption:%s",
                errorCode,
                failingUrl,
                description));
      }
    });

    this.webView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
      @Override
      public void onCreateContextMenu(
          final ContextMenu menu,
          final View v,
          final ContextMenu.ContextMenuInfo menuInfo) {
        // Menu items are added only for a plain image or an image inside a link; any other hit
        // type gets an empty menu.
        final WebView.HitTestResult result = webView.getHitTestResult();
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
            result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
          // For these hit types, getExtra gives the image URL.
          final String imgUrl = result.getExtra();
          final MenuItem.OnMenuItemClickListener handler = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
              Log.v(TAG + D.getMethodName(), item.toString());
              final View view =
                  Versatile.inflateLayout(BrowserFragment.this.getActivity(),
                      R.layout.dialog_progress_mid);
              // A loading dialog covers the download; show() is wrapped in a try so that a failure
              // to show it does not stop the download.
              final AlertDialog alert =
                  new AlertDialog.Builder(BrowserFragment.this.getActivity()).setTitle(
                      R.string.tmpl_loading).setView(view).create();
              try {
                alert.show();
              } catch (final Exception e) {
                e.printStackTrace();
              }
              new AsyncTask<String, String, Bitmap>() {
                @Override
                protected Bitmap doInBackground(final String... params) {
                  // The image is fetched with the value 20 passed to HttpUtil, then scaled to fit
                  // inside 74 by 74 pixels; scaling runs on the background thread too.
                  final Bitmap img = HttpUtil.getBitmapFromURL(imgUrl, 20);
                  return Versatile.fitBitmapSizeInner(img, 74, 74);
                }

                @Override
                protected void onPostExecute(final Bitmap img) {
                  try {
                    // Dismissal is also guarded, since the dialog may already be gone.
                    alert.dismiss();
                  } catch (final Exception e) {
                    e.printStackTrace();
                  }
                  // The fragment may have left its activity during the download, and the steps
                  // below need a context.
                  if (BrowserFragment.this.getActivity() == null) {
                    return;
                  }
                  if (img != null) {
                    // The scaled image is saved as toolbar_search_icon.png in app data, then
                    // observers of the search icon ID are told it changed; a null result shows a
                    // failure dialog instead.
                    IOUtil.saveImageInAppData(
                        BrowserFragment.this.getActivity(),
                        new File("toolbar_search_icon.png"),
                        img,
                        Bitmap.CompressFormat.PNG);
                    ObserverCenter.getInstanse().notify(
                        "ID_OBSERVE_TOOLBAR_SEARCH_ICON_CHANGED",
                        this,
                        null);
                  } else {
                    new CustomDialogFragment.CustomDialogBuilder(BrowserFragment.this.getActivity(),
                        "").setTitle("download failed").show();
                  }
                }
              }.execute("");
              return true;
            }
          };

          menu.setHeaderTitle(BrowserFragment.this
              .getString(R.string.browser_contextMenu_title_image));
          // A single item with ID 1; picking it runs the handler above.
          menu.add(0, 1, 0,
              BrowserFragment.this.getString(R.string.browser_contextMenu_searchIcon))
              .setOnMenuItemClickListener(handler);
        }
      }
    });

    // Touches on the web view also feed the swipe listener that shows and hides the address bar.
    this.webView.setOnTouchListener(this.webViewTouchListener);
  }

  /**
   * Any editor action ends URL input, but only IME_ACTION_GO loads the text; returning false
   * leaves the IME's default handling in place.
   */
  private class UrlEditorActionListener implements TextView.OnEditorActionListener {

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
      Log.v(TAG, "actionId:" + actionId);
      if (actionId == EditorInfo.IME_ACTION_GO) {
        // The typed text goes to loadUrl as is; no scheme or search fallback is added here.
        webView.loadUrl(v.getText().toString());
      }
      endInputUrl();
      return false;
    }
  }

  /**
   * Tracks at most one full-screen custom view and its callback; inCustomView lets canGoBack and
   * goBack treat closing it as a back step.
   */
  class MyWebChromeDefaultClient extends WebChromeDefaultClient {
    private WebChromeClient.CustomViewCallback costomViewCallback;
    private View customView;

    public MyWebChromeDefaultClient(final Context context) {
      super(context);
    }

    @Override
    public void onReceivedIcon(final WebView view, final Bitmap favicon) {
      Log.v(TAG + D.getMethodName(), " ");
      // The favicon is shown right away, saved as a PNG at the path from getIconPath and
      // registered with FaviconManager, so onPageStarted can show it on later visits; saving is
      // skipped when the fragment is detached.
      BrowserFragment.this.ivFavicon.setImageBitmap(favicon);

      final File iconFile = IppatsuKunUtil.getIconPath(view.getUrl());
      if (BrowserFragment.this.getActivity() != null) {
        IOUtil.saveImageInAppData(BrowserFragment.this.getActivity(), iconFile, favicon,
            Bitmap.CompressFormat.PNG);
        FaviconManager.registerIcon(view.getUrl(), favicon);
      }
    }

    @Override
    public void onReceivedTitle(final WebView view, final String title) {
      Log.v(TAG + D.getMethodName(), " " + title);
      // The title does not overwrite the field while the user is editing a URL.
      if (!BrowserFragment.this.etUrl.hasFocus()) {
        BrowserFragment.this.etUrl.setText(title);
      }
      // Each received title adds a history entry built from the view's current title and URL.
      BrowserHistoryArrayList.getInstance().addHistory(view.getTitle(), view.getUrl());
    }

    @Override
    public void onProgressChanged(final WebView view, final int newProgress) {
      // 画面上部
      final float prog = (float) displayWidth * newProgress / 100;
      // Example: a width of 1080 and progress 40 give 432.0, so the strip is 432 pixels wide; the
      // cast drops any fraction.
      Versatile.setWidth(BrowserFragment.this.viewProgress, (int) prog);

      // ボタン群の制御
      if (BrowserFragment.this.viewClearUrl.getVisibility() == View.GONE) {
        // The buttons change only outside URL input mode, which is marked by the clear button
        // being visible. At 100 the refresh button shows and observers get the web view; below 100
        // the cancel button shows.
        if (newProgress >= 100) {
          BrowserFragment.this.viewCancelLoad.setVisibility(View.GONE);
          BrowserFragment.this.viewReflesh.setVisibility(View.VISIBLE);
          ObserverCenter.getInstanse().notify("ID_OBSERVE_BROWSER_LOADED",
              BrowserFragment.this, webView);
        } else {
          BrowserFragment.this.viewCancelLoad.setVisibility(View.VISIBLE);
          BrowserFragment.this.viewReflesh.setVisibility(View.GONE);
        }
      }
    }

    @Override
    public void onShowCustomView(final View view, final WebChromeClient.CustomViewCallback callback) {
      // The web view is hidden before the check, even when the new view is then refused.
      webView.setVisibility(View.GONE);
      if (this.customView != null) {
        // A second custom view is refused at once, while the first stays shown.
        callback.onCustomViewHidden();
      } else {
        this.costomViewCallback = callback;
        this.customView = view;
        webViewParent.addView(this.customView);
      }
    }

    @Override
    public void onHideCustomView() {
      // Does nothing without a custom view. Otherwise it removes the view, clears the field, tells
      // the saved callback that the view is hidden and shows the web view again.
      if (this.customView != null) {
        webViewParent.removeView(this.customView);
        this.customView = null;
        this.costomViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
      }
    }

    public boolean inCustomView() {
      return (this.customView != null);
    }
  }

  /**
   * The cache mode goes back to LOAD_DEFAULT when the page has finished loading, so only this one
   * load prefers the cache.
   */
  public void loadUrlCache(final String url) {
    final WebSettings settings = this.webView.getSettings();
    settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    webView.loadUrl(url);
  }

  public void loadUrl(final String url) {
    this.webView.loadUrl(url);
  }

  public boolean canGoBack() {
    // An open custom view counts as a back step even when the page history is empty.
    return webChromeDefaultClient.inCustomView() ? true : webView.canGoBack();
  }

  public void goBack() {
    // Back closes the custom view first; only when none is shown does the page history go back.
    if (this.webChromeDefaultClient.inCustomView()) {
      this.webChromeDefaultClient.onHideCustomView();
    } else {
      webView.goBack();
    }
  }

  public void goForward() {
    this.webView.goForward();
  }

  public void reload() {
    this.webView.reload();
  }

  /**
   * @return 表示中ページのURL文字列
   */
  public String getUrl() {
    return this.webView.getUrl();
  }

  /**
   * @return 表示中ページのアイコン
   */
  public Bitmap getFavicon() {
    return this.webView.getFavicon();
  }

  public String getTitle() {
    return this.webView.getTitle();
  }

  /**
   * Only the setting changes here; nothing is reloaded, so the new agent applies to requests made
   * after this call.
   */
  public void changeUserAgentPC() {
    this.webView.getSettings().setUserAgentString(PC_CHROME_USER_AGENT);
  }

  public void changeUserAgentSP() {
    this.webView.getSettings().setUserAgentString(this.SP_USER_AGENT);
  }

  /**
   * @param flag
   */
  public void changeBlockLoadImage(final boolean flag) {
    this.webView.getSettings().setBlockNetworkImage(flag);
  }

  /**
   * 作成元との通信用イベントリスナー登録
   * 
   * @param browserListener
   */
  public void setBrowserListener(final OnBrowserListener browserListener) {
    this.onBrowserListener = browserListener;
  }

  /**
   * The default listener does nothing, so events are dropped until setBrowserListener installs a
   * real one.
   */
  OnBrowserListener onBrowserListener = new OnBrowserListener() {
    @Override
    public void onBrowserEvent(final BrowserFragment fragment, final BrowserEvent browserEvent) {
    }
  };

  /**
   * Events this class sends to its listener for the owner to act on, such as finishing, opening
   * the speed dial or showing bookmarks.
   */
  public enum BrowserEvent {
    SEARCH,
    BOOKMARK,
    SPEED_DIAL,
    SELECT_ENGINE,
    BROWSER_HISTORY,
    BARCODE_SCAN,
    RIGHT_MENU,
    FINISH,
  }

  public interface OnBrowserListener {
    void onBrowserEvent(BrowserFragment fragment, BrowserEvent browserEvent);
  }

  /**
   * URL input is closed first so its overlay listener is replaced by the search one, and the
   * keyboard and buttons return to display mode.
   */
  public void startSearch() {
    this.endInputUrl();
    MainActivityLatestBuilder.getSearchbarFragment((MainActivity) this.getActivity())
        .showAnimation(true);

    this.paneOverlay.setOnTouchListener(this.overlayTouchListenerForSearchbar);
    onBrowserListener.onBrowserEvent(this, BrowserEvent.SEARCH);
  }

  /**
   * The space above the web view is top padding on the parent, not a layout margin.
   */
  private int getWebViewMarginTop() {
    return this.webViewParent.getPaddingTop();
  }

  private void setWebViewMarginTop(final int topMargin) {
    // Left, right and bottom padding are always forced to 0.
    this.webViewParent.setPadding(0, topMargin, 0, 0);
  }

  /**
   * Moves the address bar area with vertical drags, using raw screen Y. Example: with targetMargin
   * 48 and padding 48, a 10-pixel upward move gives dy -10 and padding 38. Downward moves change
   * the padding only while the page is scrolled to the top, and the result is clamped to
   * 0..targetMargin. Returning false lets the WebView scroll as usual.
   */
  private View.OnTouchListener webViewTouchListener = new View.OnTouchListener() {

    // startY marks where the drag began and gives the total drag; lastY is the previous event and
    // gives the step.
    private float startY = 0;
    private float lastY = 0;

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
      if (!BrowserFragment.this.isPageLoading) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          this.startY = event.getRawY();
          this.lastY = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
          // 上下

          final float dy = event.getRawY() - this.lastY; // 現在からマイナスなら上へ
          final float dyTotal = event.getRawY() - this.startY;
          final int topMargin = getWebViewMarginTop();
          int topMargin_next = topMargin;
          if ((dy > 0 && BrowserFragment.this.webView.getScrollY() == 0) || dy < 0) {
            // The compound assignment adds the float step to the int and truncates the sum back to
            // int.
            topMargin_next += dy;
            if (topMargin_next < 0) {
              topMargin_next = 0;
            } else if (topMargin_next >= BrowserFragment.this.targetMargin) {
              topMargin_next = BrowserFragment.this.targetMargin;
            }
            if (topMargin_next != topMargin) {
              setWebViewMarginTop(topMargin_next);
            }
          }

          // A total downward drag of more than targetMargin shows the bar. An upward drag of more
          // than twice targetMargin, starting a move with the padding already 0, hides it.
          if (dyTotal > 0 && dyTotal > (BrowserFragment.this.targetMargin * 1)) {
            BrowserFragment.this.viewAddressBar.setVisibility(View.VISIBLE);
          } else if (topMargin == 0 && dyTotal < (-BrowserFragment.this.targetMargin * 2)) {
            // 上に進んでいて止まっていれば
            BrowserFragment.this.viewAddressBar.setVisibility(View.GONE);
          }
          this.lastY = event.getRawY();
        }
      }
      return false;
    }
  };

  /**
   * Sets the toolbar icons for the page state: a back arrow when history allows going back,
   * otherwise the power icon, which matches LEFT01 sending FINISH. A forward icon of 0 is passed
   * when there is no forward page.
   */
  private void refleshToolbar() {
    int forwardIcon;
    if (webView.canGoForward()) {
      forwardIcon = R.drawable.ic_right_white_74;
    } else {
      forwardIcon = 0;
    }
    try {
      ToolbarFragment toolbarFragment =
          ((MainActivityLatestBuilder) ((MainActivity) this.getActivity()).getViewer())
              .getToolbarFragment();
      if (webView.canGoBack()) {
        toolbarFragment.setUp(R.drawable.ic_left_white_74,
            forwardIcon,
            R.drawable.ic_search_black_74,
            R.drawable.ic_home_white_74,
            R.drawable.ic_menu_white_64,
            true);
      } else {
        toolbarFragment.setUp(R.drawable.ic_power_white_74,
            forwardIcon,
            R.drawable.ic_search_black_74,
            R.drawable.ic_home_white_74,
            R.drawable.ic_menu_white_64,
            true);
      }
    } catch (NullPointerException e) {
      e.printStackTrace();
    }
  }

  private void endSearch() {
    MainActivityLatestBuilder.getSearchbarFragment((MainActivity) this.getActivity())
        .hideAnimation();
    // Clearing the overlay listener means later overlay touches do nothing until a mode starts
    // again.
    this.paneOverlay.setOnTouchListener(null);
  }

  private void startInputUrl() {
    this.viewClearUrl.setVisibility(View.VISIBLE);
    this.viewCancelLoad.setVisibility(View.GONE);
    this.viewReflesh.setVisibility(View.GONE);
    // The field must become focusable before requestFocus, or the focus request has no effect.
    this.etUrl.setFocusable(true);
    this.etUrl.setFocusableInTouchMode(true);
    this.etUrl.requestFocus();
    this.paneOverlay.setOnTouchListener(this.overlayTouchListenerForUrlbar);
    Versatile.showIME(this.getActivity(), this.etUrl);
    // The click listener is dropped during editing, so taps inside the field only move the cursor
    // and do not restart input mode.
    this.etUrl.setOnClickListener(null);
  }

  /**
   * Undoes startInputUrl: the field becomes unfocusable again, the overlay listener is cleared,
   * the keyboard closes and refresh becomes visible.
   */
  private void endInputUrl() {
    this.viewClearUrl.setVisibility(View.GONE);
    this.viewCancelLoad.setVisibility(View.GONE);
    this.viewReflesh.setVisibility(View.VISIBLE);
    this.etUrl.setFocusable(false);
    this.etUrl.setFocusableInTouchMode(false);
    this.paneOverlay.setOnTouchListener(null);
    Versatile.dismissIME(this.getActivity(), this.etUrl);
    this.etUrl.setOnClickListener(onClickEtUrl);
  }

  private View.OnClickListener onClickEtUrl = new View.OnClickListener() {
    @Override
    public void onClick(final View v) {
      startInputUrl();
      // After entering input mode, the cursor goes to the end of the text.
      BrowserFragment.this.etUrl.setSelection(BrowserFragment.this.etUrl.getText().toString()
          .length());
    }
  };

  /**
   * ToolbarFragmentのボタンクリック後の動作を、ここに記述します。
   * 
   * @param toolbarFunction
   * @see raix.snow69it.android.multiserch.fragment.ToolbarFragment.ToolbarOwnerInterface#onToolClicked(raix.snow69it.android.multiserch.fragment.ToolbarFragment.ToolbarFunction)
   */
  @Override
  public void onToolClicked(final ToolbarFragment.ToolbarFunction toolbarFunction) {
    // LEFT01 goes back through canGoBack and goBack, so it closes a custom view first; with
    // nothing to go back to it sends FINISH. SUBMIT opens the search bar, and functions not listed
    // are ignored.
    switch (toolbarFunction) {
      case LEFT01:
        if (canGoBack()) {
          goBack();
        } else {
          onBrowserListener.onBrowserEvent(this, BrowserEvent.FINISH);
        }
        break;
      case LEFT02:
        this.webView.goForward();
        break;
      case RIGHT01:
        onBrowserListener.onBrowserEvent(this, BrowserEvent.SPEED_DIAL);
        break;
      case RIGHT02:
        onBrowserListener.onBrowserEvent(this, BrowserEvent.RIGHT_MENU);
        break;
      case SUBMIT:
        startSearch();
        break;
        
      default:
        break;
    }
  }

  /**
   * ToolbarFragmentのボタン長押し後の動作を、ここに記述します。
   * 
   * @param toolbarFunction
   * @see raix.snow69it.android.multiserch.fragment.ToolbarFragment.ToolbarOwnerInterface#onToolLongClicked(raix.snow69it.android.multiserch.fragment.ToolbarFragment.ToolbarFunction)
   */
  @Override
  public void onToolLongClicked(final ToolbarFragment.ToolbarFunction toolbarFunction) {
    // A long press on SUBMIT opens a category picker, on LEFT01 a browser history list, and on
    // RIGHT01 a menu of dashboard tabs.
    switch (toolbarFunction) {
      case SUBMIT: {
        final CustomDialogFragment.CustomDialogBuilder dialog =
            new CustomDialogFragment.CustomDialogBuilder(this.getActivity(),
                "");
        final ViewGroup view = (ViewGroup) (BrowserFragment.this.getActivity())
            .getLayoutInflater().inflate(R.layout.fragment_category, null);
        final CategoryDialogList list =
            new CategoryDialogList(BrowserFragment.this.getActivity(),
                (GridView) view.findViewById(R.id.list_category));
        final ArrayList<CategoryEntry> entries =
            ItemEntryManager.getInstance().getCategoryEntries();
        final int len = entries.size();
        for (int i = 0; i < len; i++) {
          // Every category except the one with ID "c_user_engine" goes into the picker.
          if (!entries.get(i).getId().equals("c_user_engine")) {
            list.adapter.add(entries.get(i));
          }
        }
        list.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

          @Override
          public void onItemClick(final AdapterView<?> adapter, final View arg1, final int which,
              final long arg3) {
            final CategoryEntry category = (CategoryEntry) adapter.getItemAtPosition(which);
            // The category must be selected first, because the engine lookup on the next line
            // reads the current category.
            ItemEntryManager.getInstance().selectCategory(category);
            MainActivityLatestBuilder.getSearchbarFragment((MainActivity) BrowserFragment.this
                .getActivity())
                .changeEngine(IppatsuKunUtil.getSelectedEngineByCurrentSelectedCategory());
            BrowserFragment.this.startSearch();
            // The dialog is dismissed only after the search has started.
            dialog.getDialogFragment().dismiss();
          }
        });
        dialog.setView(view).show();
        break;
      }

      case LEFT01: {
        final BrowserHistoryArrayList list =
            BrowserHistoryArrayList.getInstance();
        // The history is loaded again before reading, and the index picked in the dialog maps to
        // the same position in this list.
        list.init(this.getActivity());
        final String[] items = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
          items[i] = list.get(i).getTitle();
        }
        new CustomDialogFragment.CustomDialogBuilder(this.getActivity(), "")
            .setTitle(R.string.tmpl_history).setItems(items, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(final DialogInterface dialog, final int which) {
                String url = list.get(which).getUrl();
                loadUrl(url);
              }
            })
            .show();
        break;
      }

      case RIGHT01: {
        // The order of these titles must match the switch cases 0 to 3 below.
        final String[] tabTitles =
            {
                this.getString(R.string.dasyboard_tab_speedDial),
                this.getString(R.string.dasyboard_tab_engineSelect),
                this.getString(R.string.dasyboard_tab_bookmark),
                this.getString(R.string.dasyboard_tab_browserHistory) };
        new CustomDialogFragment.CustomDialogBuilder(this.getActivity(), "")
            .setItems(tabTitles, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(final DialogInterface dialog, final int which) {
                switch (which) {
                  case 0:
                    onBrowserListener.onBrowserEvent(BrowserFragment.this, BrowserEvent.SPEED_DIAL);
                    break;
                  case 1:
                    onBrowserListener.onBrowserEvent(BrowserFragment.this,
                        BrowserEvent.SELECT_ENGINE);
                    break;
                  case 2:
                    onBrowserListener.onBrowserEvent(BrowserFragment.this, BrowserEvent.BOOKMARK);
                    break;
                  case 3:
                    onBrowserListener.onBrowserEvent(BrowserFragment.this,
                        BrowserEvent.BROWSER_HISTORY);
                    break;
                    
                  default:
                    break;
                }
              }
            }).show();
        break;
      }
        
      default:
        break;
    }
  }

  @Override
  public void initIcon(final ToolbarFragment fragment) {
    // Keeps the toolbar fragment and sets its icons right away for the current page state.
    this.toolbarFragment = fragment;
    this.refleshToolbar();
  }
}
