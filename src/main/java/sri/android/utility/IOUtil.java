package sri.android.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * assets フォルダとアプリのデータフォルダ(getFilesDir)に対するファイル入出力を担当するクラス。
 * 相対パスはすべてアプリのデータフォルダを基準にし、サブフォルダを含んでもよい。
 */
public class IOUtil {
	private static final String TAG = "IOUtil";

	/**
	 * インスタンスを生成せずに利用してください
	 */
	private IOUtil() {}

	/**
	 * 文字エンコーディングの種類
	 */
	public enum ENCODE {
		/**
		 * text is the charset name passed to InputStreamReader and OutputStreamWriter.
		 */
		UTF8("utf-8");

		public String text = null;
		ENCODE(String text) {
			this.text = text;
		}
	}

	/**
	 * アプリのデータフォルダを返す。
	 * toString() は末尾に区切り文字を含まない絶対パスなので、呼び出し側で "/ファイル名" を連結できる。
	 */
	public static File getDirPackageFiles(Context context) {
		return context.getFilesDir();
	}

	/**
	 * アプリのデータフォルダを基準にした相対パスのFileを返す。ファイルの有無は問わない。
	 * @param relPath 例 "test/mybookmark.json"
	 */
	public static File getDirFromPackageFiles(Context context, String relPath) {
		// A relPath starting with "/" is still placed under the data folder, since File(parent,
		// child) joins the two.
		return new File(getDirPackageFiles(context), relPath);
	}

	/**
	 * assets 内のテキストファイルを全て読み込んで返す。
	 * @param assetPath 例 "engine/engine.json"
	 * @throws IOException ファイルが無い、読めない、またはエンコーディングが使えない場合
	 */
	public static String getTextFromAssets(Context context, String assetPath, ENCODE encode)
			throws IOException {
		// A missing asset throws FileNotFoundException, which is an IOException.
		InputStream is = context.getAssets().open(assetPath);
		return readText(is, encode);
	}

	/**
	 * アプリのデータフォルダ内のテキストファイルを全て読み込んで返す。
	 * @param relPath 例 "browser_history.json", "test/mybookmark.json"
	 * @throws FileNotFoundException ファイルが存在しない場合(初回起動時など)
	 * @throws IOException 読み込みに失敗した場合
	 */
	public static String getTextFromFile(Context context, String relPath, ENCODE encode)
			throws IOException {
		// A missing file raises FileNotFoundException here instead of giving null, so callers
		// that catch IOException treat a first run as a logged failure.
		InputStream is = new FileInputStream(getDirFromPackageFiles(context, relPath));
		return readText(is, encode);
	}

	/**
	 * Reads the whole stream as text and always closes it. Line breaks are kept as they are, so
	 * the text comes back unchanged.
	 */
	private static String readText(InputStream is, ENCODE encode) throws IOException {
		BufferedReader reader = null;
		try {
			// The reader is created inside the try so the stream is closed even when the
			// encoding name is rejected.
			reader = new BufferedReader(new InputStreamReader(is, encode.text));
			StringBuilder sb = new StringBuilder();
			// The whole file is held in memory; there is no size limit.
			char[] buf = new char[4096];
			int size;
			while ((size = reader.read(buf)) != -1) {
				sb.append(buf, 0, size);
			}
			return sb.toString();
		} finally {
			// Closing the reader also closes the wrapped stream. is is closed directly only when
			// the reader was never built.
			if (reader != null) {
				reader.close();
			} else {
				is.close();
			}
		}
	}

	/**
	 * テキストを UTF-8 でアプリのデータフォルダに保存する。既存の内容は置き換え、
	 * 途中のフォルダが無ければ作成する。
	 * @param relPath 例 "test/mybookmark.json"
	 * @throws FileNotFoundException ファイルを作成できない場合
	 * @throws UnsupportedEncodingException UTF-8 が使えない場合
	 */
	public static void saveTextFile(Context context, String relPath, String text)
			throws FileNotFoundException, UnsupportedEncodingException {
		File file = getDirFromPackageFiles(context, relPath);
		makeParentDirs(file);

		// Opened outside the try, so a failed open reaches the caller with nothing to close.
		// Opening truncates any existing content.
		FileOutputStream fos = new FileOutputStream(file);
		OutputStreamWriter writer = null;
		try {
			writer = new OutputStreamWriter(fos, ENCODE.UTF8.text);
			writer.write(text);
			// Flushing inside the try routes write errors to the logging catch. An error from
			// close in finally is only printed.
			writer.flush();
		} catch (UnsupportedEncodingException e) {
			// Rethrown before the IOException branch, which would otherwise catch this subclass
			// and only log it.
			throw e;
		} catch (IOException e) {
			// Callers only handle a file that cannot be opened and an unsupported encoding; a
			// failure while writing is logged and the file may be left incomplete.
			Log.e(TAG, "saveTextFile write failed : " + file, e);
		} finally {
			try {
				if (writer != null) {
					writer.close();
				} else {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * assets 内の画像を読み込む。
	 * @param assetPath 例 "caticon/web.png"
	 * @return 画像(読み込めない場合はnull)
	 */
	public static Bitmap openImageFileAssets(Context context, String assetPath) {
		Bitmap bm = null;
		InputStream is = null;
		try {
			is = context.getAssets().open(assetPath);
			// decodeStream gives null when the data is not an image.
			bm = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			Log.w(TAG, "openImageFileAssets can't open : " + assetPath);
		} finally {
			closeQuietly(is);
		}
		return bm;
	}

	/**
	 * アプリのデータフォルダ内の画像を読み込む。
	 * @param relFile 例 new File("icon/www.example.com")
	 * @return 画像(画像として読めない場合はnull)
	 * @throws FileNotFoundException ファイルが存在しない、またはフォルダである場合
	 */
	public static Bitmap openImageFileInAppData(Context context, File relFile)
			throws FileNotFoundException {
		// Opened outside the try, so a missing file propagates as FileNotFoundException.
		FileInputStream fis = new FileInputStream(getDirFromPackageFiles(context, relFile.getPath()));
		try {
			return BitmapFactory.decodeStream(fis);
		} finally {
			closeQuietly(fis);
		}
	}

	/**
	 * 画像を指定形式でアプリのデータフォルダに保存する。既存のファイルは置き換え、
	 * 途中のフォルダが無ければ作成する。失敗はログに出すだけで呼び出し側には伝えない。
	 * @param relFile 例 new File("toolbar_search_icon.png")
	 */
	public static void saveImageInAppData(Context context, File relFile, Bitmap bitmap,
			Bitmap.CompressFormat format) {
		// Returns before anything is opened, so an existing file keeps its content.
		if (bitmap == null) {
			Log.w(TAG, "saveImageInAppData bitmap is null : " + relFile);
			return;
		}
		File file = getDirFromPackageFiles(context, relFile.getPath());
		makeParentDirs(file);

		FileOutputStream fos = null;
		try {
			// The old content is gone once this opens. If compress fails, the file may be left
			// empty or partial.
			fos = new FileOutputStream(file);
			// Quality 100 matters only for lossy formats; PNG ignores it.
			if (!bitmap.compress(format, 100, fos)) {
				Log.w(TAG, "saveImageInAppData compress failed : " + file);
			}
			fos.flush();
		} catch (IOException e) {
			// Also reached for a path that names a folder, such as "icon/" for a URL without a
			// domain.
			Log.e(TAG, "saveImageInAppData failed : " + file, e);
		} finally {
			closeQuietly(fos);
		}
	}

	private static void makeParentDirs(File file) {
		File parent = file.getParentFile();
		// The exists() check keeps existing folders from being logged as failures. A real failure
		// is only logged, and the following open then fails.
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			Log.w(TAG, "can't create folder : " + parent);
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
