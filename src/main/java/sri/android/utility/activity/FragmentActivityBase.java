package sri.android.utility.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import sri.android.utility.D;
import sri.android.utility.fragment.FragmentBase;
import sri.android.utility.fragment.OnInitedListener;
import sri.android.utility.navigation.NavFragmentUtil;

/**
 * Base activity that collects every FragmentBase reporting initialisation and keeps named
 * navigation helpers that survive a saved-state restore.
 */
public abstract class FragmentActivityBase extends FragmentActivity implements OnInitedListener, FragmentBase.OnUpListener {
	private static final String TAG = FragmentActivityBase.class.getSimpleName();

	private HashSet<FragmentBase> childrenFragment = new HashSet<FragmentBase>();

	// ナビゲーションクラスのインスタンス
	private HashMap<String, NavFragmentUtil> navUtilInstanses = new HashMap<String, NavFragmentUtil>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Only on recreation is the map replaced by the saved one, so helpers created before
			// this point would be lost.
			navUtilInstanses = NavFragmentUtil.loadNavUtil(savedInstanceState, this);
		}
	}

	@Override
	public void onInited(FragmentBase fragment, Bundle savedInstanceState) {
		Log.v(TAG + D.getMethodName(), fragment.getClass().getSimpleName());
		if (fragment instanceof FragmentBase) {
			// Set membership keeps a fragment that reports twice from being notified twice later.
			childrenFragment.add(fragment);
		}
		// Every registered child, including the one that just initialised, is told about it, so
		// fragments can react to their siblings.
		for (OnInitedListener f : childrenFragment) {
			f.onInited(fragment, savedInstanceState);
		}
	}

	@Override
	public void onUp(FragmentBase fragment, Object object) {
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The superclass saves first, then the navigation map is written into the same bundle for
		// onCreate to read back.
		NavFragmentUtil.saveNavUtil(outState, navUtilInstanses);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// support-v4 r7 has no onResumeFragments(): call it once the fragments have resumed.
		onResumeFragments();
	}

	public void onResumeFragments() {
		// Forwards the activity callback because a plain Fragment has no onResumeFragments of its
		// own. A fragment removed or detached since it reported is dropped first; it reports again
		// through onInited when it is attached again.
		for (Iterator<FragmentBase> ite = childrenFragment.iterator(); ite.hasNext(); ) {
			if (!ite.next().isAdded()) ite.remove();
		}
		for (FragmentBase f : childrenFragment) {
			f.onResumeFragments();
		}
	}

	/**
	 * Fragmentのナビゲーションクラスエントリーマップを戻す
	 * 
	 * @return
	 */
	public HashMap<String, NavFragmentUtil> getNavUtilInstanses() {
		return navUtilInstanses;
	}

	/**
	 * ナビゲーションクラス取得
	 * 
	 * @param id
	 * @return
	 */
	public NavFragmentUtil getNavFragmentUtil(String id) {
		return NavFragmentUtil.getNavFragmentUtil(id, navUtilInstanses);
	}

	/**
	 * ナビゲーションユーティリティクラスを生成してmapに保存して戻す。
	 * 
	 * @param id
	 * @param act
	 * @param baseResId
	 * @return
	 */
	public NavFragmentUtil createNavUtil(String id, FragmentActivity act, int baseResId) {
		return NavFragmentUtil.createNavUtil(id, act, baseResId, navUtilInstanses);
	}
}
