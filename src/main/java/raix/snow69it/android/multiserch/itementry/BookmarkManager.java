/*
 * Keeps one process-wide bookmark tree of nested JSON objects, where a directory has a child array
 * and a bookmark has URL keys, loads it once and rewrites the whole save file after each edit.
 * Callers address entries by index paths whose first element stands for the root and is skipped
 * when walking. getEntry_ resolves a path to an object and getCurrentEntries_ to a directory's
 * child array, and most edits build on these two. getDirList flattens all directories into
 * dirList, and addBookmark, moveEntry and canMove read its rows by position, so getDirList must
 * run first and the positions must come from that same build. init must be called before anything
 * else, since it sets the Activity used for file and resource access and loads the tree.
 */
package raix.snow69it.android.multiserch.itementry;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Browser;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.util.ObservedSubject;
import raix.snow69it.android.multiserch.util.Observer;

import sri.android.utility.D;
import sri.android.utility.IOUtil;
import sri.android.utility.JsonUtil;
import sri.android.utility.Versatile;

/**
 * ブックマークを管理するクラス。 サブディレクトリIDは インデックスで管理されている。 サブディレクトリを持つエントリでも
 * 「戻る」ボタンから戻れるように、ブックマークのアクセス先のエントリの親エントリのインデックスのリストを現在地IDとして保持する。
 * 現在地IDの先頭は常にルートを表し、リスト[0,2]なら ルートの3番目のエントリ という意味
 */
public class BookmarkManager implements ObservedSubject<BookmarkManager> {
	/**
	 * Save-file path handed to IOUtil; stays null until init assigns it.
	 */
	private String SAVE_FILE;

	/**
	 * Created eagerly when the class loads, so getInstance never returns null and all callers
	 * share one manager.
	 */
	private static BookmarkManager instance = new BookmarkManager();

	private ArrayList<Observer<BookmarkManager>> observers = new ArrayList<Observer<BookmarkManager>>();

	private final String TAG = this.getClass().getSimpleName();

	/**
	 * Static, so init loads it only while it is still null; every read and edit goes through this
	 * one root object.
	 */
	private static JSONObject dataSourceMyBookmark;

	private BookmarkManager() {
	}

	public static BookmarkManager getInstance() {
		return instance;
	}
	
	/**
	 * Guards init so only the first call sets act and SAVE_FILE; Activities passed to later calls
	 * are ignored and act keeps the first one.
	 */
	private boolean inited = false;
	/**
	 * Flat pre-order list of directory rows rebuilt by getDirList; each row holds the name, two
	 * spaces of indent per level and the comma-joined path, e.g. the root row is "0" with two
	 * spaces and a directory at child index 2 of the root is "0,2" with four.
	 */
	private JSONArray dirList = new JSONArray();;
	/**
	 * Scratch stack of indexes for the directory searchDir is visiting; each push is paired with a
	 * pop, so it is empty again once getDirList returns.
	 */
	private ArrayList<Integer> indexStackForDirList = new ArrayList<Integer>();
	Activity act;

	public void init(Activity act) {
		if (inited == false) {
			this.act = act;
			SAVE_FILE = "test/mybookmark.json";
			// The static tree is loaded only if no earlier init in this process has loaded it.
			if (dataSourceMyBookmark == null) dataSourceMyBookmark = loadBookmark();
			inited = true;
		}
	}
	
	/**
	 * Tries the save file, then the locale's default asset, then a built-in root holding one
	 * Google bookmark.
	 */
	private JSONObject loadBookmark() {
		JSONObject data = null;
		String json = null;

		try {
			boolean bookmarkExists = IOUtil.getDirFromPackageFiles(act,
					SAVE_FILE).exists();
			// ブックマークファイル存在チェック
			if (bookmarkExists) {
				json = IOUtil.getTextFromFile(act, SAVE_FILE,
						IOUtil.ENCODE.UTF8);
				Log.v(TAG, "bookmark sevefile loaded");
			}

			// Reached when no save file exists or reading it gave null; the asset text is written
			// to SAVE_FILE before parsing so the next start reads that file instead.
			if (json == null) {
				String path;
				// TODO 一応無理やり日本語、英語のみ対応
				Locale l = Versatile.getLocale(act);
				// Compares language codes only, so any Japanese locale picks the Japanese asset
				// whatever its country, and every other language gets the default asset.
				if(l.getLanguage().equals(Locale.JAPAN.getLanguage())){
					path = "default/bookmark_ja.json";
				}else{
					path = "default/bookmark.json";
				}
				json = IOUtil.getTextFromAssets(act,
						path,
						IOUtil.ENCODE.UTF8);
				IOUtil.saveTextFile(act, SAVE_FILE, json);
				Log.v(TAG, "bookmark newfile loaded");
			}

			Log.v(TAG, json);
			// Any exception caught below, including one from saving the asset copy, leaves data
			// null and falls through to the built-in tree.
			data = new JSONObject(json);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// This fallback is not written to SAVE_FILE here; only a later successful edit persists
		// it.
		if (data == null) {
			json = "{\""
					+ KEY.NAME.text
					+ "\":\"root\",\""
					+ KEY.CHILD.text
					+ "\""
					+ ":[{\"name\":\"google\",\"urlAccess\":\"http://www.google.com/\",\"urlDisplay\":\"http://www.google.com/\"}]"
					+ "}";
			try {
				data = new JSONObject(json);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.v(TAG + D.getMethodName(), data.toString());
		return data;
	}

	/**
	 * Serialises the whole tree and overwrites SAVE_FILE; returns false on the caught file or
	 * encoding errors, while the in-memory tree keeps the edit either way.
	 */
	private boolean saveBookmark_() {
		boolean saved = false;
		String text = dataSourceMyBookmark
				.toString();
		try {
			IOUtil.saveTextFile(act, SAVE_FILE, text);
			saved = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return saved;
	}

	public boolean saveBookmark() {
		return saveBookmark_();
	}

	public String getCurrentTitle(ArrayList<Integer> currentDirIndexs) {
		return getTitle_(currentDirIndexs);
	}

	public String getTitle(ArrayList<Integer> dirIndexs) {
		return getTitle_(dirIndexs);
	}

	/**
	 * A path of size 0 or 1 gives the root's name, a path running through a bookmark stops at that
	 * bookmark, and "" is returned if the entry has no name.
	 */
	private String getTitle_(ArrayList<Integer> dirIndexs) {
		String title = "";
		try {
			JSONObject entry = getEntry_(dirIndexs);
			title = entry
					.getString(BookmarkManager.KEY.NAME.text);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return title;
	}

	/**
	 * selectedIndex is a row position in dirList as last built by getDirList, not a child index;
	 * the bookmark gets the URL as both access and display value and is appended after the
	 * directory's existing children.
	 */
	public void addBookmark(String title, String url, int selectedIndex) {
		Log.v(TAG, String.format("title=%s, url=%s", title, url));

		JSONObject bookmark;
		try {
			bookmark = new JSONObject();
			bookmark.put(KEY.NAME.text, title);
			bookmark.put(KEY.URL_ACCESS.text, url);
			bookmark.put(KEY.URL_DISPLAY.text, url);

			JSONObject distDir = dirList.getJSONObject(selectedIndex);
			String[] indexsArray = distDir
					.getString(KEY_DIRLIST.INDEXS.text)
					.split(",");
			ArrayList<Integer> distIndexs = new ArrayList<Integer>();
			for (int i = 0; i < indexsArray.length; i++) {
				distIndexs.add(new Integer(indexsArray[i]));
			}

			JSONObject distEntry = getEntry_(distIndexs);

			JSONArray distEntries = distEntry
					.getJSONArray(BookmarkManager.KEY.CHILD.text);
			distEntries.put(bookmark);
			saveBookmark_();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds dirList first, so the position is read against the current tree; returns "" if the
	 * position is out of range.
	 */
	public String getIndexsArray(int dirPosition) {
		String indexs = "";
		try {
			JSONObject dir = getDirList().getJSONObject(
					dirPosition);
			indexs = dir.getString(KEY_DIRLIST.INDEXS.text);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return indexs;
	}

	/**
	 * Counts the directory rows of the last built dirList, including the root row, rather than a
	 * nesting depth.
	 */
	public int getDirDepth() {
		return dirList.length();
	}

	/**
	 * Walks upward from the deepest entry: for [0,2,1] it reads the names at [0,2,1], [0,2] and
	 * [0] (the root), dropping the last index each time, then reverses them into root-first order;
	 * it works on a copy, so the caller's list is unchanged.
	 */
	public ArrayList<String> getCurrentPathList(
			ArrayList<Integer> currentDirIndexs) {
		ArrayList<String> tmpPath = new ArrayList<String>();
		ArrayList<String> path = new ArrayList<String>();
		ArrayList<Integer> indexs = new ArrayList<Integer>(currentDirIndexs);
		try {
			for (int i = 0, len = indexs.size(); i < len; i++) {
				tmpPath.add(getEntry_(indexs)
						.getString(BookmarkManager.KEY.NAME.text));
				indexs.remove(indexs.size() - 1);
			}
			for (int i = tmpPath.size() - 1; i >= 0; i--) {
				path.add(tmpPath.get(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return path;

	}

	/**
	 * Removes the last index from the caller's list in place; returns false only for an empty
	 * list, and the root element can be removed as well.
	 */
	public boolean back(ArrayList<Integer> currentDirIndexs) {
		return popCurrentIndexs(currentDirIndexs);
	}

	/**
	 * 選択したエントリへ移動する。
	 * ディレクトリなら更新した現在地IDを返し、ブックマークもしくは selectedIndex が負ならnullを返す
	 */
	public ArrayList<Integer> move(int selectedIndex,
			ArrayList<Integer> currentDirIndexs_) {
		// selectedIndex 選択されたエントリのインデックス　-1なら現在地がアクセスディレクトリ

		JSONObject entry;
		// Copy so the caller's path is untouched; pushCurrentIndexs appends to this copy.
		ArrayList<Integer> currentDirIndexs = new ArrayList<Integer>(currentDirIndexs_);

		// A negative selectedIndex and a bookmark both yield null, so a non-null result always
		// means a directory was entered.
		if (selectedIndex < 0) {
			// アクセスディレクトリの場合

			currentDirIndexs = null;
		} else {

			entry = getEntry_(getEntryIndexsInCurrentDir(
					selectedIndex, currentDirIndexs));
			try {
				Log.v(TAG + D.getMethodName(),
						"" + entry.getString(KEY.NAME.text));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (entry.has(KEY.CHILD.text)) {
				// 選択したエントリがディレクトリの場合
				// 現在地の更新
				pushCurrentIndexs(selectedIndex,
						currentDirIndexs);
			} else {
				// 選択したエントリがブックマークの場合
				currentDirIndexs = null;
			}
		}
		return currentDirIndexs;
	}

	/**
	 * selectedIndex is a position inside the current directory; the array JsonUtil.removeEntry
	 * returns replaces the parent directory's child list before saving.
	 */
	public void deleteEntry(int selectedIndex,
			ArrayList<Integer> currentDirIndexs) {
		JSONArray curEntries = getCurrentEntries_(currentDirIndexs);

		try {
			curEntries = JsonUtil.removeEntry(
					curEntries, selectedIndex);
			JSONObject parent = getEntry_(currentDirIndexs);
			parent.put(KEY.CHILD.text, curEntries);
			saveBookmark_();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any object with a child key counts as a directory, even with an empty array; everything else
	 * is a bookmark.
	 */
	private ItemEntry.ItemType checkType(JSONObject jobj) {
		if (jobj.has(BookmarkManager.KEY.CHILD.text))
			return ItemEntry.ItemType.DIRECTORY;
		else
			return ItemEntry.ItemType.BOOKMARK;
	}

	/**
	 * Only logs when the addressed entry is a directory; otherwise it rewrites name and urlAccess
	 * and leaves urlDisplay as it was.
	 */
	public void editEntryBookamrk(int selectedIndex, String newName,
			String newUrl, ArrayList<Integer> currentDirIndexs) {
		Log.d(TAG + D.getMethodName(), newName);
		JSONObject entry = getEntry_(getEntryIndexsInCurrentDir(
				selectedIndex, currentDirIndexs));
		if (checkType(entry) != ItemEntry.ItemType.BOOKMARK) {
			// 失敗
			Log.w(TAG + D.getMethodName(),
					"The entry is not bookmark. " + entry.toString());
		} else {
			try {
				entry.put(BookmarkManager.KEY.NAME.text, newName);
				entry.put(BookmarkManager.KEY.URL_ACCESS.text, newUrl);
				saveBookmark_();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Counterpart for directories: only the name changes and the children stay.
	 */
	public void editEntryDir(int selectedIndex, String newName,
			ArrayList<Integer> currentDirIndexs) {
		Log.d(TAG + D.getMethodName(), newName);

		JSONObject entry = getEntry_(getEntryIndexsInCurrentDir(
				selectedIndex, currentDirIndexs));
		if (checkType(entry) != ItemEntry.ItemType.DIRECTORY) {
			// 失敗
			Log.w(TAG + D.getMethodName(),
					"The entry is not directory. " + entry.toString());
		} else {
			try {
				entry.put(BookmarkManager.KEY.NAME.text, newName);
				saveBookmark_();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Appends at the end of the current directory with name and urlAccess only, so unlike entries
	 * from addBookmark this one has no urlDisplay key.
	 */
	public void addBookmarkEntry(String name, String url,
			ArrayList<Integer> currentDirIndexs) {
		JSONArray entries = getCurrentEntries_(currentDirIndexs);
		JSONObject newDir = new JSONObject();
		try {
			newDir.put(KEY.NAME.text, name);
			newDir.put(KEY.URL_ACCESS.text, url);

			entries.put(newDir);

			saveBookmark_();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The empty child array is what makes the new entry a directory for checkType, move and
	 * searchDir.
	 */
	public void addDirEntry(String name, ArrayList<Integer> currentDirIndexs) {
		JSONArray entries = getCurrentEntries_(currentDirIndexs);
		JSONObject newDir = new JSONObject();
		try {
			newDir.put(KEY.NAME.text, name);
			newDir.put(KEY.CHILD.text,
					new JSONArray());
			entries.put(newDir);

			saveBookmark_();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces dirList with a fresh array filled from the root, so row positions handed out from
	 * an earlier build can point at different directories if the tree has changed since.
	 */
	public JSONArray getDirList() {
		dirList = new JSONArray();
		// インデックスを生成しながらディレクトリリストを作製
		searchDir(dataSourceMyBookmark, 0);
		Log.v(TAG, dirList.toString());
		return dirList;
	}

	/**
	 * ディレクトリリストで選択されたディレクトリに エントリを移動する
	 */
	public boolean moveEntry(int srcPosition, int distPosition,
			ArrayList<Integer> currentDirIndexs) {
		// srcPosition is a child index in the current directory and distPosition a dirList row;
		// canMove rejects the current directory and anything inside the moved entry, so the target
		// array differs from curEntries and removing srcPosition afterwards still hits the moved
		// entry. Returns false when refused or on a JSON error.
		try {
			if (canMove(srcPosition, distPosition, currentDirIndexs)) {
				JSONObject distJsobj = dirList.getJSONObject(distPosition);
				String[] indexsArray = distJsobj.getString(
						KEY_DIRLIST.INDEXS.text)
						.split(",");
				ArrayList<Integer> distIndexs = new ArrayList<Integer>();
				for (int i = 0; i < indexsArray.length; i++) {
					distIndexs.add(new Integer(indexsArray[i]));
				}

				/* srcEntry を dirListで選択されたdistEntryに移動 */
				JSONArray curEntries = getCurrentEntries_(currentDirIndexs);
				JSONObject srcEntry = curEntries
						.getJSONObject(srcPosition);
				Log.v(TAG, srcEntry.toString());
				JSONObject distEntry = getEntry_(distIndexs);
				JSONArray distChildren = distEntry
						.getJSONArray(KEY.CHILD.text);
				// The same JSONObject is put into the destination before removal, so the entry
				// moves with its whole subtree.
				distChildren.put(srcEntry);
				/* 移動元のエントリを削除 */
				curEntries = JsonUtil.removeEntry(
						curEntries, srcPosition);
				JSONObject parent = getEntry_(currentDirIndexs);
				parent.put(KEY.CHILD.text, curEntries);

				saveBookmark_();
				return true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * エントリの移動可不可を判定。 src が選択したdist配下になければ移動可。 移動可(true)
	 * 自身の配下とカレントフォルダには移動不可(false)
	 * カレントフォルダから移動できるのは自身の配下だけなのでカレントより深い場合は移動可
	 * 
	 * @param srcPosition
	 * @param distPosition
	 * @param currentDirIndexs
	 */
	private boolean canMove(int srcPosition, int distPosition,
			ArrayList<Integer> currentDirIndexs) {
		// Decides from index paths alone. With current [0,2] and srcPosition 1: "0" is shorter, so
		// true; "0,3" differs at position 1, so true; "0,2" equals current, so false; "0,2,1" and
		// "0,2,1,0" continue through index 1, so false; "0,2,0" gives true.
		boolean canMove = false;
		try {
			JSONObject distJsobj = dirList.getJSONObject(distPosition);
			String[] indexsArray = distJsobj.getString(
					KEY_DIRLIST.INDEXS.text).split(
					",");
			ArrayList<Integer> distIndexs = new ArrayList<Integer>();
			for (int i = 0; i < indexsArray.length; i++) {
				distIndexs.add(new Integer(indexsArray[i]));
			}
			Log.v(TAG, "distIndexs = " + listToStr(distIndexs, ","));
			Log.v(TAG,
					"currentDirIndexs = " + listToStr(currentDirIndexs, ","));

			// A shorter destination path is an ancestor or a directory in another branch, which
			// can be neither the current directory nor inside the source.
			if (currentDirIndexs.size() > distIndexs.size()) {
				// カレントより深い場合はsrc,配下以外なので移動可
				canMove = true;
			} else {
				// カレントより深くない場合
				// カレントより浅いもしくは、カレントのパスが一致するか
				// カレントより深いの行き先がカレントより上の階層にある場合は移動不可
				for (int i = 0; i < currentDirIndexs.size(); i++) {
					if (currentDirIndexs.get(i).intValue() != distIndexs.get(i)
							.intValue()) {
						// カレントパスと先パスの同位置の値が違えば移動可
						// 値が違うということは同一階層内の移動で自身の配下ではないから
						return true;
					}
				}
				// After a fully matching prefix, equal length means the destination is the current
				// directory itself.
				if (currentDirIndexs.size() == distIndexs.size()) {
					// カレントと同じ深さのディレクトリ
					// カレントと同じ場所に対するディレクトリなのでfalse カレントを選択
					canMove = false;
					Log.v(TAG, "canMove false 行き先にカレントフォルダを選択した");
				} else {
					// カレントと同じパス上だが、深くない
					// つまり自身の配下を選択した場合
					if (distIndexs.get(currentDirIndexs.size()).intValue() == srcPosition) {
						// src エントリ配下をdist に選択した場合は移動不可
						canMove = false;
						Log.v(TAG, "canMove false srcエントリ配下をdistに選択した");
					} else {
						// src 配下以外を選択した場合
						canMove = true;
					}
				}
			}
		} catch (JSONException e) {
			// Any JSON error, such as a row position outside dirList, leaves the result false.
			Log.v(TAG, "canMove false jsonエラー");
			e.printStackTrace();
		}
		return canMove;
	}

	/**
	 * Adds a new directory, named from a string resource and holding the system browser's
	 * bookmarks, at the end of the root's children; if the browser query fails, the directory is
	 * still added with whatever entries were read, possibly none.
	 */
	public void copyDefaultBookmark() {
		try {
			JSONArray array = dataSourceMyBookmark
					.getJSONArray(BookmarkManager.KEY.CHILD.text);
			JSONObject defObj = new JSONObject();
			JSONArray defArray = getDefaultBookamrk(act);
			defObj.put(
					BookmarkManager.KEY.NAME.text,
					act.getResources().getString(
							R.string.bookmark_copied_def_bookmarkname));
			defObj.put(BookmarkManager.KEY.CHILD.text,
					defArray);
			array.put(defObj);
			saveBookmark_();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calls JsonUtil.sortEntry on the current directory with selectedIndex and the position before
	 * it; position 0 is skipped since nothing precedes it, and the tree is saved only when
	 * sortEntry ran.
	 */
	public void sortListener(int selectedIndex,
			ArrayList<Integer> currentDirIndexs) {
		JSONArray entries = getCurrentEntries_(
				currentDirIndexs);
		if (selectedIndex != 0) {
			JsonUtil.sortEntry(entries, selectedIndex,
					selectedIndex - 1);
			saveBookmark_();

		}
	}

	/**
	 * ブックマークのディレクトリ位置指定に使用する。 指定したJSONObjectエントリのサブディレクトリをリストdirListに 追加し、再帰する
	 * 
	 * @param entry
	 * 
	 * @param index
	 *            JSONObject子エントリ配列オブジェクトの現在の処理対象アイテムインデックス
	 */
	private void searchDir(JSONObject entry, int index) {
		// Pre-order walk: a directory is recorded before its children, and index is its position
		// in its parent's child array, 0 for the root; bookmarks add no row and are not descended
		// into.
		try {
			if (entry.has(KEY.CHILD.text)) {
				// Pushed before the row is written so the row's path and indent include this
				// directory's own index.
				indexStackForDirList.add(index);

				JSONObject newEntry = new JSONObject();
				newEntry.put(KEY_DIRLIST.NAME.text,
						entry.getString(BookmarkManager.KEY.NAME.text));
				newEntry.put(KEY_DIRLIST.INDEXS.text,
						listToStr(indexStackForDirList, ","));

				String indent = "";
				for (int i = 0; i < indexStackForDirList.size(); i++)
					indent = indent + "  ";
				newEntry.put(KEY_DIRLIST.INDENT.text, indent);

				dirList.put(newEntry);

				JSONArray entries = entry
						.getJSONArray(BookmarkManager.KEY.CHILD.text);
				for (int i = 0; i < entries.length(); i++) {
					JSONObject childEntry = entries.getJSONObject(i);
					searchDir(childEntry, i);
				}
				// Popping restores the stack for the parent's next child.
				indexStackForDirList.remove(indexStackForDirList.size() - 1);
			} else {
				// ブックマークのエントリの場合は何もしない
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins without a trailing separator: [0,2,1] gives "0,2,1" and an empty list gives "".
	 */
	private String listToStr(ArrayList<?> list, String separater) {
		String result = "";
		for (int i = 0; i < list.size(); i++) {
			result = result + String.valueOf(list.get(i));
			if (i < list.size() - 1)
				result = result + separater;
		}
		return result;

	}

	/**
	 * Appends to the caller's list in place; move passes its own copy.
	 */
	private void pushCurrentIndexs(int selectedIndex,
			ArrayList<Integer> currentDirIndexs) {

		currentDirIndexs.add(selectedIndex);
		getEntry_(currentDirIndexs);
	}

	private boolean popCurrentIndexs(ArrayList<Integer> currentDirIndexs) {
		boolean removed = false;
		if (currentDirIndexs.size() > 0) {
			currentDirIndexs.remove(currentDirIndexs.size() - 1);
			removed = true;
		}
		return removed;
	}

	/**
	 * 選択したエントリのインデックスを、現在地IDに追加し、その結果を返す
	 * 
	 * @param srcPosition
	 * @param currentDirIndexs
	 *            一時的に必要
	 */
	private ArrayList<Integer> getEntryIndexsInCurrentDir(int srcPosition,
			ArrayList<Integer> currentDirIndexs) {
		// Builds a new list and leaves the caller's path unchanged; e.g. current [0,2] with
		// srcPosition 1 gives [0,2,1].
		ArrayList<Integer> indexs = new ArrayList<Integer>();
		for (int i = 0; i < currentDirIndexs.size(); i++) {
			indexs.add(currentDirIndexs.get(i));
			Log.v(TAG + D.getMethodName(),
					"" + String.valueOf(currentDirIndexs.get(i)));
		}

		indexs.add(srcPosition);

		for (int i = 0; i < indexs.size(); i++) {
			Log.v(TAG + D.getMethodName(), "" + String.valueOf(indexs.get(i)));
		}
		return indexs;
	}

	public JSONObject getEntry(ArrayList<Integer> indexs) {
		return getEntry_(indexs);
	}

	/**
	 * 現在地IDからエントリを取得し返す
	 * 
	 * @param indexs
	 * @return JSONOBbject
	 */
	private JSONObject getEntry_(ArrayList<Integer> indexs) {
		// Starts at the root and skips element 0, so [] and [0] both return the root; the walk
		// stops at the first bookmark on the path, and on a JSON error such as an out-of-range
		// index the last entry reached is returned.
		JSONObject entry = dataSourceMyBookmark;
		try {
			JSONArray array = entry
					.getJSONArray(BookmarkManager.KEY.CHILD.text);
			for (int i = 1; i < indexs.size(); i++) {
				entry = array.getJSONObject(indexs.get(i));
				Log.v(TAG + D.getMethodName(), entry.getString(KEY.NAME.text)
						+ ":" + i + ":" + indexs.get(i));

				if (entry.has(KEY.CHILD.text) == false) {
					// エントリがディレクトリ以外の場合
					break;
				} else {
					// エントリがディレクトリの場合
					array = entry.getJSONArray(KEY.CHILD.text);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entry;
	}

	public JSONArray getEntries(ArrayList<Integer> dirIndexs) {
		return getCurrentEntries_(dirIndexs);
	}

	public JSONArray getCurrentEntries(ArrayList<Integer> currentDirIndexs) {
		return getCurrentEntries_(currentDirIndexs);
	}

	/**
	 * dirIndexs.get(0)は常にゼロでエントリパスは無いので 1からfor文を開始する
	 * 
	 * @param dirIndexs
	 */
	private JSONArray getCurrentEntries_(ArrayList<Integer> dirIndexs) {
		// Unlike getEntry_, every step must be a directory: a bookmark or bad index on the path
		// throws inside, is caught, and the child array reached so far is returned.
		JSONObject entry = dataSourceMyBookmark;
		JSONArray array = null;
		try {
			array = entry.getJSONArray(BookmarkManager.KEY.CHILD.text);
			for (int i = 1; i < dirIndexs.size(); i++) {
				entry = array.getJSONObject(dirIndexs.get(i));
				array = entry.getJSONArray(KEY.CHILD.text);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.v(TAG + D.getMethodName(), array.toString());
		return array;
	}

	/**
	 * Reads the rows flagged as bookmarks from the platform browser provider and turns each into
	 * an entry with its title as name and its URL as both display and access value.
	 */
	public JSONArray getDefaultBookamrk(Context con) {
		JSONArray data = new JSONArray();
		ArrayList<String> urlList = new ArrayList<String>();
		ArrayList<String> titleList = new ArrayList<String>();
		ArrayList<byte[]> faviconList = new ArrayList<byte[]>();
		Cursor c = null;
		try {
			ContentResolver resolver = con.getContentResolver();
			String[] projection = new String[] { Browser.BookmarkColumns.URL,
					Browser.BookmarkColumns.TITLE,
					Browser.BookmarkColumns.FAVICON };
			Uri bookmarkUri = Browser.BOOKMARKS_URI;
			c = resolver.query(bookmarkUri, projection,
					Browser.BookmarkColumns.BOOKMARK + "= 1", null, null);
			int urlColIndex = c.getColumnIndex(Browser.BookmarkColumns.URL);
			int titleColIndex = c.getColumnIndex(Browser.BookmarkColumns.TITLE);
			int faviconIndex = c.getColumnIndex(Browser.BookmarkColumns.FAVICON);
			c.moveToFirst();

			// The do-while reads the row moveToFirst selected, so it is entered only when the
			// cursor has at least one row.
			if (c.getCount() != 0) {
				do {
					String url = c.getString(urlColIndex);
					String title = c.getString(titleColIndex);
					byte[] faviconBytes = c.getBlob(faviconIndex);

					titleList.add(title);
					urlList.add(url);
					faviconList.add(faviconBytes);

					JSONObject entry = new JSONObject();
					try {
						entry.put(KEY.NAME.text, title);
						entry.put(KEY.URL_DISPLAY.text, url);
						entry.put(KEY.URL_ACCESS.text, url);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					data.put(entry);
				} while (c.moveToNext() != false);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			// The provider throws this when the app lacks permission to read browser bookmarks; an
			// empty array is then returned.
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} finally {
			try {
				// c is still null when the query threw or returned null; the NullPointerException
				// from closing it is swallowed below.
				c.close();
			} catch (NullPointerException e) {
				// カーソルを取得できなかった場合
			}
		}
		return data;
	}
	
	
	
	
	
	// ここからObservedSubjectインターフェースメソッドの実装
	@Override
	public void addObserver(Observer<BookmarkManager> observer) {
		
		// Duplicates are not checked, so an observer added twice is notified twice; deleteObserver
		// removes one occurrence per call.
		observers.add(observer);
	}

	@Override
	public void deleteObserver(Observer<BookmarkManager> observer) {
		observers.remove(observer);
	}

	@Override
	public void notifyObservers() {
		// Calls update in registration order; the edit methods here do not call this, so callers
		// must trigger notification themselves.
		for(Observer<BookmarkManager> observer:observers){
			observer.update(this);
		}
	}
	
	/**
	 * ブックマークエントリの持つkey。
	 * key:ブックマークエントリの各value、childエントリは配列になる value:ブックマークエントリの各valueに定義したkeyに対応するvalue
	 */
	public enum KEY {
		SYSTEM("system"),
		/** エントリ名　サブエントリ名 */
		NAME("name"),
		/** URLアクセス値 サブエントリは持たない */
		URL_ACCESS("urlAccess"),

		/** ユーザーへ表示するURL */
		URL_DISPLAY("urlDisplay"),
		/**
		 * ファビコン(base64エンコード済み文字列) サブエントリは持たない
		 */
		FAVICON("favicon"),
		/** 子エントリ */
		CHILD("child");

		/**
		 * The literal JSON key; changing it stops existing save files and default assets from
		 * matching.
		 */
		public String text;

		private KEY(String text) {
			this.text = text;
		}
	};

	/**
	 * ディレクトリリストのエントリの持つkey。
	 */
	public enum KEY_DIRLIST {
		/** エントリ名　サブエントリ名 */
		NAME("name"),
		/** インデント */
		INDENT("indent"),
		/** 格納Indexs */
		INDEXS("dirIndexs");

		private KEY_DIRLIST(String text) {
			this.text = text;
		}

		/**
		 * Keys of the in-memory dirList rows only; those rows are rebuilt on demand and never
		 * saved.
		 */
		public String text;
	};

	/**
	 * システム値のkeyの値valueを定義 空文字は使用しない
	 */
	public enum SYSTEM_VALUE {
		/** デフォ */
		DEFAULT("default");

		private SYSTEM_VALUE(String text) {
			this.text = text;
		}

		public String text;
	};

}
