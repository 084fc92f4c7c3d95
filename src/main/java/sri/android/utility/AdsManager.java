/*
 * Places banner ads from several networks into a container view, found by resource ID in the given
 * Activity. Each disp method looks up the container, builds that network's view, and appends it
 * with addView, so calling one twice adds a second banner. dispAds_ fetches a text response over
 * HTTP on a worker thread, choosing the config URL from the device locale. It then matches that
 * text on the main thread against the ADS strings to pick AdMob, Adlantis or AppC, and falls back
 * to AdMob otherwise. Nend is only shown through a direct call to dispNend.
 */
package sri.android.utility;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Locale;

import jp.adlantis.android.AdlantisView;

import net.app_c.cloud.sdk.AppCCloud;
import net.nend.android.NendAdView;

/**
 * 広告を管理するクラス
 * 
 * 表示する広告の種別をhtmlファイルとして保存して読み込む
 */
public class AdsManager {

    static final String TAG = AdsManager.class.getSimpleName();
    /**
     * Layout resource inflated by dispAdLantis; its root element must be an AdlantisView, or the
     * cast there throws ClassCastException.
     */
    private static final int adlantisLayout = R.layout.tmpl_parts_ads_adlantis;
    private static final int appcLayout = R.layout.tmpl_parts_ads_appc;

    //広告の種別
    private static enum ADS {
        /**
         * Each text is the exact string dispAds_ compares with the fetched response; the match is
         * case-sensitive and whole-string, so "AdMob" or "adlantis" followed by a newline match
         * nothing and fall back to AdMob.
         */
        ADMOB("admob"),
        ADLANTIS("adlantis"),
        APPC("appc");
        String text;
        private ADS(String text){
            this.text = text;
        }
    }

    /**
     * Fetched only when the locale equals Locale.JAPAN, meaning language ja with country JP; a
     * plain ja locale with no country uses the other URL.
     */
    private static final String controllerUrl_ja = "http://www.ads-config.example/controller/android/ippatsukun/ads.html";
    private static final String controllerUrl    = "http://www.ads-config.example/controller/android/ippatsukun/ads_other.html";

    /**
     * 広告を表示するメソッド
     * 
     * @param act
     * @param adsView
     * @param adUnitId
     * @param testMode
     */
    public static void dispAdMob(Activity act, int adsView, String adUnitId, boolean testMode){
    	// The container ID must exist in the activity's current layout: otherwise findViewById
    	// returns null and the addView call at the end throws NullPointerException.
    	Log.v(TAG, "dispAdMob");

    	//adsView は、AdViewを貼り付けるViewを指定しているID
		ViewGroup view = (ViewGroup)act.findViewById(adsView);
		//移動広告を作成
		AdView adView = new AdView(act, AdSize.BANNER, adUnitId);
		AdRequest adRequest = new AdRequest();

    	// With testMode the request registers one fixed device ID, so that device receives test
    	// ads instead of live ones.
    	if(testMode){
    		adRequest.addTestDevice("5F9895473727E90B6211A7DF7045FC57");  // テスト端末のID
    	}

		//広告リクエストを行う
    	adView.loadAd(adRequest);
        
		//ViewのレイアウトにAdViewを追加する
    	view.addView(adView);  
    }
    
    /**
     * Overload without test devices, used by dispAds_ for every outcome except an Adlantis or AppC
     * match.
     */
    public static void dispAdMob(Activity act, int adsView, String adUnitId){
    	dispAdMob(act, adsView, adUnitId, false);
    }

    /**
     * adlanntisの広告を表示するメソッド
     * @param act
     * @param adsView
     */
    public static void dispAdLantis(Activity act, int adsView){
    	Log.v(TAG, "dispAdLantis");

    	//adsView は、AdViewを貼り付けるViewを指定しているID
		ViewGroup view = (ViewGroup)act.findViewById(adsView);
		
        // adlantis用のレイアウトを展開する
        LayoutInflater inflater = (LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the XML root's layout attributes are dropped and addView
        // gives the view the container's default layout params.
        AdlantisView adView = (AdlantisView)inflater.inflate(adlantisLayout, null);
        
        
		//ViewのレイアウトにAdViewを追加する
    	view.addView(adView);
    }
    
    /**
     * nendの広告を表示するメソッド
     * @param act
     * @param adsView
     * @param spotID
     * @param apiKey
     */
    public static void dispNend(Activity act, int adsView, int spotID, String apiKey){
    	// Unlike the other methods, the view is built with the application context, and it is
    	// attached to the container before loadAd starts the fetch.
    	Log.v(TAG, D.getMethodName());
        // 広告枠の作成
        NendAdView nendAdView = new NendAdView(act.getApplicationContext(), spotID, apiKey);
        
        ViewGroup view = (ViewGroup) act.findViewById(adsView);

        // 表示
        view.addView(nendAdView);
     
        // 広告の取得開始
        nendAdView.loadAd();
    }
    
    /**
     * AppCの広告を表示するメソッド
     * @param act
     * @param adsView
     */
    public static void dispAppC(Activity act, int adsView){
    	// A new AppCCloud is created and started on every call, and only its simple ad view is
    	// kept.
    	Log.v(TAG, "dispAppC");

    	//adsView は、AdViewを貼り付けるViewを指定しているID
		ViewGroup view = (ViewGroup)act.findViewById(adsView);

        //AppCCloudのインスタンスを生成し、起動する
        AppCCloud appCCloud = new AppCCloud(act).start();
        View advertisement =  appCCloud.Ad.loadSimpleView("black", "black");
        //ViewのレイアウトにAdViewを追加する
    	view.addView(advertisement);
    }
    
    /**
     * The HTTP fetch runs in doInBackground off the main thread, and all view changes wait for
     * onPostExecute, which AsyncTask runs on the main thread.
     */
    public static void dispAds_(final Activity act, final int adsView, final String adUnitId){
    	new AsyncTask<String,Object,String>() {
			@Override
			protected String doInBackground(String... params) {
				Log.v(TAG, "dispAds() start thread");
				String result = null;
				
				//ロケールを確認して、ファイル名を変える
		    	Locale locale = act.getResources().getConfiguration().locale;
		    	// Example: a ja_JP device fetches controllerUrl_ja, while en_US or ja alone
		    	// fetches controllerUrl.
		    	if(locale.equals(Locale.JAPAN)){
		    		result = HttpUtil.doGet(controllerUrl_ja);
		    	}else {
			    	result = HttpUtil.doGet(controllerUrl);
		    	}
		    	
		    	Log.v(TAG, "result = " + result);
				return result;
			}
			
			@Override
			protected void onPostExecute(String result) {
		    	// A null result takes the same AdMob fallback as unmatched text. For example,
		    	// "appc" calls dispAppC, while "nend" or null calls dispAdMob.
		    	if(result != null){
			    	if(result.equals(ADS.ADMOB.text)){
			    		Log.v(TAG, ADS.ADMOB.text);
			    		dispAdMob(act, adsView, adUnitId);
			    	}else if(result.equals(ADS.ADLANTIS.text)){
			    		Log.v(TAG, ADS.ADLANTIS.text);
			    		dispAdLantis(act, adsView);
			    	}else if(result.equals(ADS.APPC.text)){
			    		Log.v(TAG, ADS.APPC.text);
			    		dispAppC(act, adsView);
			    	}else{
			    		Log.v(TAG, "none");
			    		dispAdMob(act, adsView, adUnitId);			    		
			    	}		    				    		
		    	}else{
		    		Log.v(TAG, "null");
		    		dispAdMob(act, adsView, adUnitId);			    		
		    	}
		    	
				Log.v(TAG, "dispAds() end thread");
			}
		}.execute();
    	
    	
    }
}
