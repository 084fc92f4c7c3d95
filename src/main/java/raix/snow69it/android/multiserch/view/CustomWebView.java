package raix.snow69it.android.multiserch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The browser's WebView, declared in fragment_browser. It adds nothing to WebView; the browser
 * fragment configures it through the WebView API.
 */
public class CustomWebView extends WebView {

	/**
	 * The two-argument constructor is the one layout inflation calls.
	 */
	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
