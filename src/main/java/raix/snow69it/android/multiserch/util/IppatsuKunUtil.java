/*
 * Static helpers that build search URLs from engine entries, route URLs to other apps, the in-app
 * browser or the system browser, and drive Android UI pieces: a history picker dialog, the overlay
 * service, an ongoing notification and home-screen shortcuts. Keyword URLs are built as the
 * engine's query prefix, then the encoded keyword, then its suffix. Locale checks compare against
 * Locale.JAPAN to choose between the "jp" and "us" data sets. Engine and category selection state
 * lives in the ItemEntryManager singleton; these methods only read it.
 */
package raix.snow69it.android.multiserch.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.Browser;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import raix.snow69it.android.multiserch.MainActivity;
import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.SearchActivity;
import raix.snow69it.android.multiserch.itementry.BookmarkEntry;
import raix.snow69it.android.multiserch.itementry.CategoryEntry;
import raix.snow69it.android.multiserch.itementry.EngineEntry;
import raix.snow69it.android.multiserch.itementry.ItemEntry;
import raix.snow69it.android.multiserch.itemmanager.ItemEntryManager;
import raix.snow69it.android.multiserch.model.Const;
import raix.snow69it.android.multiserch.model.HistoryFactory;
import raix.snow69it.android.multiserch.model.PrefAdapter;
import raix.snow69it.android.multiserch.service.OverlayService;

import sri.android.utility.D;
import sri.android.utility.HttpUtil;
import sri.android.utility.IOUtil;
import sri.android.utility.IntentManager;
import sri.android.utility.Versatile;
import sri.android.utility.activity.FragmentActivityBase;
import sri.android.utility.fragment.ActionbarFragment;
import sri.android.utility.fragment.FragmentBase;

public class IppatsuKunUtil {
	private static final String TAG = IppatsuKunUtil.class.getSimpleName();

	/**
	 * Returns an empty string unless the engine type is KEYWORD or OPTIONABLE; only those two
	 * types get an encoded URL.
	 */
	public static String getKeywordSearchUrl(Context con, EngineEntry entry, String queryStr) {
		String query = "";
		if (entry.getType() == ItemEntry.ItemType.KEYWORD || entry.getType() == ItemEntry.ItemType.OPTIONABLE) {
			query = getKeywordQuery(entry, queryStr);
		}
		Log.v(TAG + D.getMethodName(), entry.getName() + ", " + query);
		return query;
	}

	/**
	 * Unlike the keyword path, queryStr is inserted with no URL encoding, so the caller must pass
	 * text that is already in URL form.
	 */
	public static String getOptionSearchUrl(Context con, EngineEntry entry, String queryStr) {
		String query = getOptionUrl(entry, queryStr);
		Log.v(TAG + D.getMethodName(), entry.getName() + ", " + query);
		return query;
	}

	/**
	 * Encodes the keyword with the engine's own charset. For four engine ids it is encoded a
	 * second time and put after a percent-encoded URL prefix, so the prefix plus keyword forms one
	 * encoded value within entry.getQuery(). When that value is decoded once, the inner URL still
	 * carries a once-encoded keyword. If the charset is unsupported, the exception is only printed
	 * and the keyword goes on unencoded.
	 */
	private static String getKeywordQuery(EngineEntry entry, String queryStr) {
		try {
			queryStr = HttpUtil.urlEncode(queryStr, entry.getEncode());
			// The double encoding applies to exactly the ids that get a prefix below, so the two
			// lists must be changed together.
			if (chkId(entry, Const.EngineId.JP_YAHOO_AUCTION.text) ||
			    chkId(entry, Const.EngineId.JP_YAHOO_SHOPPING.text) ||
			    chkId(entry, Const.EngineId.JP_RAKUTEN_AUCTION.text) ||
			    chkId(entry, Const.EngineId.JP_RAKUTEN_ICHIBA.text)) {
				queryStr = HttpUtil.urlEncode(queryStr, entry.getEncode()); // 二重エンコード
			}
			if (chkId(entry, Const.EngineId.JP_YAHOO_AUCTION.text)) {
				queryStr =
				    "http%3A%2F%2Fauctions.search.yahoo.co.jp%2Fsearch%3Fauccat%3D"
				            + "0%26ei%3Deuc-jp%26tab_ex%3Dcommerce%26p%3D" + queryStr;
			}
			if (chkId(entry, Const.EngineId.JP_YAHOO_SHOPPING.text)) {
				queryStr =
				    "http%3A%2F%2Fshopping.search.yahoo.co.jp%2Fsearch%3FuIv%3Don"
				            + "%26wl%3Don%26tab_ex%3Dcommerce%26fr%3Dshp-prop%26p%3D" + queryStr;
			}
			if (chkId(entry, Const.EngineId.JP_RAKUTEN_AUCTION.text)) {
				queryStr =
				    "http%3a%2f%2fesearch.rakuten.co.jp%2frms%2fsd%2fesearch%2fvc"
				            + "%3fsv%3d14%26f%3dA%26g%3d0%26v%3d2%26e%3d0%26p%3d0%26s%3d34"
				            + "%26oid%3d000%26sub%3d1%26k%3d0%26sf%3d1%26x%3d0%26sitem%3d"
				            + queryStr;

			}
			if (chkId(entry, Const.EngineId.JP_RAKUTEN_ICHIBA.text)) {
				queryStr =
				    "http%3a%2f%2fsearch.rakuten.co.jp%2fsearch%2fspmall%3f"
				            + "st%3dA%26g%3d0%26nitem%3d%26min%3d%26max%3d%26"
				            + "f%3d1%26s%3d1%26sitem%3d" + queryStr;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.v(TAG + D.getMethodName(), entry.getQuery() + ":" + queryStr + ":"
		        + entry.getSuffix());
		// The result is the engine's query prefix, then the processed keyword, then the suffix,
		// with no separator added between them.
		return entry.getQuery() + queryStr + entry.getSuffix();
	}

	private static boolean chkId(EngineEntry entry, String id) {
		return entry.getId().equals(id);
	}

	private static String getOptionUrl(EngineEntry entry, String queryStr) {
		return entry.getQuery() + queryStr + entry.getSuffix();
	}

	/**
	 * Shows the history strings in a dialog. A tap copies the string into targetEt and closes the
	 * dialog. A long press deletes the entry from the history, saves it and removes it from the
	 * list.
	 */
	public static void showHistoryListDialog(Context con, final EditText targetEt,
	        final HistoryFactory.HistoryList history_) {
		ListView historyLv = new ListView(con); // リスト処理用
		AlertDialog.Builder builder =
		        new AlertDialog.Builder(con)
		                .setIcon(R.drawable.ic_launcher)
		                .setView(historyLv)
		                .setPositiveButton(con.getResources().getString(R.string.tmpl_close),
		                        null);
		// The dialog is created before the listeners are attached because the click listener
		// captures historyDia to dismiss it.
		final AlertDialog historyDia = builder.create();

		historyLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
				ListView listview = (ListView) arg0;
				String selectedStr = (String) listview.getItemAtPosition(pos);
				targetEt.setText(selectedStr);
				historyDia.dismiss();
			}
		});

		historyLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> pa, View arg1, int position, long id) {
				// The index is taken from the list position, so it only matches the history when
				// the adapter holds the same items in the same order, which the loop below sets
				// up.
				history_.remove(position);
				history_.save(con);
				ListView list = (ListView) pa;
				@SuppressWarnings("unchecked")
				ArrayAdapter<String> adapter = (ArrayAdapter<String>) list.getAdapter();
				// The adapter keeps its own copy of the strings, so the item is still at this
				// position after history_.remove and can be looked up here.
				adapter.remove((String) list.getItemAtPosition(position));
				// Returning true consumes the long press, so the normal click handler does not
				// also fill in the field.
				return true;
			}
		});


		ArrayAdapter<String> adapter =
		        new ArrayAdapter<String>(con, android.R.layout.simple_list_item_1);
		int len = history_.size();
		for (int i = 0; i < len; i++) {
			adapter.add(history_.get(i));
		}
		historyLv.setAdapter(adapter);
		// A white cache hint and background keep the list readable regardless of the dialog theme.
		historyLv.setCacheColorHint(Color.argb(255, 255, 255, 255));
		historyLv.setBackgroundColor(Color.argb(255, 255, 255, 255));
		historyDia.show();
	}

	/**
	 * When this is non-null, getRelationByLocale returns it without reading the assets.
	 */
	private static JSONObject relationByLocale;
	/**
	 * Reads the assets file engine/group.json as UTF-8 and parses it. It returns null on a read
	 * error or invalid JSON.
	 */
	private static JSONObject getRelationMaster_(Context con) {
		JSONObject relationJson = null;
		try {
			String json =
			        IOUtil.getTextFromAssets(con, "engine/group.json", IOUtil.ENCODE.UTF8);
			relationJson = new JSONObject(json);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return relationJson;
	}

	/**
	 * Tries goOtherApp first. Otherwise an http or https URL opens in MainActivity, but only when
	 * classic mode is off and the in-app browser preference is on. Any other case goes to
	 * IntentManager.goBrowser.
	 */
	public static void goBrowser(Context con, String url) {
		Uri uri = Uri.parse(url);
		if (goOtherApp(con, uri)) return;
		if (!PrefAdapter.getClassicMode(con) && PrefAdapter.getUseInAppBrower(con)
		        && uri.getScheme().startsWith("http")) {
			Intent intent = new Intent(con, MainActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(uri);
			try {
				con.startActivity(intent);
			} catch (final ActivityNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			IntentManager.goBrowser(con, url);
		}
	}

	/**
	 * A URI with no host, such as a tel: URI, returns false.
	 */
	private static boolean isGoogleMap(Uri uri) {
		String host = uri.getHost();
		return host != null ? host.startsWith("maps.google.") : false;
	}

	/**
	 * Returns true only when an activity was started. Tel URIs open the dialer, map URLs go to the
	 * maps activity, and any other non-http scheme gets a generic VIEW intent. A plain http or
	 * https URL leaves intent null and returns false, so the caller falls through to the browser
	 * path.
	 */
	public static boolean goOtherApp(Context con, Uri uri) {
		Intent intent = null;
		if (uri.getScheme().equals("tel")) {
			intent = new Intent(Intent.ACTION_DIAL, uri);
		} else if (isGoogleMap(uri)) {
			intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			// Any leading "intent:" scheme is rewritten to "http:" before the explicit maps
			// component is given the data.
			String newUriString = uri.toString().replaceFirst("intent:", "http:");
			intent.setData(Uri.parse(newUriString));
			intent.setPackage("com.google.android.apps.maps");
			intent.setClassName("com.google.android.apps.maps",
			        "com.google.android.maps.MapsActivity");
		} else if (!uri.getScheme().startsWith("http")) {
			intent = new Intent(Intent.ACTION_VIEW, uri);
		}

		if (intent != null) {
			try {
				// NEW_TASK is needed because con may be a non-Activity context, and starting an
				// activity from one requires this flag.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				con.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Locale.equals compares language, country and variant, so a locale with Japanese language but
	 * no country or another country does not count.
	 */
	public static boolean isJp(Context con) {
		Locale loc = con.getResources().getConfiguration().locale;
		return loc.equals(Locale.JAPAN);
	}

	/**
	 * Picks the "jp" object for Locale.JAPAN and "us" for every other locale. It returns null if
	 * the file fails to load or the key is missing.
	 */
	public static JSONObject getRelationByLocale(Context con) {
		JSONObject relation;
		if (relationByLocale != null) {
			relation = relationByLocale;
		} else {
			try {
				JSONObject relationMaster = getRelationMaster_(con);
				if (relationMaster == null) {
					relation = null;
				} else {
					Locale loc = con.getResources().getConfiguration().locale;
					if (loc.equals(Locale.JAPAN)) {
						relation = relationMaster.getJSONObject("jp");
					} else {
						relation = relationMaster.getJSONObject("us");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				relation = null;
			}
		}
		return relation;
	}

	/**
	 * Maps a numeric engine index to an entry id through a fixed ordered table: 36 ids for
	 * Locale.JAPAN and 15 for any other locale. An index beyond the table falls back to the first
	 * id. For example, "15" with a non-Japan locale gives 14 < 15, so map[0]. Text that is not a
	 * number throws NumberFormatException to the caller.
	 */
	public static String convertLegacyEngineIdxToEntryId(String legacyIdx_, Locale loc) {
		Log.v(TAG, legacyIdx_ + ":" + loc.toString());
		int legacyIdx = Integer.parseInt(legacyIdx_);
		String[] map;
		if (loc.equals(Locale.JAPAN)) {
			map =
			        new String[] {Const.EngineId.JP_GOOGLE_WEB.text,
			                Const.EngineId.JP_GOOGLE_IMAGE.text,
			                Const.EngineId.JP_GOOGLE_MAP.text, Const.EngineId.JP_YAHOO_WEB.text,
			                Const.EngineId.JP_YAHOO_IMAGE.text, Const.EngineId.JP_YAHOO_CHIE.text,
			                Const.EngineId.JP_YAHOO_FINANCE.text,
			                Const.EngineId.JP_YAHOO_DICTIONARY.text,
			                Const.EngineId.JP_WIKIPEDIA.text, Const.EngineId.JP_AMAZON.text,
			                Const.EngineId.JP_YAHOO_SHOPPING.text,
			                Const.EngineId.JP_RAKUTEN_ICHIBA.text,
			                Const.EngineId.JP_RAKUTEN_AUCTION.text, Const.EngineId.JP_YOUTUBE.text,
			                Const.EngineId.JP_FC2_VIDEO.text, Const.EngineId.JP_COOKPAD.text,
			                Const.EngineId.JP_HOTPEPPER.text, Const.EngineId.JP_TABEROGU.text,
			                Const.EngineId.JP_GURUNAVI.text, Const.EngineId.JP_GOOGLE_PLAY.text,
			                Const.EngineId.JP_KAKAKUCOM.text, Const.EngineId.JP_ATCOSME.text,
			                Const.EngineId.JP_RAKUTEN_TRAVEL.text,
			                Const.EngineId.JP_RAKUTEN_GOLF.text,
			                Const.EngineId.JP_YAHOO_AUCTION.text,
			                Const.EngineId.JP_GOOGLE_TRANSIT.text, Const.EngineId.JP_JARAN.text,
			                Const.EngineId.JP_GDO.text, Const.EngineId.JP_YAHOO_GOODS.text,
			                Const.EngineId.JP_ALC.text, Const.EngineId.JP_ZOZOTOWN.text,
			                Const.EngineId.JP_GOO_DICTIONARY.text,
			                Const.EngineId.JP_NAVITME.text, Const.EngineId.JP_BUYMA.text,
			                Const.EngineId.JP_IKKYU.text, Const.EngineId.JP_GOOGLE_ROUTE.text};
		} else {
			map =
			        new String[] {Const.EngineId.US_GOOGLE_WEB.text,
			                Const.EngineId.US_GOOGLE_IMAGE.text,
			                Const.EngineId.US_GOOGLE_MAP.text, Const.EngineId.US_YAHOO_WEB.text,
			                Const.EngineId.US_WIKIPEDIA.text, Const.EngineId.US_AMAZON.text,
			                Const.EngineId.US_EBEY.text, Const.EngineId.US_YOUTUBE.text,
			                Const.EngineId.US_WUNDERGROUND.text, Const.EngineId.US_YAHOO_SHOPPING.text,
			                Const.EngineId.US_YAHOO_TRAVEL.text, Const.EngineId.US_YAHOO_NEWS.text,
			                Const.EngineId.US_NEWYORKTIMES.text, Const.EngineId.US_ASK.text,
			                Const.EngineId.US_GOOGLE_PLAY.text};
		}
		// The array order is the mapping itself. Reordering or inserting entries changes which
		// engine each stored index resolves to.
		return (map.length - 1 < legacyIdx) ? map[0] : map[legacyIdx];
	}

	/**
	 * Reads the browser's bookmark rows (bookmark = 1) into parallel title and URL lists, then
	 * builds BookmarkEntry objects from them. On a security error, an illegal state or a null
	 * cursor, the error is logged and whatever was collected so far, possibly nothing, is
	 * returned.
	 */
	public static ArrayList<BookmarkEntry> getDefaultBookmarkList(Context con) {
		ArrayList<String> urlList = new ArrayList<String>();
		ArrayList<String> titleList = new ArrayList<String>();
		new ArrayList<byte[]>();

		Cursor cur = null;
		try {
			ContentResolver cr = con.getContentResolver();
			String[] projection = new String[] {Browser.BookmarkColumns.URL,
			        Browser.BookmarkColumns.TITLE, Browser.BookmarkColumns.FAVICON};
			String selection = "bookmark= 1";
			cur = cr.query(Browser.BOOKMARKS_URI, projection, selection, null, null);

			int columnUrl = cur.getColumnIndex(Browser.BookmarkColumns.URL);
			int columnTitle = cur.getColumnIndex(Browser.BookmarkColumns.TITLE);
			cur.getColumnIndex(Browser.BookmarkColumns.FAVICON);

			cur.moveToFirst();
			// The count is checked so that getString is never called on an empty cursor, where
			// moveToFirst has failed.
			if (cur.getCount() != 0) {
				do {
					String url = cur.getString(columnUrl);
					String title = cur.getString(columnTitle);
					titleList.add(title);
					urlList.add(url);
				} while (cur.moveToNext());
			}

		} catch (IllegalStateException e) {
			Log.v("ListBookMark", e.toString());
			e.printStackTrace();
		} catch (SecurityException e) {
			Log.v("ListBookMark", e.toString());
		} catch (NullPointerException e) {
			Log.v("ListBookMark", e.toString());
		} finally {
			Log.v("test", "4");
			try {
				// If query returned null, cur is still null here, and the resulting
				// NullPointerException is swallowed by the empty catch.
				cur.close();
			} catch (NullPointerException e) {}
		}
		ArrayList<BookmarkEntry> bookmarks = new ArrayList<BookmarkEntry>();
		// Titles and URLs were added in pairs, so index i refers to the same row in both lists.
		for (int i = 0; i < titleList.size(); i++) {
			Log.v(TAG, "size : " + i);
			bookmarks.add(BookmarkEntry.newBookmarkEntry(titleList.get(i), urlList.get(i)));
		}

		return bookmarks;
	}

	public static CategoryEntry getSelectedCateogry() {
		return ItemEntryManager.getInstance().getSelectedCategoryEntry();
	}

	/**
	 * Resolves the selected category first, then asks the manager for the selected engine within
	 * that category.
	 */
	public static EngineEntry getSelectedEngineByCurrentSelectedCategory() {
		return ItemEntryManager.getInstance().getSelectedEntry(getSelectedCateogry());
	}

	/**
	 * Both branches build the same intent with overlay settings from preferences. Only
	 * startService delivers these extras to the service; stopService just matches the service
	 * class.
	 */
	public static void showOverlay(Context con, boolean isShow) {
		final Intent intent = new Intent(con, OverlayService.class);
		intent.putExtra("INTENT_EXTRA_KEY_POSITION",
		        PrefAdapter.getOverlayPosition(con));
		intent.putExtra("INTENT_EXTRA_KEY_VISIBLE",
		        PrefAdapter.getOverlayVisible(con));
		intent.putExtra("INTENT_EXTRA_KEY_WIDTH",
		        con.getResources().getDimensionPixelSize(R.dimen.overlayWidth));
		intent.putExtra("INTENT_EXTRA_KEY_HEIGHT",
		        PrefAdapter.getOverlayHeight(con));
		intent.putExtra("INTENT_EXTRA_KEY_VERTICAL_POSITION",
		        PrefAdapter.getOverlayVerticalPositionRatio(con));
		intent.putExtra("INTENT_EXTRA_KEY_VIBRATION",
		        PrefAdapter.getOverlayVibration(con));
		if (isShow) {
			con.startService(intent);
		} else {
			con.stopService(intent);
		}
	}

	/**
	 * When status is true, posts an ongoing notification that opens MainActivity. When false,
	 * removes every notification the app has posted.
	 */
	public static void showOnStatusBar(Context con, boolean status) {
		if (status) {
			final Intent intent = new Intent(con, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent contentIntent =
			        PendingIntent.getActivity(con, 0, intent, 0);

			Notification notification =
			        new Notification(R.drawable.ic_launcher, "", 0L);
			notification.setLatestEventInfo(con, con.getString(R.string.app_name),
			        con.getString(R.string.notification_message), contentIntent);
			// FLAG_ONGOING_EVENT keeps the notification from being cleared by the user, so it
			// stays until cancelAll runs.
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			NotificationManager notificationManager =
			        (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
			// cancelAll also removes any other notifications this app has posted, before this one is
			// posted again.
			notificationManager.cancelAll();
			notificationManager.notify(Const.NOTIFICATION_ID_START_SEARCH, notification);

			Log.i("MyPreference", "on");
		} else {
			NotificationManager notificationManager =
			        (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
			new Notification(R.drawable.ic_launcher, "", 0L);
			notificationManager.cancelAll();
			Log.i("MyPreference", "off");
		}
	}

	/**
	 * Returns null on any read or parse failure, so callers must check for null before use.
	 */
	public static JSONObject getJson(Context con, String path) {
		JSONObject json;
		try {
			String jsonString = IOUtil.getTextFromAssets(con, path, IOUtil.ENCODE.UTF8);
			json = new JSONObject(jsonString);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			json = null;
		} catch (IOException e) {
			e.printStackTrace();
			json = null;
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}

	/**
	 * Sets the title and makes the up button call onUp with the host fragment. Nothing happens if
	 * the fragment's activity is not a FragmentActivityBase, including when it has no activity.
	 */
	public static void setUpActionbar(final FragmentBase hostFragment,
	        final ActionbarFragment actionbarFragment, String title) {
		actionbarFragment.setUpTitle(title);
		actionbarFragment.setOnUpClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionbarFragment.getActivity() instanceof FragmentActivityBase) {
					FragmentActivityBase activity =
					        (FragmentActivityBase) actionbarFragment.getActivity();
					activity.onUp(hostFragment, null);
				}
			}
		});
	}


	/**
	 * Builds a relative path, "icon/" plus the host part of the URL.
	 */
	public static File getIconPath(String url) {
		File result = null;
		try {
			String domain = getDomain(url);
			result = new File("icon/" + domain);
		} catch (ArrayIndexOutOfBoundsException e) {

		}
		return result;
	}

	public static String getDomain(String url) {
		String result = "";
		try {
			result = url.split("://", 2)[1].split("\\/", 2)[0];
			result = result.replace("/", "");
		} catch (ArrayIndexOutOfBoundsException e) {

		}
		return result;
	}

	/**
	 * Composes a 48dp home-screen icon: the given icon scaled to 32dp and centred, then a
	 * translucent white disc with a black ring in the bottom-right corner, then a small search
	 * glyph drawn on top. The shortcut launches MainActivity with ACTION_SEARCH and the engine id
	 * as an extra.
	 */
	public static void createShortcatSearch(Activity con, String shortcatName, Bitmap icon,
	        String engineId) {
		Intent intent = new Intent(Intent.ACTION_SEARCH);
		intent.setClass(con, MainActivity.class);
		intent.putExtra(SearchActivity.EXTRA_ENGINE_ID, engineId);
		final int pxHomeIconSize = Versatile.getPxFromDip(48, con);
		final int pxSearchIconSize = Versatile.getPxFromDip(32, con);
		final int pxTypeIconSize = Versatile.getPxFromDip(20, con);
		final int pxTypeIconPadding = Versatile.getPxFromDip(2, con);
		final int pxTypeIconFrameStroke = Versatile.getPxFromDip(1, con);
		Bitmap icon_scale =
		        Versatile.convertBitmapSize(icon, pxSearchIconSize, pxSearchIconSize);
		Bitmap icon_type =
		        BitmapFactory.decodeResource(con.getResources(),
		                R.drawable.ic_search_black_74);
		// The glyph is shrunk by the padding on both sides. At density 1 this is 20 - 2*2 = 16px.
		icon_type =
		        Versatile.convertBitmapSize(icon_type, pxTypeIconSize - pxTypeIconPadding
		                * 2, pxTypeIconSize - pxTypeIconPadding * 2);
		Paint paintStroke = new Paint();
		paintStroke.setColor(Color.argb(255, 0, 0, 0));
		paintStroke.setAntiAlias(true);
		paintStroke.setStyle(Paint.Style.STROKE);
		// The stroke width is 2 raw pixels and is not converted from dp like the other sizes.
		paintStroke.setStrokeWidth(2f);
		// At density 1 the box runs from 48 - 20 + 2 - 1 = 29 to 48 - 1 = 47 on both axes, an 18px
		// circle ending 1px inside the icon edge.
		RectF strokeF =
		        new RectF(pxHomeIconSize - pxTypeIconSize + pxTypeIconPadding
		                - pxTypeIconFrameStroke, pxHomeIconSize - pxTypeIconSize
		                + pxTypeIconPadding - pxTypeIconFrameStroke, pxHomeIconSize
		                - pxTypeIconFrameStroke, pxHomeIconSize - pxTypeIconFrameStroke);


		Paint paintOval = new Paint();
		paintOval.setColor(Color.argb(128, 255, 255, 255));
		paintOval.setAntiAlias(true);
		RectF ovalF =
		        new RectF(pxHomeIconSize - pxTypeIconSize + pxTypeIconPadding
		                - pxTypeIconFrameStroke, pxHomeIconSize - pxTypeIconSize
		                + pxTypeIconPadding - pxTypeIconFrameStroke, pxHomeIconSize
		                - pxTypeIconFrameStroke, pxHomeIconSize - pxTypeIconFrameStroke);


		Bitmap newBitmap =
		        Bitmap.createBitmap(pxHomeIconSize, pxHomeIconSize,
		                Bitmap.Config.ARGB_8888);
		Canvas offScreen = new Canvas(newBitmap);
		// Centres the 32dp icon. At density 1 it is drawn at 24 - 16 = 8 on both axes.
		offScreen.drawBitmap(icon_scale, pxHomeIconSize / 2 - pxSearchIconSize / 2,
		        pxHomeIconSize / 2 - pxSearchIconSize / 2, null);
		// The fill is drawn before the ring and the glyph last, so the glyph sits on top of both.
		// The two ovals share the same bounds, so changes to one box should be made to the other.
		offScreen.drawOval(ovalF, paintOval);
		offScreen.drawOval(strokeF, paintStroke);
		// Uses the same top-left corner as the oval, so at density 1 the 16px glyph spans 29 to 45
		// inside the 29 to 47 circle.
		offScreen.drawBitmap(icon_type,
		        pxHomeIconSize - pxTypeIconSize + pxTypeIconPadding - pxTypeIconFrameStroke,
		        pxHomeIconSize - pxTypeIconSize + pxTypeIconPadding - pxTypeIconFrameStroke,
		        null);

		IntentManager.sendShortCatIntent(con, shortcatName, intent, newBitmap);
		Versatile.showToast(con, con.getString(R.string.msg_shortcatCreated));
	}

	/**
	 * The shortcut opens the URL with a generic VIEW intent, not the in-app browser, and its icon
	 * is scaled to a 28dp square.
	 */
	public static void createShortcatBookamrk(Activity con, String shortcatName, Bitmap icon_,
	        String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		int newSize = Versatile.getPxFromDip(28, con);
		Bitmap icon = Versatile.convertBitmapSize(icon_, newSize, newSize);
		IntentManager.sendShortCatIntent(con, shortcatName, intent, icon);
		Versatile.showToast(con, con.getString(R.string.msg_shortcatCreated));
	}

}
