/*
 * Robolectric tests of the search bar's option forms under the ja-JP locale, one family of engines
 * per test. Each engine is opened with a fresh SearchUi through open(), its widgets are set with
 * helpers that idle the main looper after every click or selection, and the started intent's URL
 * is split by params() to check each query value. Some URLs are read back through browse() from
 * the in-app WebView, others straight from the intent data; shopping and auction results arrive
 * wrapped in a google.co.jp redirect that target() unwraps first. Date dialogs are driven by
 * dateTime() and ikyuDate(), which take 1-based months.
 */
package raix.snow69it.android.multiserch;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.net.URLDecoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The option forms of the search bar (ja-JP engines), one family per test, from the dashboard. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja-rJP")
public class SearchOptionTest {

	/** Query parameters of a URL, values as sent (still percent-encoded). */
	static Map<String, String> params(String url) {
		Map<String, String> m = new HashMap<>();
		// Everything after the first '?' is split on '&' and each pair at its first '=', so every
		// pair must contain '='. With no '?' the index is -1 and the whole string is parsed. A
		// repeated key keeps its last value, and "a?x=1&y=" gives x=1 and y="".
		for (String kv : url.substring(url.indexOf('?') + 1).split("&")) {
			int i = kv.indexOf('=');
			m.put(kv.substring(0, i), kv.substring(i + 1));
		}
		return m;
	}

	/** The target URL a redirecting engine URL carries in its q parameter. */
	static String target(String url) throws Exception {
		// The URL itself is the failure message, so a wrong engine URL is shown in full.
		assertTrue(url, url.startsWith("https://www.google.co.jp/url?q="));
		// One layer of URL decoding is removed from everything after q=, so the returned target
		// still has its own parameters percent-encoded, as params() then reads them.
		return URLDecoder.decode(url.substring("https://www.google.co.jp/url?q=".length()), "UTF-8");
	}

	private static SearchUi open(String category, String engine) throws Exception {
		// A fresh SearchUi per engine reloads the item lists and histories, as a new process
		// would.
		SearchUi ui = new SearchUi();
		ui.tab("Engines");
		ui.pick(category, engine);
		return ui;
	}

	private static void text(SearchUi ui, int id, String text) {
		((EditText) ui.view(id)).setText(text);
	}

	private static void click(SearchUi ui, int id) {
		ui.view(id).performClick();
		// Idling after the click lets listeners and dialogs posted by the click run before the
		// next step.
		SearchUi.idle();
	}

	private static void select(SearchUi ui, int id, int position) {
		((Spinner) ui.view(id)).setSelection(position);
		// setSelection only reports the change through the looper, so idling is what lets the form
		// react.
		SearchUi.idle();
	}

	/** Sets the transit date/time dialog (datetime_dialog) and presses OK. */
	private static void dateTime(int y, int m, int d, int h, int min) {
		// The latest dialog must already be showing, opened by the spinner choice or the date
		// button.
		Dialog dia = ShadowDialog.getLatestDialog();
		assertTrue(dia.isShowing());
		((DatePicker) dia.findViewById(R.id.google_datepicker)).updateDate(y, m - 1, d);
		((TimePicker) dia.findViewById(R.id.google_timepicker)).setHour(h);
		((TimePicker) dia.findViewById(R.id.google_timepicker)).setMinute(min);
		// DatePicker months are 0-based, hence m - 1 above; OK applies the date and time to the
		// form.
		dia.findViewById(R.id.btn_datetime_ok).performClick();
	}

	@Test
	public void transitFormsSendStationsDateTimeAndChoices() throws Exception {
		SearchUi ui = open("乗換・地図", "Google 乗換案内");
		// Transit engines show the option pane straight away without btn_option_open.
		assertEquals(View.VISIBLE, ui.view(R.id.pane_option).getVisibility());
		text(ui, R.id.et_dep_goorosen, "東京");
		text(ui, R.id.et_arr_goorosen, "新宿");
		select(ui, R.id.sp_depTime_goorosen, 1); // "pick a date" opens the dialog
		dateTime(2024, 3, 5, 9, 7);
		// The date button shows the chosen values unpadded: 2024, 3, 5, 9, 7 become 2024年3月5日 and
		// 9時7分.
		assertEquals("2024年3月5日\n9時7分", ((Button) ui.view(R.id.btn_nitiji_goorosen)).getText().toString());
		click(ui, R.id.rb_arr_goorosen);
		click(ui, R.id.rb_feeSort); // 徒歩が少ない順
		click(ui, R.id.btn_searchbar_submit_transit);
		String url = ui.browse(ui.started());
		assertTrue(url, url.startsWith("https://www.google.co.jp/maps?"));
		Map<String, String> p = params(url);
		assertEquals("%E6%9D%B1%E4%BA%AC", p.get("saddr"));
		assertEquals("%E6%96%B0%E5%AE%BF", p.get("daddr"));
		// Date and time go out unpadded with '/' and ':' percent-encoded: 2024/3/5 becomes
		// 2024%2F3%2F5 and 9:7 becomes 9%3A7.
		assertEquals("2024%2F3%2F5", p.get("date"));
		assertEquals("9%3A7", p.get("time"));
		// The arrival radio button gives ttype=arr; the sort button chosen above gives sort=walk,
		// and dirflg stays r.
		assertEquals("arr", p.get("ttype"));
		assertEquals("walk", p.get("sort"));
		assertEquals("r", p.get("dirflg"));

		// Navitime: the stations come back from the transit history and the swap button.
		ui = open("乗換・地図", "NAVITIME 乗換案内");
		// The departure station typed for the Google form is restored when the NAVITIME form
		// opens.
		assertEquals("東京", ((EditText) ui.view(R.id.et_dep_goorosen)).getText().toString());
		text(ui, R.id.et_arr_goorosen, "渋谷");
		click(ui, R.id.ib_trans_history1_goorosen);
		ListView history = SearchUi.dialogList();
		// The order of the transit history is not fixed here, so the index of 新宿 is looked up
		// before it is picked.
		int i = history.getItemAtPosition(0).equals("新宿") ? 0 : 1;
		history.performItemClick(history.getChildAt(i), i, i);
		assertEquals("新宿", ((EditText) ui.view(R.id.et_dep_goorosen)).getText().toString());
		// After the swap, departure is the typed 渋谷 and arrival is 新宿, which is what
		// orvStationName and dnvStationName carry below.
		click(ui, R.id.ib_goo_rosen_switch);
		click(ui, R.id.btn_nitiji_goorosen);
		dateTime(2024, 11, 30, 23, 45);
		click(ui, R.id.rb_feeSort_goorosen); // 安
		click(ui, R.id.btn_searchbar_submit_transit);
		p = params(ui.started().getDataString());
		assertEquals("%E6%B8%8B%E8%B0%B7", p.get("orvStationName"));
		assertEquals("%E6%96%B0%E5%AE%BF", p.get("dnvStationName"));
		// Year and month travel together as 2024/11, while day, hour and minute are separate plain
		// numbers.
		assertEquals("2024%2F11", p.get("month"));
		assertEquals("30", p.get("day"));
		assertEquals("23", p.get("hour"));
		assertEquals("45", p.get("minute"));
		assertEquals("1", p.get("basis"));
		assertEquals("1", p.get("sort"));

		// Google route: only the stations and the travel mode.
		ui = open("乗換・地図", "Google ルート検索");
		click(ui, R.id.rb_gtransit_dirflg_w);
		click(ui, R.id.btn_searchbar_submit_transit);
		p = params(ui.started().getDataString());
		// Only three parameters are sent: saddr, daddr and dirflg; saddr is 渋谷, carried over from
		// the swapped NAVITIME form.
		assertEquals(3, p.size());
		assertEquals("w", p.get("dirflg"));
		assertEquals("%E6%B8%8B%E8%B0%B7", p.get("saddr"));
	}

	@Test
	public void aDateDialogClosedByBackSearchesFromNow() throws Exception {
		SearchUi ui = open("乗換・地図", "Google 乗換案内");
		text(ui, R.id.et_dep_goorosen, "東京");
		text(ui, R.id.et_arr_goorosen, "新宿");
		select(ui, R.id.sp_depTime_goorosen, 1); // "pick a date" opens the dialog
		// Closing the date dialog with back sets no date, so the search is sent with ttype=now.
		ShadowDialog.getLatestDialog().onBackPressed();
		SearchUi.idle();
		click(ui, R.id.btn_searchbar_submit_transit);
		assertEquals("now", params(ui.browse(ui.started())).get("ttype"));
	}

	@Test
	public void shoppingFormsSendTheirChoicesInsideTheTargetUrl() throws Exception {
		SearchUi ui = open("ショッピング", "楽天市場");
		// Shopping and auction engines keep their options folded until this button opens them.
		click(ui, R.id.btn_option_open);
		text(ui, R.id.et_searchbar_keyword, "靴 赤");
		text(ui, R.id.optionJaRakutenNozokuEt, "中古");
		click(ui, R.id.RadioButton02); // いずれかを含む
		click(ui, R.id.optionJaRakutenCb);
		select(ui, R.id.optionJaRakutenCategorySpn, 2);
		text(ui, R.id.optionJaRakutenMinEt, "1000");
		click(ui, R.id.btn_searchbar_submit);
		String target = target(ui.started().getDataString());
		assertTrue(target, target.startsWith("http://search.rakuten.co.jp/search/spmall?"));
		Map<String, String> p = params(target);
		// The space in 靴 赤 reaches the target as '+', between the two percent-encoded words.
		assertEquals("%E9%9D%B4+%E8%B5%A4", p.get("sitem"));
		assertEquals("%E4%B8%AD%E5%8F%A4", p.get("nitem"));
		assertEquals("O", p.get("st"));
		assertEquals("1", p.get("sf"));
		assertEquals("551177", p.get("g"));
		assertEquals("1000", p.get("min"));

		ui = open("ショッピング", "Yahoo!ショッピング");
		click(ui, R.id.btn_option_open);
		text(ui, R.id.et_searchbar_keyword, "傘");
		select(ui, R.id.optionJaYshopPaymentSp, 2);
		click(ui, R.id.optionJaYshopInstockCb);
		select(ui, R.id.optionJaYshopCategorySp, 1);
		text(ui, R.id.optionJaYshopMaxEt, "3000");
		click(ui, R.id.btn_searchbar_submit);
		target = target(ui.started().getDataString());
		assertTrue(target, target.startsWith("http://shopping.search.yahoo.co.jp/search?"));
		p = params(target);
		assertEquals("%E5%82%98", p.get("p"));
		assertEquals("on", p.get("cd"));
		assertEquals("on", p.get("ulv"));
		// delivery is left out of the target entirely, not sent with an empty value.
		assertNull(p.get("delivery"));
		assertEquals("13457", p.get("cid"));
		assertEquals("3000", p.get("pt"));

		ui = open("オークション", "楽天オークション");
		click(ui, R.id.btn_option_open);
		text(ui, R.id.et_searchbar_keyword, "time");
		click(ui, R.id.RadioButton04); // 商品説明も含む
		click(ui, R.id.optionJaRakuAuc1yenCb);
		click(ui, R.id.optionJaRakuAucSokurakuCb);
		select(ui, R.id.optionJaRakuAucKakakuTypeSp, 1);
		select(ui, R.id.optionJaRakuAucCategorySp, 1);
		click(ui, R.id.btn_searchbar_submit);
		target = target(ui.started().getDataString());
		p = params(target);
		assertEquals("time", p.get("sitem"));
		assertEquals("2", p.get("sf"));
		// The target holds e twice; params() keeps only the last value (2), so the first, 22, is
		// checked as a substring.
		assertTrue(target, target.contains("&e=22&")); // instant buy, and one-yen start below
		assertEquals("2", p.get("e"));
		assertEquals("1", p.get("bp"));
		assertEquals("100371", p.get("g"));
	}

	/** Picks a date in the Ikkyu date dialog (dialog_date) opened by a check-in/out button. */
	private static void ikyuDate(SearchUi ui, int button, int y, int m, int d) {
		// The check-in or check-out button opens the date dialog, whose positive button applies
		// the picked date.
		click(ui, button);
		AlertDialog dia = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) dia.findViewById(R.id.datepicker_dia)).updateDate(y, m - 1, d);
		dia.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		SearchUi.idle();
	}

	@Test
	public void ikyuFormSendsAreaDatesAndCounts() throws Exception {
		SearchUi ui = open("旅行", "一休.com");
		ikyuDate(ui, R.id.btn_opt_ikyu_checkin, 2030, 1, 10);
		ikyuDate(ui, R.id.btn_opt_ikyu_checkout, 2030, 1, 12);
		// The button label shows the picked check-in date with its weekday.
		assertEquals("2030年 1月 10日 (木)", ((Button) ui.view(R.id.btn_opt_ikyu_checkin)).getText().toString());
		select(ui, R.id.spn_opt_ikyu_area2, 2);
		click(ui, R.id.rbtn_opt_ikyu_type_buisiness);
		click(ui, R.id.rbtn_opt_ikyu_price);
		click(ui, R.id.btn_opt_ikyu_roomnum_up);
		click(ui, R.id.btn_opt_ikyu_adultnum_down);
		// The adult count has a floor of 1, so a second step down leaves it at 1.
		click(ui, R.id.btn_opt_ikyu_adultnum_down); // stays at the minimum 1
		click(ui, R.id.btn_opt_ikyu_cbcnum_up);
		assertEquals("1", ((TextView) ui.view(R.id.tv_opt_ikyu_adultnum)).getText().toString());
		click(ui, R.id.btn_searchbar_submit_transit);
		// Dates go out as yyyyMMdd (cid=20300110, cod=20300112); one room step up gives rc=2, the
		// floored adults give ppc=1 and one step up gives cbc=1.
		assertEquals("http://www.ikyu.com/sd/ap/srch/UsdW11104.aspx?asc=03&are=140302&cid=20300110"
		        + "&cod=20300112&si=1&rc=2&ppc=1&cac=0&cbc=1&ccc=0&cec=0&cdc=0&cfc=0",
		        ui.started().getDataString());
	}

	@Test
	public void gdoFormSendsCourseDatesAndPrices() throws Exception {
		SearchUi ui = open("ゴルフ", "GDO ゴルフ場予約");
		Calendar now = Calendar.getInstance();
		// The month spinner starts on the current month, its position equal to Calendar.MONTH,
		// which is 0-based.
		assertEquals(now.get(Calendar.MONTH), ((Spinner) ui.view(R.id.sp_OptionJaGdoYoyaku_playMonth)).getSelectedItemPosition());
		// The day spinner starts on today: position 0 is day 1, hence the + 1.
		assertEquals(now.get(Calendar.DATE), ((Spinner) ui.view(R.id.sp_OptionJaGdoYoyaku_playDay)).getSelectedItemPosition() + 1);
		text(ui, R.id.et_OptionJaGdoYoyaku_name, "富士");
		select(ui, R.id.sp_OptionJaGdoYoyaku_playArea, 2);
		select(ui, R.id.sp_OptionJaGdoYoyaku_playMonth, 4);
		// Month position 4 is sent as 5 and day position 19 as 20, both 1-based.
		select(ui, R.id.sp_OptionJaGdoYoyaku_playDay, 19);
		select(ui, R.id.sp_OptionJaGdoYoyaku_priceFor, 2);
		click(ui, R.id.rb_OptionJaGdoYoyaku_weekday);
		click(ui, R.id.btn_searchbar_submit_transit);
		String url = ui.started().getDataString();
		assertTrue(url, url.startsWith("https://reserve.golfdigest.co.jp/search/?"));
		Map<String, String> p = params(url);
		assertEquals("%E5%AF%8C%E5%A3%AB", p.get("q"));
		assertEquals("%E6%9D%B1%E5%8C%97", p.get("region"));
		assertEquals("5", p.get("month"));
		assertEquals("20", p.get("day"));
		assertEquals("10", p.get("during"));
		assertEquals("%E5%B9%B3%E6%97%A5", p.get("weekday_type"));
		assertEquals("8000", p.get("price_lower"));
		// price_upper is sent with no value, so params() reads it as an empty string.
		assertEquals("", p.get("price_upper"));
	}
}
