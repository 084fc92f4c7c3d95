/*
 * Hosts a bookmark fragment and finishes when the fragment does not handle back, or when a
 * fragment asks to go up. The fragment tag is a random UUID on first creation and is saved and
 * restored, so onInited can recognise the re-created fragment and keep a reference to it for back
 * handling.
 */
package raix.snow69it.android.multiserch;

import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

import raix.snow69it.android.multiserch.fragment.BookmarkFragment;

import sri.android.utility.D;
import sri.android.utility.Versatile;
import sri.android.utility.fragment.FragmentBase;

public class BookmarkActivity extends ActivityBase {
	private final String TAG = BookmarkActivity.class.getSimpleName();
	public static String EXTRA_KEY_FROM = "EXTRA_KEY_FROM";
	private String FRAGMENT_TAG_BOOKMARK = "";
	private String NAVUTIL_TAG_BOOKMARK = "";
	private BookmarkFragment bookmarkFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, D.getMethodName());
		setContentView(R.layout.activity_bookmark);
		if (savedInstanceState == null) {
			FRAGMENT_TAG_BOOKMARK = UUID.randomUUID().toString();
			NAVUTIL_TAG_BOOKMARK = UUID.randomUUID().toString();
			Versatile.addFragment(this, R.id.pane_bookmark_root,
					BookmarkFragment.newInstance(false, ""),
					FRAGMENT_TAG_BOOKMARK);
		} else {
			FRAGMENT_TAG_BOOKMARK = savedInstanceState
					.getString(FragmentArgsKey.FRAGMENT_TAG_BOOKMARK.name());
			NAVUTIL_TAG_BOOKMARK = savedInstanceState
					.getString(FragmentArgsKey.NAVUTIL_TAG_BOOKMARK.name());
		}
	}

	private enum FragmentArgsKey {
		FRAGMENT_TAG_BOOKMARK, NAVUTIL_TAG_BOOKMARK,
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			FRAGMENT_TAG_BOOKMARK = savedInstanceState
					.getString(FragmentArgsKey.FRAGMENT_TAG_BOOKMARK.name());
			NAVUTIL_TAG_BOOKMARK = savedInstanceState
					.getString(FragmentArgsKey.NAVUTIL_TAG_BOOKMARK.name());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(FragmentArgsKey.FRAGMENT_TAG_BOOKMARK.name(),
				FRAGMENT_TAG_BOOKMARK);
		outState.putString(FragmentArgsKey.NAVUTIL_TAG_BOOKMARK.name(),
				NAVUTIL_TAG_BOOKMARK);
	}

	/**
	 * Called as each hosted fragment initialises; only the one whose tag equals the stored
	 * bookmark tag is kept.
	 */
	@Override
	public void onInited(FragmentBase fragment, Bundle savedInstanceState) {
		super.onInited(fragment, savedInstanceState);
		String tag = fragment.getTag();
		if (tag != null) {
			if (tag.equals(FRAGMENT_TAG_BOOKMARK)) {
				bookmarkFragment = (BookmarkFragment) fragment;
			}
		}
	}

	/**
	 * Back goes to the fragment first, and the activity finishes when the fragment returns false.
	 * This relies on onInited having set bookmarkFragment before any back press.
	 */
	@Override
	public void onBackPressed() {
		if (!bookmarkFragment.onBackPressed()) {
			finish();
		}
	}

	/**
	 * Up from any fragment closes the activity without consulting the bookmark fragment.
	 */
	@Override
	public void onUp(FragmentBase fragment, Object object) {
		finish();
	}
}
