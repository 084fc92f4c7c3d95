/*
 * Static helpers for an Android app's HTTP and HTML work, keeping no state between calls apart
 * from constants. One group makes network calls: it builds URL-encoded form strings, sends GET and
 * POST requests through the Apache DefaultHttpClient and returns the UTF-8 body or null, hands a
 * GET response stream to an XmlPullParser, and downloads an image into a Bitmap, optionally on an
 * AsyncTask that then sets it on an ImageView. The other group works on HTML held as strings: it
 * cuts text between markers and rewrites relative href and src values. It also finds or removes an
 * element by counting nested opening and closing tags of the same name, strips tags, and replaces
 * a few numeric character references. The three tag-counting methods share the private
 * indexOfStartTag helper.
 */
package sri.android.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Xml;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 標準的なHTTP関連の処理を担当するクラス。
 */
public class HttpUtil {
	/**
	 * Log tag used by the tag-counting methods and by convertSpecialCharactersToPlainText.
	 */
	private static final String TAG = "HttpUtil";

	/**
	 *  文字エンコーディングの種類
	 */
	public enum ENCODE{
		SJIS("sjis"),
		UTF8("utf-8"),
		EUC_JP("euc-jp");

		/**
		 * Charset name that genQueryString, doPost, urlEncode and urlDecode pass to URLEncoder or
		 * URLDecoder.
		 */
		public String text = null;
		ENCODE(String text) {
			this.text = text;
		}
	}

	/**
	 * MIMETypeの種類
	 */
	public enum MIME_TYPE{
		TEXT_HTML("text/html");

		public String text = null;
		MIME_TYPE(String text) {
			this.text = text;
		}

	}



	/**
	 * URLに送るパラメータ文字列を作成する。
	 * MapにはK,VともにString型を使用すること。
	 * 作成された文字列は、URLエンコーディングされている。
	 *
	 * @param params エンコードしたいパラメータ達（K,V）
	 * @return エンコード後の文字列
	 */
	public static String genQueryString(Map<String, String> params) {
		// Builds "key=value" pairs joined by '&' in the map's iteration order; only values are
		// encoded, keys go in as given. For example {"q":"a b"} gives "q=a+b", because URLEncoder
		// writes a space as '+'. An empty map gives "".
		StringBuilder paramBuilder = new StringBuilder();
		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

		while (iterator.hasNext()) {
			Map.Entry<String, String> param = iterator.next();
			// Starts as "" so that "key=" is still written if encoding throws.
			String value = "";
			try {
				value = URLEncoder.encode(param.getValue(),ENCODE.UTF8.text);
			} catch (UnsupportedEncodingException e) {
				//UNICODE文字セットがサポートされていない環境ではこの処理は通らない。
				e.printStackTrace();
			}

			paramBuilder.append(param.getKey())
							.append('=')
							.append(value);

			// いま処理中のものが最後のでなかったら、区切り文字としてAND(&)を挟む
			if (iterator.hasNext()) {
				paramBuilder.append('&');
			}
		}


		return paramBuilder.toString();
	}

	/**
	 * インターネットに接続されているか否かを返す。
	 * @param context アクティビティを渡す
	 * @return 接続されていればTrue
	 */
	public static boolean isConnected(Context context) {
		// getActiveNetworkInfo gives null when no network is active, which is reported as not
		// connected.
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();

		return info != null ? info.isConnected() : false;
	}


	/**
	 * URLにGETリクエストを送り、そのレスポンスを文字列として返す。
	 * 文字コードはUTF-8に固定してあるので、別の文字コードを指定したい場合は
	 * 自分で書くか、このメソッドを拡張すること。
	 *
	 * @param url GETリクエスト先のURL
	 * @return レスポンステキスト
	 */
	public static String doGet(String url) {
		// A new client is made for every call, so no connection or cookie state carries over
		// between calls.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpUriRequest method = new HttpGet(url);
		String html = null;
		try {
			//GETリクエストを送って、そのレスポンスからHTMLソースだけ取り出し
			HttpResponse response = client.execute(method);
			int status = response.getStatusLine().getStatusCode();
			// A status other than 200, such as 404, is thrown into the catch below and dropped, so
			// the caller gets null just as for a network failure.
			if(status != HttpStatus.SC_OK){
				throw new Exception("http request error. status code is " + String.valueOf(status));
			}
			// UTF-8 is the charset used when the response does not name one.
			html = EntityUtils.toString(response.getEntity(), "UTF-8");

		} catch (Exception e) {
		}
		return html;

	}

	/**
	 * urlに対しPOSTリクエストを送り、そのレスポンスのSTRINGを返す。
	 * @param url POSTリクエスト先のURL
	 * @param params 送るパラメータ。
	 * @param time_outSec タイムアウトするまでの秒数
	 * @return レスポンステキスト
	 */
	public static String doPost(String url, Map<String, String> params,
			int time_outSec) {
		// Builds the same encoded string as genQueryString would, then sends it through the String
		// overload.
		StringBuilder paramBuilder = new StringBuilder();
		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

		while (iterator.hasNext()) {
			Map.Entry<String, String> param = iterator.next();
			String value = "";
			try {
				value = URLEncoder.encode(param.getValue(),ENCODE.UTF8.text);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			paramBuilder.append(param.getKey())
							.append('=')
							.append(value);

			// いま処理中のものが最後のでなかったら、区切り文字としてAND(&)を挟む
			if (iterator.hasNext()) {
				paramBuilder.append('&');
			}
		}
		return doPost(url, paramBuilder.toString(), time_outSec);
	}

	/**
	 * urlに対しPOSTリクエストを送り、そのレスポンスのSTRINGを返す。
	 * @param url POSTリクエスト先のURL
	 * @param params 送るパラメータをURLエンコーディングしたもの。
	 * @param time_outSec タイムアウトするまでの秒数
	 * @return レスポンステキスト
	 */
	public static String doPost(String url, String params, int time_outSec) {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpPost method = new HttpPost(url);
		HttpParams httpParams = client.getParams();
		// Seconds become milliseconds for both the connect timeout and the socket read timeout;
		// for example, 10 gives 10000 ms.
		HttpConnectionParams.setConnectionTimeout(httpParams, time_outSec*1000);
		HttpConnectionParams.setSoTimeout(httpParams, time_outSec*1000);

		String html = null;
		try {
			// The body is sent as given, so params must already be URL-encoded, as the Map
			// overload does.
			StringEntity paramEntity = new StringEntity(params);
			// Not chunked, so the body goes with a Content-Length header.
			paramEntity.setChunked(false);
			paramEntity.setContentType("application/x-www-form-urlencoded");
			method.setEntity(paramEntity);
			// Turns off the "Expect: 100-continue" handshake, so the body is sent with the headers
			// without waiting for an interim reply.
			client.getParams().setParameter("http.protocol.expect-continue", false);

			//POSTリクエストを送って、そのレスポンスからHTMLソースだけ取り出し
			HttpResponse response = client.execute(method);
			int status = response.getStatusLine().getStatusCode();
			// A status other than 200 is thrown into the catch, which logs it, and the method
			// returns null.
			if(status != HttpStatus.SC_OK){
				throw new Exception("http request error. status code is " + String.valueOf(status));
			}
			html = EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			Log.e("doPost()", "url="+url+"\nparams="+params+e.toString() );
			e.printStackTrace();
		}
		return html;
	}


	/**
	 * URLから<br>
	 * <pre>
	 * http://XXX
	 * </pre>
	 * の部分だけ取り出す。<br>
	 * (e.g<br>
	 * <pre>
	 * http://twitter.com
	 * </pre>)
	 *
	 * @param URL ドメイン取り出しの対象となるURL
	 * @return ドメインを取り出した後のURL
	 */
	public static String getDomainUrl(String URL) {
		// A URL with no path, e.g. "http://twitter.com", is all domain and is returned whole.
		return URL.indexOf("/", 8) < 0 ? URL : URL.substring(0,URL.indexOf("/", 8));
	}


	/**
	 * ベースURLを取得
	 * @param URL 取り出しの対処となURL
	 * @return ベースURLを取り出した後のURL
	 */
	public static String getBaseUrl(String URL) {
		return URL.substring(0,URL.lastIndexOf("/")+1);
	}

	/**
	 * HTMLから文字列のある箇所を取り出す。
	 * @param HTML 取り出しの対象となるHTML
	 * @param first_str 取り出し範囲の先頭となる文字列
	 * @param last_str 取り出し範囲の後方となる文字列
	 * @return first_strからlast_strまでの範囲(StringIndexOutOfBoundsException発生時はnull)
	 */
	public static String scrapeInStr(String HTML, String first_str, String last_str) {
		// Without first_str there is no range, so null is returned as for a missing last_str.
		if (HTML.indexOf(first_str) < 0) return null;
		// The range starts just after the first occurrence of first_str.
		int fst = HTML.indexOf(first_str) + first_str.length();
		// last_str is searched for only after that start. For example, "<b>x</b>" with "<b>" and
		// "</b>" gives fst 3 and last 4, so "x" is returned. A missing last_str gives -1, which
		// makes substring throw, and the catch turns that into null.
		int last = HTML.indexOf(last_str, fst);
		String return_str = null;
		try{
			return_str = HTML.substring(fst, last);
			Log.v("scrapestr()", HTML.substring(fst, last));
		}catch(IndexOutOfBoundsException e){
			//エラー情報を残して例外は無視する
			Log.e("scrapeStr()", e.toString());
		}
		return return_str;
	}

	/**
	 * HTMLから文字列のある箇所を取り出す。
	 * scrapeInstと違い、取り出し範囲の頭と後方の文字列も含めて返す。
	 * @param HTML 取り出しの対象となるHTML
	 * @param first_str 取り出し範囲の先頭となる文字列
	 * @param last_str 取り出し範囲の後方となる文字列
	 * @return first_strからlast_strまでの範囲(StringIndexOutOfBoundsException発生時はnull)
	 */
	public static String scrapeOutStr(String HTML, String first_str, String last_str) {
		// The range starts at first_str itself. If first_str is absent, fst is -1 and the
		// substring below throws, so null is returned.
		int fst = HTML.indexOf(first_str);
		// Without last_str after first_str there is no range, so null is returned.
		if (HTML.indexOf(last_str, fst) < 0) return null;
		// The end is moved past last_str so that it is included. For example, "<b>x</b>" gives fst
		// 0 and last 8, so "<b>x</b>" is returned.
		int last = HTML.indexOf(last_str, fst) + last_str.length();
		String return_str = null;
		try{
			return_str = HTML.substring(fst, last);
			Log.v("scrapestr()", HTML.substring(fst, last));
		}catch(IndexOutOfBoundsException e){
			//エラー情報を残して例外は無視する
			Log.e("scrapeStr()", e.toString());
		}
		return return_str;
	}


	/**
	 * htmlの中の相対パスを絶対パスに変換する。参照先は引数で指定したurlのページ。
	 * @param URL 参照先のURL
	 * @param HTML 相対パスを含み、URLにリンクされたHTML
	 * @return このメソッドを通り相対パスがなくなったHTML
	 */
	public static String unifyAbsolutePath(String URL, String HTML) {
		// A URL with no path, e.g. "http://example.com", is read as its root "http://example.com/".
		if (URL.indexOf("/", 8) < 0) URL += "/";
		String DOMAIN = URL.substring(0,URL.indexOf("/", 8));
		String CURRENT = URL.substring(URL.indexOf("/", 8),URL.lastIndexOf("/"));

		Log.v("unifyAbsolutePath()", "DOMAIN = "+ DOMAIN + "\nCURRENT = " +CURRENT);
		return HTML
				.replaceAll("href=\"", "href=\""+DOMAIN+CURRENT+"/")
				.replaceAll("src=\"", "src=\""+DOMAIN+CURRENT+"/")
				.replaceAll("href=\""+DOMAIN+CURRENT+"//", "href=\""+DOMAIN+"/")
				.replaceAll("src=\""+DOMAIN+CURRENT+"//", "src=\""+DOMAIN+"/")
				.replaceAll("href=\""+DOMAIN+CURRENT+"/http", "href=\"http")
				.replaceAll("src=\""+DOMAIN+CURRENT+"/http", "src=\"http");
	}

	/**
	 * Returns the index of the next opening tag startTag (e.g. "<b") at or after from, or -1. A
	 * longer tag name that begins the same way, such as "<br" or "<body", is skipped.
	 */
	private static int indexOfStartTag(String html, String startTag, int from) {
		// A tag name that only begins with the wanted one is rejected by looking at the character
		// right after the match. For example, with "<b" in "<br><b>", index 0 is followed by 'r'
		// and is skipped, so 4 is returned.
		int index = html.indexOf(startTag, from);
		// The length check keeps charAt in range, so a match at the very end of html is accepted.
		while (index >= 0 && index + startTag.length() < html.length()
				&& Character.isLetterOrDigit(html.charAt(index + startTag.length()))) {
			// Searching again from one past the rejected match moves on to the next candidate.
			index = html.indexOf(startTag, index + 1);
		}
		return index;
	}

	/**
	 * Returns the content of the first element opened by startTags, a whole opening tag such as
	 * "<div class=\"a\">", up to its matching closing tag, allowing nested elements of the same
	 * name. It returns null when startTags is absent, when no tag name can be read from it, or
	 * when the closing tags run out.
	 */
	public static String scrapeByTag(String HTML, String startTags) {
		String result ="";
		//該当タグが見つかった場合の処理
		if( HTML.indexOf(startTags) != -1 ){
			//start_tag以降に同じタグが何回あるか調べる
			int startIndex = HTML.indexOf(startTags) + startTags.length();
			// The tag name is the text after '<' up to the first space, or else up to '>'. For
			// example, "<div class=\"a\">" gives "div" and "<p>" gives "p", while "<p" gives null.
			String tagName = "";
			if(startTags.indexOf(" ") > 0)
				tagName = startTags.substring(1,startTags.indexOf(" "));
			else if(startTags.indexOf(">") > 0)
				tagName = startTags.substring(1,startTags.indexOf(">"));
			//タグ名を抽出できなければnullを返す
			else return null;

			String tmpStartTag = "<"+tagName;
			String endTag = "</"+tagName+">";

			// endIndex always holds the next candidate closing tag, and tmpStartIndex the next
			// same-name opening tag after the content start.
			int endIndex = HTML.indexOf(endTag, startIndex); //調べるための仮変数
			int tmpStartIndex =  indexOfStartTag(HTML, tmpStartTag, startIndex);

			boolean found = false;
			// encounter counts same-name elements opened inside the content and not yet closed.
			// For example, with "<div a><div>x</div>y</div>", the inner opening tag at 7 comes
			// before the closing tag at 13, so encounter becomes 1. That closing tag brings
			// encounter back to 0, and the next closing tag, at 20, gives "<div>x</div>y".
			int encounter = 0;
			while(found!=true){
				Log.v(TAG,String.format("開始：%d, 終了：%d, エンカウンター：%d",
												tmpStartIndex, endIndex, encounter));
				//終了タグが無かった場合の処理
				if(endIndex<0){
					found = true;
					// Running out of closing tags ends the loop with a null result.
					result = null;
					Log.v(TAG, "ERROR : end tag not found");
				}
				//通常の処理
				else if(encounter==0){
					//次に見つかるのがタグ終了か、タグ開始か判断
					if(tmpStartIndex > endIndex || tmpStartIndex == -1){
						//範囲決定
						found = true;
						// An opening tag at encounter 0 either comes after the closing tag or does
						// not exist, so this closing tag is the match.
						result = HTML.substring(startIndex, endIndex);
					//次見つかるのが開始タグの場合
					}else{
						// A nested opening tag comes first, so the next closing tag belongs to it
						// and not to the outer element.
						encounter++;
						tmpStartIndex = indexOfStartTag(HTML, tmpStartTag, tmpStartIndex+1);
					}
				//少なくとも一つ開始タグに遭遇していた場合
				}else if(encounter>0){
					//また開始タグが見つかった場合
					if(tmpStartIndex<=endIndex && tmpStartIndex!=-1){
						encounter++;
						tmpStartIndex = indexOfStartTag(HTML, tmpStartTag, tmpStartIndex+1);
					}else{
					//終了タグが見つかった場合
						encounter--;
						// Once a nested element is closed, the search moves on to the next opening
						// tag and closing tag after the one just used.
						tmpStartIndex = indexOfStartTag(HTML, tmpStartTag, endIndex);
						endIndex = HTML.indexOf(endTag, endIndex + 1);
					}
				}

				//foundがtrueになると上のループを終了する
			}
		}
		else{
			return null;
		}
		return result;
	}

	/**
	 * Runs the same matching as scrapeByTag but returns a map: "result" holds the content or null,
	 * and "endIndex" holds the Integer start of the matching closing tag. It returns null only
	 * when startTags is absent or no tag name can be read. If the closing tag is missing, the map
	 * is still returned, with a null result and endIndex 0.
	 */
	public static HashMap<String,Object> scrapeByTagWithEndIndex(String HTML, String startTags) {
		String result ="";
		// Stays 0 unless a match is found, and that 0 is what ends up in the map.
		int endIndex = 0;
		//該当タグが見つかった場合の処理
		if( HTML.indexOf(startTags) != -1 ){
			//start_tag以降に同じタグが何回あるか調べる
			int startIndex = HTML.indexOf(startTags) + startTags.length();
			String tagName = "";
			if(startTags.indexOf(" ") > 0)
				tagName = startTags.substring(1,startTags.indexOf(" "));
			else if(startTags.indexOf(">") > 0)
				tagName = startTags.substring(1,startTags.indexOf(">"));
			//タグ名を抽出できなければnullを返す
			else return null;

			String tmpStartTag = "<"+tagName;
			String endTag = "</"+tagName+">";

			int tmpEndIndex = HTML.indexOf(endTag, startIndex); //調べるための仮変数
			int tmpStartIndex =  indexOfStartTag(HTML, tmpStartTag, startIndex);

			boolean found = false;
			int encounter = 0;
			while(found!=true){
				Log.v(TAG,String.format("開始：%d, 終了：%d, エンカウンター：%d",
												tmpStartIndex, tmpEndIndex, encounter));
				//終了タグが無かった場合の処理
				if(tmpEndIndex<0){
					found = true;
					result = null;
					Log.v(TAG, "ERROR : end tag not found");
				}
				//通常の処理
				else if(encounter==0){
					//次に見つかるのがタグ終了か、タグ開始か判断
					if(tmpStartIndex > tmpEndIndex || tmpStartIndex == -1){
						//範囲決定
						found = true;
						// endIndex points at the '<' of the matching closing tag, so content ends
						// just before it.
						endIndex = tmpEndIndex;
						result = HTML.substring(startIndex, endIndex);
					//次見つかるのが開始タグの場合
					}else{
						encounter++;
						tmpStartIndex = indexOfStartTag(HTML, tmpStartTag, tmpStartIndex+1);
					}
				//少なくとも一つ開始タグに遭遇していた場合
				}else if(encounter>0){
					//また開始タグが見つかった場合
					if(tmpStartIndex<=tmpEndIndex && tmpStartIndex!=-1){
						encounter++;
						tmpStartIndex = indexOfStartTag(HTML, tmpStartTag, tmpStartIndex+1);
					}else{
					//終了タグが見つかった場合
						encounter--;
						tmpStartIndex = indexOfStartTag(HTML, tmpStartTag, tmpEndIndex);
						tmpEndIndex = HTML.indexOf(endTag, tmpEndIndex + 1);
					}
				}

				//foundがtrueになると上のループを終了する
			}
		}
		else{
			return null;
		}
		HashMap<String, Object> resultMap = new HashMap<String, Object>();
		// Stored as a boxed Integer, so callers read it back by casting from Object.
		resultMap.put("endIndex",endIndex);
		resultMap.put("result",result);
		return resultMap;
	}



	/**
	 * htmlの中の特殊文字を通常のテキストに変換
	 */
	public static String convertSpecialCharactersToPlainText(String html) {
		//spec = special
		String specReg = "&#[0-9]+?;";
		Log.v(TAG,"マッチした部分");
		// The set keeps each distinct reference once; String.replace already replaces every
		// occurrence.
		HashSet<String> hashresult = new HashSet<String>();
		// Only decimal references such as "&#169;" match; hex and named forms are left alone.
		String[] result = getMatchStrs(html, specReg);
		for (int i = 0; i < result.length; i++) {
			Log.v(TAG,"matches["+String.valueOf(i)+"]" + result[i]);
			 hashresult.add(result[i]);
		}
		//コピーライト
		//-
		//右ダブルクォート
		//左ダブルクォート
		int[] replaceNumber = {36,165,169,333,8211,8212,8217,8220,8221};
		String[] replaceStr = {"$","￥","corporation ","ou","-","－","'","“","”"};
		for (String specStr : hashresult) {
			//数値の部分だけ抜き出す[ex.&#39;→39]
			int number = 0;
			Pattern p = Pattern.compile("[0-9]+");
			Matcher m = p.matcher(specStr);
			// The regex guarantees digits here, so find always succeeds. A number too large for
			// int makes Integer.valueOf throw NumberFormatException.
			if (m.find()){
				// For example, "&#169;" gives 169, which is replaced by replaceStr[2].
				number = Integer.valueOf(m.group());
			}
			for (int i = 0; i < replaceNumber.length; i++) {
				if (number == replaceNumber[i]) {
					//置き換える
					html = html.replace(specStr, replaceStr[i]);
				}
			}
		}
		return html;
	}

	/**
	 * Collects every match of regExp in target, duplicates included. It does this by searching,
	 * recording the match, and cutting target to begin one character after that match's start,
	 * until nothing is found. For example, "&#36;&#36;" yields "&#36;" twice.
	 */
	private static String[] getMatchStrs(String target, String regExp){
		boolean endFlag = false;
		ArrayList<String> tmpMatches = new ArrayList<String>();
		while(endFlag!=true) {
			Pattern p = Pattern.compile(regExp);
			Matcher m = p.matcher(target);
			if(m.find()){
				tmpMatches.add(m.group());
				// If a match started at the last character, target would not shrink and the same
				// match would be found again. With the four-character minimum of the pattern used
				// in this file, that case does not arise.
				if(target.length()>m.start()+1){
					target = target.substring(m.start()+1);
				}
			}else{
				//終了フラグ
				endFlag = true;
			}
		}
		//格納する配列
		String[] matchStrs = new String[tmpMatches.size()];
		// Copies the list into an array in match order.
		for(int i=0; i<matchStrs.length; i++) {
			matchStrs[i] = tmpMatches.get(i);
		}

		return matchStrs;
	}






	/**
	 * htmlの中のタグを除いた、生の文字列を取得する
	 */
	public static String getPlaneText(String html) {
		// The lazy ".+?" removes each "<...>" span at its nearest '>'; for example, "<b>hi</b>"
		// gives "hi". Since '.' does not match a line break, a tag split across lines stays.
		return html.replaceAll("<.+?>", "");
	}


	/**
	 * htmlの中の、指定したタグ名を削除する。
	 * 中身もいっしょに削除する
	 * @param html タグを変更する対象のHTML
	 * @param tagName 削除したいタグ名
	 */
	public static String removeTag(String html, String tagName) {
		// Only a bare opening tag "<tagName>" with no attributes is looked for, and only the first
		// such element is removed. The tag counting is the same as in scrapeByTag, and the method
		// returns null when the tag is absent or its closing tag is missing.
		String startTags = "<"+tagName+">";
		int endIndex = 0;
		if( html.indexOf(startTags) != -1 ){
		//start_tag以降に同じタグが何回あるか調べる
			int startIndex = html.indexOf(startTags) + startTags.length();

			String tmpStartTags = "<"+tagName;
			String endTag = "</"+tagName+">";

			int tmpEndIndex = html.indexOf(endTag, startIndex); //対になるタグを探す
			int tmpStartIndex =  indexOfStartTag(html, tmpStartTags, startIndex);

			boolean found = false;
			int encounter = 0;
			while(found!=true){
				Log.v(TAG,String.format("開始：%d, 終了：%d, エンカウンター：%d",
												tmpStartIndex, tmpEndIndex, encounter));
				//終了タグが無かった場合の処理
				if(tmpEndIndex<0){
					found = true;
					Log.v(TAG, "ERROR : end tag not found");
					// As in scrapeByTag, an element without its end tag gives null.
					return null;
				}
				//通常の処理
				else if(encounter==0){
					//次に見つかるのがタグ終了か、タグ開始か判断
					if(tmpStartIndex > tmpEndIndex || tmpStartIndex == -1){
						//範囲決定
						found = true;
						// endIndex marks the '<' of the matching closing tag.
						endIndex = tmpEndIndex;
						html.substring(startIndex, endIndex);
					//次見つかるのが開始タグの場合
					}else{
						encounter++;
						tmpStartIndex = indexOfStartTag(html, tmpStartTags, tmpStartIndex+1);
					}
				//少なくとも一つ開始タグに遭遇していた場合
				}else if(encounter>0){
					//また開始タグが見つかった場合
					if(tmpStartIndex<=tmpEndIndex && tmpStartIndex!=-1){
						encounter++;
						tmpStartIndex = indexOfStartTag(html, tmpStartTags, tmpStartIndex+1);
					}else{
					//終了タグが見つかった場合
						encounter--;
						tmpStartIndex = indexOfStartTag(html, tmpStartTags, tmpEndIndex);
						tmpEndIndex = html.indexOf(endTag, tmpEndIndex + 1);
					}
				}

				//foundがtrueになると上のループを終了する
			}
			//htmlのタグを削除
			StringBuilder sb = new StringBuilder();
			// The element goes from the start of its opening tag to the end of its end tag.
			sb.append(html.substring(0, html.indexOf(startTags)));
			// Skipping endTag's length drops the closing tag too. For example, "a<p>x</p>b" with
			// "p" gives "a" + "b" = "ab".
			sb.append(html.substring(endIndex+endTag.length(), html.length()));
			return sb.toString();
		}
		else{
			return null;
		}
	}



	/**
	 * URLエンコードする。
	 * URLEncoderでエンコードすると空白が"+"になるので、
	 * このメソッドではエンコードした後に、"+"→"%20"とする処理を
	 * 加えている。
	 *
	 * @param queryStr エンコードする文字列
	 * @param encoding エンコードの方式
	 * @return エンコードされた文字列
	 * @throws UnsupportedEncodingException
	 */
	public static String urlEncode(String queryStr, String encoding) throws UnsupportedEncodingException {
		// URLEncoder writes a literal '+' as "%2B", so only spaces turn into "%20". For example,
		// "a b+c" becomes "a+b%2Bc" and then "a%20b%2Bc".
		return URLEncoder.encode(queryStr, encoding).replace("+", "%20");
	}

	/**
	 * Same as the String overload but takes the enum, and returns "" instead of throwing when the
	 * charset is unsupported.
	 */
	public static String urlEncode(String queryStr, ENCODE enc) {
		String strEnc = "";
		try {
			strEnc = URLEncoder.encode(queryStr, enc.text)
			.replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return strEnc;
	}



	/**
	 * 文字列をデコードする。
	 *
	 * @param str デコードする文字列
	 * @param enc デコードの方式(enum <code>HttpUtil.ENCODE</code>を使用)
	 * @return デコードされた文字列
	 * @throws UnsupportedEncodingException
	 */
	public static String urlDecode(String str, ENCODE enc) throws UnsupportedEncodingException {
		// URLDecoder turns both "+" and "%20" into a space.
		return URLDecoder.decode(str, enc.text);
	}

	/**
	 * 指定したURLにGETのリクエストを送り、そのレスポンスを解析(パース)して<code>XmlPullParser</code>として返す。
	 * @param url GETのリクエスト先url
	 * @return レスポンスからのXmlPullParser(setInput済み)
	 */
	public static XmlPullParser getXmlParser(String url) {
		// Returns a parser whose input is the live response stream, so the body is read only as
		// the caller advances the parser. A non-200 status or a protocol, parser or I/O exception
		// gives null.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpUriRequest method = new HttpGet(url);
		XmlPullParser xmlParser = Xml.newPullParser();
        try {
        	//GETリクエストを送って、そのレスポンスからXMLParserを取り出し
			HttpResponse response = client.execute(method);

			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				InputStream in = response.getEntity().getContent();
				// The stream is handed to the parser as UTF-8.
				xmlParser.setInput(in, "UTF-8");
				Log.i("_.XmlPullParser", xmlParser.toString());
			}else{
				Log.e("_.getXmlParser", "request failed");
				xmlParser = null;
			}

		} catch (ClientProtocolException e) {
			Log.e("_.getXmlParser", e.toString());
			xmlParser = null;
		} catch (XmlPullParserException e) {
			Log.e("_.getXmlParser", e.toString());
			xmlParser = null;
		} catch (IOException e) {
			Log.e("_.getXmlParser", e.toString());
			xmlParser = null;
		}
        Log.v("test", "end");
        return xmlParser;
	}


    /**
     * URLから画像を取得してBitmapとして返す
     * @param strUrl 画像のURL
     * @param timeoutSec タイムアウトするまでの秒数
     * @return 取得した画像(失敗時はnull)
     */
    public static Bitmap getBitmapFromURL(String strUrl, int timeoutSec) {
        URL url = null;
        HttpURLConnection con = null;
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        byte[] result = null;

        try {
            // URLを生成
            url = new URL(strUrl);

            // 接続
            con = (HttpURLConnection) url.openConnection();

            // GETで
            con.setRequestMethod("GET");
            // Only the read timeout is set; connecting uses the connection's default.
            con.setReadTimeout(timeoutSec * 1000); // タイムアウトの時間指定
            con.connect();

            // urlからのストリームをバッファリングしてByteArrayとして保存
            is = con.getInputStream();

            bos = new ByteArrayOutputStream();

            // The body is copied in 1024-byte chunks into bos until read reports the end of the
            // stream.
            byte[] line = new byte[1024];
            while(true) {
                int size = is.read(line);
                if(size <= 0){
                    break;
                }
                bos.write(line, 0, size);
            }
            // result stays null if any step above throws, and then no decoding is tried.
            result = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing runs whether or not the download succeeded; each resource is closed only if
            // it was created.
            try {
                if(con != null) {
                    // 接続を解除
                    con.disconnect();
                }
                if(is != null) {
                    // ストリームをクローズ
                    is.close();
                }
                if(bos != null) {
                    // ストリームをクローズ
                    bos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // resultをbitmapに変換
        Bitmap bm = null;
        if(result != null) {
            // decodeByteArray gives null when the bytes are not a decodable image, so null covers
            // both download and decode failure.
            bm = BitmapFactory.decodeByteArray(result, 0, result.length);
        }

        return bm;
    }


    /**
     * Downloads url on a background thread through getBitmapFromURL, then, back on the main
     * thread, puts the bitmap into iv. dipW and dipH are converted using act before the bitmap is
     * fitted; if the download fails, it only logs.
     */
    public static void setBitmapFromUrlAsync(final Activity act, final ImageView iv, final String url,
			final int dipW, final int dipH, final int timeoutSec) {
		AsyncTask<String, Object, Bitmap> async = new AsyncTask<String, Object, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... params) {
				// Reads url from the enclosing method instead of params, which is why execute is
				// given an empty array.
				return getBitmapFromURL(url, timeoutSec);
			}

			@Override
			protected void onPostExecute(Bitmap bm) {
				if(bm != null) {
					//画像のサイズを最適化
					Versatile.fitBitmapSizeOuter(bm, Versatile.getPxFromDip(dipW, act), Versatile.getPxFromDip(dipH, act));
					// Runs in onPostExecute, which is on the main thread, so touching the
					// ImageView here is allowed.
					iv.setImageBitmap(bm);
				}else {
					Log.v("HttpUtil", "setBitmapFromUrlAsync can't get bitmap resource");
				}
			}};
		// AsyncTask.execute has to be called from the main thread, so this method should be called
		// from there too.
		async.execute(new String[0]);
	}
}
