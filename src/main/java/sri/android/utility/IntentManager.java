package sri.android.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * 他のアプリを呼び出す Intent の発行を担当するクラス。
 * 呼び出し先のアプリが無い場合は何もせずログを出す。
 */
public class IntentManager {
	private static final String TAG = "IntentManager";

	/** ランチャーにショートカット作成を依頼するブロードキャスト */
	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	/** ギャラリーから受け取った画像の長辺の上限(px) */
	private static final int GALLERY_MAX_PX = 1024;

	/**
	 * インスタンスを生成せずに利用してください
	 */
	private IntentManager() {}

	/**
	 * URLをブラウザ(ACTION_VIEWを受けるアプリ)で開く。
	 * @param url 開くURL
	 */
	public static void goBrowser(Context context, String url) {
		// Uri.parse does not validate. A URL no app can open ends as a logged
		// ActivityNotFoundException in start.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		start(context, intent);
	}

	/**
	 * ギャラリー(画像選択アプリ)を結果待ちで起動する。
	 * 結果は act の onActivityResult に requestCode で返り、{@link #galleryOnActivityResult} で画像にする。
	 */
	public static void gallery(Activity act, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		try {
			act.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			// Some devices have no ACTION_PICK handler for images; GET_CONTENT reaches any
			// document or file picker instead.
			Intent content = new Intent(Intent.ACTION_GET_CONTENT);
			content.setType("image/*");
			// OPENABLE limits the picker to content that openInputStream can read, which
			// galleryOnActivityResult needs.
			content.addCategory(Intent.CATEGORY_OPENABLE);
			try {
				act.startActivityForResult(content, requestCode);
			} catch (ActivityNotFoundException e2) {
				Log.w(TAG, "gallery : no image picker", e2);
			}
		}
	}

	/**
	 * {@link #gallery} で選ばれた画像を読み込む。
	 * 大きな画像は長辺が {@value #GALLERY_MAX_PX}px 以下になるよう縮小して読み込む。
	 * @param data onActivityResult で受け取った Intent
	 * @return 画像(読み込めない場合はnull)
	 */
	public static Bitmap galleryOnActivityResult(Context context, Intent data) {
		if (data == null || data.getData() == null) {
			Log.w(TAG, "galleryOnActivityResult : no uri");
			return null;
		}
		Uri uri = data.getData();
		try {
			// First pass reads only the size, so the sample size can be chosen before any pixels
			// are allocated.
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			// With inJustDecodeBounds only outWidth and outHeight are filled. Each pass opens its
			// own stream because the first one is consumed.
			decode(context, uri, bounds);
			// The decoder leaves negative sizes when the data is not an image.
			if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
				Log.w(TAG, "galleryOnActivityResult : not an image " + uri);
				return null;
			}

			int sample = 1;
			// Powers of two only. For example, 4000x3000 gives 4000 > 1024 and 2000 > 1024, then
			// 1000 stops, so sample 4 decodes to about 1000x750.
			while (Math.max(bounds.outWidth, bounds.outHeight) / sample > GALLERY_MAX_PX) {
				sample *= 2;
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			return decode(context, uri, opts);
		} catch (IOException e) {
			Log.w(TAG, "galleryOnActivityResult : can't read " + uri, e);
		} catch (SecurityException e) {
			Log.w(TAG, "galleryOnActivityResult : no permission " + uri, e);
		} catch (OutOfMemoryError e) {
			// A decode that runs out of memory returns null instead of ending the app.
			Log.w(TAG, "galleryOnActivityResult : too large " + uri, e);
		}
		return null;
	}

	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options opts)
			throws IOException {
		InputStream is = context.getContentResolver().openInputStream(uri);
		// A content provider may give a null stream instead of throwing.
		if (is == null) {
			throw new IOException("no stream : " + uri);
		}
		try {
			return BitmapFactory.decodeStream(is, null, opts);
		} finally {
			is.close();
		}
	}

	/**
	 * ストアのアプリ詳細ページを開く。ストアアプリが無い場合はブラウザで開く。
	 * @param packageName 例 getPackageName()
	 */
	public static void goMarketByPackageName(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + packageName));
		if (!start(context, intent)) {
			goBrowser(context, "https://play.google.com/store/apps/details?id=" + packageName);
		}
	}

	/**
	 * メール作成画面を開く。
	 * @param to 宛先アドレス
	 * @param subject 件名
	 * @param body 本文
	 */
	public static void goMail(Context context, String to, String subject, String body) {
		// SENDTO with a mailto URI offers only mail apps.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		start(context, intent);
	}

	/**
	 * テキストを共有する。共有先の選択画面を表示する。
	 * @param chooserTitle 選択画面のタイトル
	 * @param text 共有するテキスト
	 */
	public static void goShare(Context context, String chooserTitle, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// The chooser intent is what start receives, so NEW_TASK is added to it and not to the
		// inner intent.
		start(context, Intent.createChooser(intent, chooserTitle));
	}

	/**
	 * ページを共有する。URLは EXTRA_TEXT、タイトルは EXTRA_SUBJECT で渡す。
	 * @param chooserTitle 選択画面のタイトル
	 * @param url ページのURL
	 * @param title ページのタイトル
	 */
	public static void goShare(Context context, String chooserTitle, String url, String title) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, url);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		start(context, Intent.createChooser(intent, chooserTitle));
	}

	/**
	 * ホーム画面にショートカットを作成するようランチャーに依頼する。
	 * 作成されるかどうかはランチャー次第で、結果は返らない。
	 * @param name ショートカットの名前
	 * @param target ショートカットをタップしたときに発行する Intent
	 * @param icon アイコン
	 */
	public static void sendShortCatIntent(Context context, String name, Intent target, Bitmap icon) {
		Intent intent = new Intent(ACTION_INSTALL_SHORTCUT);
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
		// The broadcast returns at once, and nothing reports whether a shortcut was made.
		context.sendBroadcast(intent);
	}

	/**
	 * 音声認識をフラグメントから結果待ちで起動する。
	 * 結果は fragment の onActivityResult に requestCode で返る。
	 */
	public static void startVoiceInput(Fragment fragment, int requestCode) {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		// A language is sent only for the ja_JP locale; other locales use the recognizer's own
		// default.
		if (fragment.getResources().getConfiguration().locale.equals(Locale.JAPAN)) {
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.JAPAN.toString());
		}
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
		try {
			// Started through the fragment, so the result comes back to the fragment and not
			// only to its activity.
			fragment.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "startVoiceInput : no speech recognizer", e);
		}
	}

	/**
	 * Starts an activity and reports whether one was found. NEW_TASK is added only when the
	 * context is not an Activity, which cannot start an activity without it.
	 */
	private static boolean start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			// The caller's intent is changed in place.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "no activity for " + intent, e);
			return false;
		}
	}
}
