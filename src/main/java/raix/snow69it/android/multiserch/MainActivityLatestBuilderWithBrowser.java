/*
 * Extends the main activity builder with in-app browser behaviour. At start it picks the first
 * screen from the launching intent and saved preferences. It then routes back presses, toolbar
 * flicks, browser events and right-menu events into switchState calls or new activities. The base
 * class holds the shared state used here: appState, the fragments, goSearch, inited and
 * savedInstanceState. onIntentionalCalled may set goSearch, and onWindowFocusChanged later uses it
 * to start the search once the window has focus.
 */
package raix.snow69it.android.multiserch;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import java.io.IOException;

import raix.snow69it.android.multiserch.fragment.BrowserFragment;
import raix.snow69it.android.multiserch.fragment.RightMenuFragment;
import raix.snow69it.android.multiserch.fragment.ToolbarFragment;
import raix.snow69it.android.multiserch.itementry.BookmarkEntry;
import raix.snow69it.android.multiserch.itementry.CategoryEntry;
import raix.snow69it.android.multiserch.itementry.EngineEntry;
import raix.snow69it.android.multiserch.itemmanager.ItemEntryManager;
import raix.snow69it.android.multiserch.itemmanager.SpeedDialItemEntryManager;
import raix.snow69it.android.multiserch.model.Const;
import raix.snow69it.android.multiserch.model.PrefAdapter;
import raix.snow69it.android.multiserch.util.IppatsuKunUtil;

import sri.android.utility.D;
import sri.android.utility.IOUtil;
import sri.android.utility.ObserverCenter;
import sri.android.utility.Versatile;

public class MainActivityLatestBuilderWithBrowser extends MainActivityLatestBuilder
	implements View.OnClickListener, ToolbarFragment.ToolbarFlickMenuListener,
	BrowserFragment.OnBrowserListener,	ObserverCenter.IObserver, RightMenuFragment.OnRightMenuListener{
	private final String TAG = MainActivityLatestBuilderWithBrowser.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// When the full-screen preference is set, the status bar is hidden for this activity's
		// window.
		if (PrefAdapter.getFullScreenFlag(activity)){
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	@Override
	public boolean onBackPressed(){
		Log.v(TAG + D.getMethodName(), "");
		//拡張バー内でのバックキーイベント
		boolean ret = getSearchbarFragment(activity).onBackPressed();
		if (ret){
			return true;
		}

		//今開いている画面ごとの処理
		if (appState == AppState.BROWSER){
			//サブメニューが開いている場合
			if (getSearchbarFragment(activity).isShown()){
				getSearchbarFragment(activity).hideAnimation();
				return true;
			}

			if (browserFragment.canGoBack()){
				browserFragment.goBack();
				return true;
			}else{
				return false;
			}
		}

		//Dash board fragment そのものでの処理
		if (dashBoardFragment.onBackPressed()){
			return true;
		}

		//他に閲覧ページがあればそっちに戻る
		if (browserFragment != null){
			if (browserFragment.getUrl() != null){
				switchState(AppState.BROWSER);
				return true;
			}else{
				return false;
			}
		}

		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		Log.v(TAG + D.getMethodName(), "hasFocus " + hasFocus);
		// The search starts only once the window has focus, and the flag is cleared so later focus
		// changes do not repeat it.
		if (hasFocus && goSearch){
			browserFragment.startSearch();
			goSearch = false;
		}
	}

	@Override
	protected void onIntentionalCalled(){
		// The inited flag makes the start-up routing below run at most once per instance.
		if (inited){
			return;
		}else{
			inited = true;
		}

		// BROWSER is the default; the intent checks below may replace it.
		appState = AppState.BROWSER;

		final String lastUrl = PrefAdapter.getLastBrowsedUrl(activity);

		// The saved URL is loaded only into a fragment that has no page yet, so a page already
		// shown is not replaced.
		if (!lastUrl.equals("")){
			if (browserFragment != null){
				if (browserFragment.getUrl() == null){
					browserFragment.loadUrlCache(lastUrl);
				}
			}
		}

		boolean bForceShowKeyboard = false;
		Intent intent = activity.getIntent();
		if (intent != null && intent.getData() != null &&
			intent.getAction() != null &&
			intent.getAction().equals(Intent.ACTION_VIEW)){

			String urlStr = intent.getData().toString();
			browserFragment.loadUrl(urlStr);

			appState = AppState.BROWSER;

		}else if (intent != null &&	intent.getAction() != null &&
			intent.getAction().equals(Intent.ACTION_WEB_SEARCH)){

			// A web-search intent selects the first category, so at least one category must exist.
			// The query goes into the search bar on that category's engine, and engine selection
			// opens with the keyboard forced up.
			String keyword = intent.getStringExtra(SearchManager.QUERY);

			CategoryEntry ce = ItemEntryManager.getInstance().getCategoryEntries().get(0);
			ItemEntryManager.getInstance().selectCategory(ce);

			//Set default enign
			EngineEntry ee = IppatsuKunUtil.getSelectedEngineByCurrentSelectedCategory();
			getSearchbarFragment().changeEngine(ee);
			getSearchbarFragment().setKeyword(keyword);

			bForceShowKeyboard = true;
			appState = AppState.ENGINE_SELECT;
		}else if (intent != null &&	intent.getAction() != null &&
			intent.getAction().equals(Intent.ACTION_SEARCH)){

			// An unknown engine ID falls back to the current category's engine; the search itself
			// waits for window focus through goSearch.
			String engineIDStr = intent.getStringExtra(SearchActivity.EXTRA_ENGINE_ID);
			EngineEntry ee;
			try{
				ee = ItemEntryManager.getInstance().newEntry(engineIDStr);
			}catch (EngineNotFoundException e){
				// If can't switch to specified engine, return to default engine
				ee = IppatsuKunUtil.getSelectedEngineByCurrentSelectedCategory();
			}

			searchbarFragment.changeEngine(ee);

			//検索動作に移行
			goSearch = true;
		}else{

			// With no matching intent action, a fresh start with the boot-and-search preference
			// defers a search. Otherwise a missing saved URL or fragment starts on speed dial; for
			// example, empty lastUrl on a restored instance gives SPEED_DIAL.
			if (savedInstanceState == null &&
				PrefAdapter.getBootAppAndSearch(activity)){

				//検索動作に移行
				goSearch = true;

			}else if (lastUrl.equals("") || browserFragment == null){
				appState = AppState.SPEED_DIAL;
			}
		}

		// Only three states have their own initializer; any other appState value falls back to the
		// browser.
		switch (appState){
		case BROWSER:
			initBrowser();
			break;

		case SPEED_DIAL:
			initSpeedDial();
			break;

		case ENGINE_SELECT:
			initEngineSelect(bForceShowKeyboard);
			break;

		default:
			initBrowser();
			break;
		}
	}

	@SuppressWarnings("unused")
	private void debug(){
		D.pref(activity);
		D.dir(IOUtil.getDirPackageFiles(activity));

		try{
			Log.v(TAG, "" + IOUtil.getTextFromFile(
				activity,
				Const.Sys.HISTORY_FILE_KEYWORD.text, IOUtil.ENCODE.UTF8));
			Log.v(TAG, "" + IOUtil.getTextFromFile(
				activity,
				Const.Sys.HISTORY_FILE_TRANSIT.text, IOUtil.ENCODE.UTF8));
		}catch (IOException e){
			e.printStackTrace();
		}
	}

	@Override
	public void onFlickMenu(ToolbarFragment.ToolbarFunction tf){
		switch (tf){
		case FLICK01:
			activity.startActivity(new Intent(activity, BarcodeScanActivity.class));
			break;

		case FLICK02:
			switchState(AppState.ENGINE_SELECT);
			break;

		case FLICK03:
			activity.startActivity(new Intent(activity, VoiceInputActivity.class));
			break;

		default:
			break;
		}
	}

	@Override
	public void onBrowserEvent(BrowserFragment f, BrowserFragment.BrowserEvent e){
		// SEARCH and SELECT_ENGINE share the engine selection screen; FINISH closes the activity.
		switch (e){
		case SEARCH:
		case SELECT_ENGINE:
			switchState(AppState.ENGINE_SELECT);
			break;

		case BOOKMARK:
			switchState(AppState.BOOKMARK);
			break;

		case SPEED_DIAL:
			switchState(AppState.SPEED_DIAL);
			break;

		case BROWSER_HISTORY:
			switchState(AppState.BROWSER_HISTORY);
			break;

		case RIGHT_MENU:
			switchState(AppState.RIGHT_MENU);
			break;

		case FINISH:
			activity.finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRightMenuEvent(RightMenuFragment f, RightMenuFragment.RightMenuEvent e){
		switch (e){
		case ADD_TO_SPEEDDIAL:{
			Bitmap bmp = browserFragment.getFavicon();
			if (bmp == null){
				bmp = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.ic_file_black_74);
			}
			BookmarkEntry entry = BookmarkEntry.newBookmarkEntry(
				browserFragment.getTitle(), browserFragment.getUrl());
			// The entry holds the page title and URL and is saved right after adding, so it
			// outlasts the process.
			SpeedDialItemEntryManager.getInstance().addEntry(entry);
			SpeedDialItemEntryManager.getInstance().save();

			Versatile.showToast(activity, activity.getString(R.string.msg_addSpeedDial));

			switchState(AppState.BROWSER);
			break;
		}
		case ADD_TO_BOOKMARK:{
			//TODO とりあえず共有に投げる
			ShareBrowserActivity.shareMe(activity,
				browserFragment.getUrl(), browserFragment.getTitle());
			switchState(AppState.BROWSER);
			break;
		}
		case CREATE_SHORTCUT:{
			final String url = browserFragment.getUrl();
			// A shortcut needs a loaded page; without a URL only a toast is shown. Its icon is the
			// page favicon, or a bundled drawable when the page has none.
			if (url == null){
				Versatile.showToast(activity, activity.getString(R.string.msg_pageNotLoaded));
			}else{
				Bitmap bmp = browserFragment.getFavicon();
				if (bmp == null){
					bmp = BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.ic_file_black_74);
				}

				IppatsuKunUtil.createShortcatBookamrk(activity, browserFragment.getTitle(), bmp, url);
			}
			switchState(AppState.BROWSER);
			break;
		}
		// Settings, voice and barcode start new activities without changing appState.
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

		case USER_AGENT_CHANGED:{
			int selected = PrefAdapter.getUserAgentIndex(activity);

			// User-agent index 0 selects changeUserAgentSP and every other index
			// changeUserAgentPC; the reload fetches the page again with the new agent.
			if (selected == 0){
				browserFragment.changeUserAgentSP();
			}else{
				browserFragment.changeUserAgentPC();
			}
			browserFragment.reload();
			super.switchState(AppState.BROWSER);
			break;
		}
		case BLOCK_LOAD_IMAGE_CHANGED:{
			// Applies the stored image-blocking flag to the browser without switching screens.
			boolean blockFlag = PrefAdapter.getBlockLoadImageFlag(activity);
			browserFragment.changeBlockLoadImage(blockFlag);
			break;
		}
		default:
			break;
		}
	}
}
