/*
 * Sends blocking HTTP GET and multipart POST requests with Apache HttpClient and returns the
 * response body as a UTF-8 string. Each request builds a new client from the two timeout fields
 * and records the response status in httpStatus, which callers read with getStatus. Any failure,
 * including a status other than 200, is printed and yields null, so a null result together with
 * getStatus tells the cause; clearStatus resets the code to -1 between calls.
 */
package sri.android.utility;

import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * HttpRequest。 基本的な機能のみ。
 * 
 */
public class MHttpRequest {
	private final static String TAG = MHttpRequest.class.getSimpleName();
	private final static String ENCODE_UTF8 = "UTF-8";

	// サーバーとの接続に使用するタイムアウト[sec]
	private int connectTimeOutSec = 10;

	// サーバーからの応答待ちに使用するのタイムアウト[sec]
	private int soTimeOutSec = 10;
	
	// サーバーから返されたステータスコード。エラー時を判定するため、通信時のステータスコードを保持する。
	private int httpStatus = -1;

	public int getConnectTimeOutSec() {
		return connectTimeOutSec;
	}
	public void setConnectTimeOutSec(int connectTimeOutSec) {
		this.connectTimeOutSec = connectTimeOutSec;
	}

	public int getSoTimeOutSec() {
		return soTimeOutSec;
	}
	public void setSoTimeOutSec(int soTimeOutSec) {
		this.soTimeOutSec = soTimeOutSec;
	}
	
	/**
	 * The code is -1 until a response arrives or after clearStatus; a request that fails before
	 * any response leaves the previous code in place.
	 */
	public int getStatus(){
		return httpStatus;
	}
	
	/**
	 * GETリクエスト時のクエリ文字列を作成する。
	 * @param params
	 * @return
	 */
	private String genQueryString(Map<String, String> params) {
		StringBuilder result = new StringBuilder();
		Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
		// Joins key=value pairs with '&' in the map's iteration order and encodes only the values.
		// Example: {q: "a b"} gives "q=a+b". If encoding throws, the value is left empty, giving
		// "q=".
		while (it.hasNext()) {
			Map.Entry<String, String> param = it.next();
			String encoded = "";
			try {
				encoded = URLEncoder.encode(param.getValue(), HttpUtil.ENCODE.UTF8.text);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			result.append(param.getKey()).append('=').append(encoded);
			if (it.hasNext()) {
				result.append('&');
			}
		}
		return result.toString();
	}
	
	/**
	 * DefaultHttpClient生成し、接続、レスポンスのタイムアウトを設定します。
	 * @return
	 */
	private DefaultHttpClient getDefaultHttpClient(){
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParams= httpClient.getParams();
		// Seconds are converted to milliseconds, so the default of 10 becomes 10000 ms; HttpClient
		// treats 0 as no timeout.
		HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeOutSec * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, soTimeOutSec * 1000);
		return httpClient;
	}

	/**
	 * GET手法でリクエストする
	 * @param url
	 * @return
	 */
	public String doGet(String url) {
		DefaultHttpClient httpClient = getDefaultHttpClient();
		HttpUriRequest httpReq = new HttpGet(url);
		String result = null;
		try {
			HttpResponse httpResponse = httpClient.execute(httpReq);
			httpStatus = httpResponse.getStatusLine().getStatusCode();
			// Throwing here sends a non-200 response to the catch, so the body is never read and
			// null is returned, while httpStatus keeps the code.
			if(httpStatus != 200){
				throw new Exception("http request error. status code is " + String.valueOf(httpStatus));
			}
			result = EntityUtils.toString(httpResponse.getEntity(), ENCODE_UTF8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * GET手法でリクエストする
	 * @param baseUrl
	 * @param params
	 * @return
	 */
	public String doGet(String baseUrl, Map<String, String> params){
		// A '?' is always appended, so an empty map gives baseUrl followed by a bare '?'.
		String reqUrl = baseUrl + "?" +genQueryString(params);
		return doGet(reqUrl);
	}
	
	/**
	 * POST手法でリクエストする
	 * @param url
	 * @param params {name, value}
	 * @param files {name, file} パラメータにファイルを付加する場合
	 * @return
	 */
	public String doPost(String url, Map<String, String> params, Map<String, File> files) {
		DefaultHttpClient httpClient = getDefaultHttpClient();
		String result = null;

		// Turns off the Expect: 100-continue handshake, so the body is sent along with the headers
		// without waiting for an interim reply.
		httpClient.getParams().setParameter("http.protocol.expect-continue", false);
		HttpPost httpPost = new HttpPost(url);

		try {
			MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			// params must not be null: a null map throws inside the try and the method returns
			// null. String parts are added before file parts, all in the one entity.
			setStringEntity(httpPost, multipartEntity, params);
			if(files != null){
				setFileEntity(httpPost, multipartEntity, files);
			}

			HttpResponse httpResponse = httpClient.execute(httpPost);
			httpStatus = httpResponse.getStatusLine().getStatusCode();
			if(httpStatus != 200){
				throw new Exception("http request error. status code is " + String.valueOf(httpStatus));
			}
			result = EntityUtils.toString(httpResponse.getEntity(), ENCODE_UTF8);
		} catch (Exception e) {
			Log.e("doPost()", "url="+ url + "\nparams="+params);
			e.printStackTrace();
		}

		return result;
	}
	
	public String doPost(String url, Map<String, String> params) {
		return doPost(url, params, null);
	}

	/**
	 * テキスト(String)パラメータをセットする。
	 *
	 * @param request
	 * @param multipartEntity
	 * @param params
	 * @throws UnsupportedEncodingException
	 */
	private void setStringEntity(HttpEntityEnclosingRequestBase request, MultipartEntity multipartEntity, Map<String, String> params) throws UnsupportedEncodingException{
		String key;
		String value;
		// Each value becomes a UTF-8 text part named by its key. This method and setFileEntity
		// both set the same entity object, so the parts accumulate rather than replace each other.
		for(Iterator<String> ite = params.keySet().iterator(); ite.hasNext();){
			key =ite.next();
			value = params.get(key);
			multipartEntity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
		}
		request.setEntity(multipartEntity);
	}

	/**
	 * ファイル添付パラメータをセットする。
	 * @param request
	 * @param multipartEntity
	 * @param params
	 */
	private void setFileEntity(HttpEntityEnclosingRequestBase request, MultipartEntity multipartEntity, Map<String, File> params){
		String key;
		FileBody fileBody;
		for(Iterator<String> ite = params.keySet().iterator(); ite.hasNext();){
			key =ite.next();
			fileBody = new FileBody(params.get(key));
			multipartEntity.addPart(key, fileBody);
		}
		request.setEntity(multipartEntity);
	}

	/**
	 * 保持しているステータスコードをクリアする。
	 */
	public void clearStatus() {
		httpStatus = -1;
	}
}
