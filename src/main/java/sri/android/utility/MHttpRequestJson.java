package sri.android.utility;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONのリクエストを行うHttpRequest class.
 * MHttpRequestを継承
 *
 */
public class MHttpRequestJson extends MHttpRequest{
	private static final String TAG = MHttpRequestJson.class.getSimpleName();

	/**
	 * JSONのリクエストを行う
	 * @param url
	 * @param params
	 * @return
	 * @throws JSONException
	 * @throws NullPointerException リクエスト時にhttpコードが200以外
	 */
	public JSONObject doPostJson(String url, Map<String, String> params) throws JSONException, NullPointerException {
		return doPostJson(url, params, null);
	}

	/**
	 * JSONのリクエストを行う
	 * @param url
	 * @param params
	 * @param files
	 * @return
	 * @throws JSONException
	 * @throws NullPointerException リクエスト時にhttpコードが200以外
	 */
	public JSONObject doPostJson(String url, Map<String, String> params, Map<String, File> files) throws JSONException, NullPointerException{
		// doPost returns null both for a non-200 status and for a network or other error. Callers
		// can tell these apart only through getStatus.
		String response = doPost(url, params, files);
		if(response == null){
			// HttpがエラーでResponseされてこない場合
			throw new NullPointerException();
		}
		// A body that is not a JSON object throws a JSONException here, even when the status is
		// 200.
		return new JSONObject(response);
	}
}
