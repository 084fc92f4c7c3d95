/*
 * Shows the privacy policy page bundled with the app in a WebView, set up in onCreate right after
 * the layout is inflated.
 */
package raix.snow69it.android.multiserch;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

public class PrivacyPolicyActivity extends Activity{
	private final String TAG = PrivacyPolicyActivity.class.getSimpleName();

	private final PrivacyPolicyActivity act_ = this;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);
		initVariable();
		initWebView();
		initListener();
		initAds();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void initVariable(){
	}

	private void initAds() {
	}

	private void initWebView(){
	    final WebView vw = (WebView)findViewById(R.id.webView_privacy);


	    // JavaScript and built-in zoom controls are enabled, and scroll bars are drawn over the
	    // content.
	    vw.getSettings().setJavaScriptEnabled(true);
	    vw.getSettings().setBuiltInZoomControls(true);
	    vw.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);



	    String webUrl = "file:///android_asset/html/privacy.html";
	    vw.loadUrl(webUrl);
	}

	private void initListener(){
	}

}
