package sri.android.utility;

import android.content.Context;
import android.webkit.WebChromeClient;

/**
 * 既定の動作をする WebChromeClient。
 * 必要なコールバックだけをサブクラスでオーバーライドして使う。
 */
public class WebChromeDefaultClient extends WebChromeClient {

	/**
	 * Every callback keeps WebChromeClient's default behaviour. The context is taken so that
	 * subclasses are built the same way as other view helpers; the base itself does not keep it.
	 */
	public WebChromeDefaultClient(Context context) {
		// Nothing here reads context, so a null context passes through this constructor.
		super();
	}
}
