/*
 * Checks how IppatsuKunUtil turns an engine entry plus a keyword, or a raw option query, into a
 * search URL under a Japanese locale. Every case resets SearchUi and re-runs ItemEntryManager.init
 * before building the entry from its id, so each engine comes from a freshly loaded manager.
 * Shopping and auction engines return a redirect URL, and target checks its prefix and decodes its
 * q parameter once before the inner URL is compared.
 */
package raix.snow69it.android.multiserch;

import static org.junit.Assert.*;

import android.content.Context;

import java.net.URLDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import raix.snow69it.android.multiserch.itementry.EngineEntry;
import raix.snow69it.android.multiserch.itemmanager.ItemEntryManager;
import raix.snow69it.android.multiserch.util.IppatsuKunUtil;

/** The URL rules of IppatsuKunUtil, with the engines of assets/engine/engine.json. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja-rJP")
public class SearchUrlTest {

	/**
	 * Resets SearchUi and re-inits the manager before newEntry, so the result depends only on the
	 * engine id and keyword, not on earlier tests.
	 */
	private static String url(String engineId, String keyword) throws Exception {
		Context con = RuntimeEnvironment.getApplication();
		SearchUi.reset();
		ItemEntryManager.getInstance().init(con);
		EngineEntry e = ItemEntryManager.getInstance().newEntry(engineId);
		return IppatsuKunUtil.getKeywordSearchUrl(con, e, keyword);
	}

	private static final String REDIRECT = "https://www.google.co.jp/url?q=";

	/** What the redirector forwards to: its q parameter decoded once. */
	private static String target(String url) throws Exception {
		assertTrue(url, url.startsWith(REDIRECT));
		// Decoding once with US-ASCII removes only the redirect's layer of escaping. The inner
		// keyword escapes, such as %C5, stay as they appear in the expected strings, because the
		// redirect held them double-escaped.
		return URLDecoder.decode(url.substring(REDIRECT.length()), "US-ASCII");
	}

	@Test
	public void keywordIsEncodedInTheEngineCharset() throws Exception {
		// For "東京 a+b" the space becomes %20 and the plus becomes %2B, so neither is read as a
		// query separator. Each kanji here takes three escaped bytes.
		assertEquals("https://www.google.co.jp/search?q=%E6%9D%B1%E4%BA%AC%20a%2Bb",
		        url("e_jp_google_web", "東京 a+b"));
		// The same two characters come out as four escaped bytes here, so the byte encoding
		// follows the engine and not the app.
		assertEquals("https://kakaku.com/search_results/%93%8C%8B%9E/", url("e_jp_kakakucom", "東京"));
		// An empty keyword still fills the engine's template, leaving p empty, rather than giving
		// an empty URL.
		assertEquals("https://search.yahoo.co.jp/search?p=&ei=UTF-8", url("e_jp_yahoo_web", ""));
		// Transit engines build their URL from the option form only.
		assertEquals("", url("e_jp_google_transit", "東京"));
	}

	@Test
	public void shoppingAndAuctionEnginesCarryTheKeywordEncodedOnceInsideTheirTarget() throws Exception {
		assertEquals("http://auctions.search.yahoo.co.jp/search?auccat=0&ei=euc-jp&tab_ex=commerce"
		        + "&p=%C5%EC%B5%FE%20a", target(url("e_jp_yahoo_auction", "東京 a")));
		assertEquals("http://search.rakuten.co.jp/search/spmall?st=A&g=0&nitem=&min=&max=&f=1&s=1"
		        + "&sitem=%C5%EC%B5%FE", target(url("e_jp_rakuten_ichiba", "東京")));
		assertEquals("http://esearch.rakuten.co.jp/rms/sd/esearch/vc?sv=14&f=A&g=0&v=2&e=0&p=0&s=34"
		        + "&oid=000&sub=1&k=0&sf=1&x=0&sitem=%C5%EC%B5%FE", target(url("e_jp_rakuten_auction", "東京")));
		assertEquals("http://shopping.search.yahoo.co.jp/search?uIv=on&wl=on&tab_ex=commerce&fr=shp-prop"
		        + "&p=%E6%9D%B1%E4%BA%AC", target(url("e_jp_yahoo_shopping", "東京")));
	}

	@Test
	public void optionQueriesAreTakenAsGiven() throws Exception {
		Context con = RuntimeEnvironment.getApplication();
		SearchUi.reset();
		ItemEntryManager.getInstance().init(con);
		EngineEntry e = ItemEntryManager.getInstance().newEntry("e_jp_navitime");
		// The option string is appended verbatim: its %2F, its space and 東 are neither escaped
		// again nor decoded.
		assertEquals("https://www.navitime.co.jp/transfer/searchlist?a=%2F b&c=東",
		        IppatsuKunUtil.getOptionSearchUrl(con, e, "a=%2F b&c=東"));
	}
}
