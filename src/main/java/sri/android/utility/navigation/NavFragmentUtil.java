/*
 * Keeps a stack of fragment tags for fragments stacked inside one container layout of a
 * FragmentActivity, and runs FragmentManager transactions to push, pop and replace them. Instances
 * live in a caller-owned map keyed by id. The static methods look instances up, create or refresh
 * them, and write or rebuild them through a Bundle when the activity is re-created. add() commits
 * a fragment but does not push its tag: the tag enters the stack only when the fragment calls
 * register() from its own initialisation, and back() later pops it. Stack-size changes are
 * reported through OnStackChangedListener.
 */
package sri.android.utility.navigation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import sri.android.utility.D;

public class NavFragmentUtil {
	/**
	 * インスタンスの復元用
	 */
	private static final String RESTORE_KEY_PREFIX_STACK = "navUtil_statck_";
	/**
	 * The saved stack and container id of each instance go under these prefixes followed by its
	 * id, e.g. id "tab1" gives "navUtil_resId_tab1"; loadNavUtil splits the keys back apart on the
	 * same prefixes.
	 */
	private static final String RESTORE_KEY_PREFIX_RES_ID = "navUtil_resId_";
	private static final String TAG = NavFragmentUtil.class.getSimpleName();

	// ////////////////////////////////////////////////
	// variable
	// ////////////////////////////////////////////////
	public final String TAG_THIS_NAV_FRAGMENT_UTIL_ID; // 積まれるフラグメントのタグの先頭になる
	// ////////////////////////////////////////////////
	// object
	// ////////////////////////////////////////////////
	private FragmentActivity act;
	private int baseResId; // fragmentが追加されていく親のLayoutのResID
	/**
	 * Tags of stacked fragments in push order: index 0 is the root and the last entry is the
	 * visible top. Fragments are found again through FragmentManager.findFragmentByTag.
	 */
	private ArrayList<String> fragmentTagStack = new ArrayList<String>();
	/**
	 * Only stored and returned by getTab and setTab in this class.
	 */
	private TabManager tab; // タブをつなぐ

	// ////////////////////////////////////////////////
	// public method
	// ////////////////////////////////////////////////
	/**
	 * NavUtilのインスタンスが既にあれば取得する
	 *
	 * @param id
	 * @param navUtilInstanses
	 * @return 無ければnull
	 */
	public static NavFragmentUtil getNavFragmentUtil(String id,
			HashMap<String, NavFragmentUtil> navUtilInstanses) {
		// Returns null when the id has no entry, so callers such as NavedFragment.init must check
		// the result before use.
		NavFragmentUtil instance = null;
		if (navUtilInstanses.containsKey(id)) {
			instance = navUtilInstanses.get(id);
		}
		return instance;
	}

	/**
	 * 存在しない場合インスタンスを生成して返す
	 *
	 * @param id
	 * @param act
	 * @param baseResId
	 * @param navUtilInstanses
	 * @return
	 */
	public static NavFragmentUtil createNavUtil(String id,
			FragmentActivity act, int baseResId,
			HashMap<String, NavFragmentUtil> navUtilInstanses) {
		NavFragmentUtil instance = null;
		// For an existing id the instance is reused: reflesh points it at the new activity and
		// container and empties its stack. A new id gets a fresh instance, which is stored in the
		// map.
		if (navUtilInstanses.containsKey(id)) {
			// インスタンスが存在すれば更新する
			NavFragmentUtil nfu = navUtilInstanses.get(id);
			nfu.reflesh(act, baseResId);
			Log.v(TAG, " +++++++++++++++++++++++++++ navUtilInstanses.containsKey("
					+ id + ") ");
			instance = navUtilInstanses.get(id);
		} else {
			// 存在しなければ生成し保存
			instance = new NavFragmentUtil(act, baseResId, id);
			navUtilInstanses.put(id, instance);
		}
		return instance;
	}

	/**
	 *
	 * @param outState
	 *            onSaveInstanceState()で渡されてきたもの
	 * @param navUtilInstanses
	 *            保存するnavUtilのインスタンス
	 */
	public static void saveNavUtil(Bundle outState,
			HashMap<String, NavFragmentUtil> navUtilInstanses) {

		// Writes two keys per instance. The stack comes from getFragmentStack as a copy, so later
		// pushes and pops do not reach the saved Bundle.
		Iterator<Map.Entry<String, NavFragmentUtil>> ite = navUtilInstanses
				.entrySet().iterator();
		while (ite.hasNext()) {
			Map.Entry<String, NavFragmentUtil> entry = ite.next();
			String id = entry.getKey();
			NavFragmentUtil util = entry.getValue();
			ArrayList<String> fstack = util.getFragmentStack();
			outState.putStringArrayList(RESTORE_KEY_PREFIX_STACK + id, fstack);
			int resId = util.getBaseResId();
			outState.putInt(RESTORE_KEY_PREFIX_RES_ID + id, resId);
		}
	}

	/**
	 *
	 * @param savedInstanceState
	 *            onCreate()で渡されてきたもの
	 * @param fragmentActivity
	 *            NavUtilに渡す
	 * @return
	 */
	public static HashMap<String, NavFragmentUtil> loadNavUtil(
			Bundle savedInstanceState, FragmentActivity fragmentActivity) {
		HashMap<String, NavFragmentUtil> navUtilInstanses = new HashMap<String, NavFragmentUtil>();

		// 復元用のデータを取得
		HashMap<String, Integer> resIds = new HashMap<String, Integer>();
		HashMap<String, ArrayList<String>> fragmentTagStacks = new HashMap<String, ArrayList<String>>();
		Set<String> stateKeys = savedInstanceState.keySet();
		Iterator<String> ite = stateKeys.iterator();
		while (ite.hasNext()) {
			String id = ite.next();
			// Keys without either prefix are ignored, so the Bundle may also hold the activity's
			// other state.
			if (id.startsWith(RESTORE_KEY_PREFIX_RES_ID)) {
				String navID = id.substring(RESTORE_KEY_PREFIX_RES_ID.length(),
						id.length());
				resIds.put(navID, savedInstanceState.getInt(id));
			} else if (id.startsWith(RESTORE_KEY_PREFIX_STACK)) {
				String navID = id.substring(RESTORE_KEY_PREFIX_STACK.length(),
						id.length());
				@SuppressWarnings("unchecked")
				ArrayList<String> list = (ArrayList<String>) savedInstanceState
						.get(id);
				fragmentTagStacks.put(navID, list);
			}
		}

		// resIdsに載っているIDを元にインスタンスを生成
		Set<String> keys = resIds.keySet();
		// Only ids that have a saved container id become instances; the matching saved stack is
		// copied in through setFragmentTagStack.
		for (String navUtilID : keys) {
			int baseResId = resIds.get(navUtilID);
			ArrayList<String> fragmentTagStack = fragmentTagStacks
					.get(navUtilID);
			NavFragmentUtil value = new NavFragmentUtil(fragmentActivity,
					baseResId, navUtilID);
			value.setFragmentTagStack(fragmentTagStack);
			navUtilInstanses.put(navUtilID, value);
		}

		return navUtilInstanses;
	}

	/**
	 * Leaves the stack empty until fragments register or setFragmentTagStack injects a saved one.
	 */
	public NavFragmentUtil(FragmentActivity act, int baseResId, String navUtilID) {
		this.TAG_THIS_NAV_FRAGMENT_UTIL_ID = navUtilID;
		this.act = act;
		this.baseResId = baseResId;
	}

	private void setFragmentTagStack(ArrayList<String> fragmentTagStack) {
		// 外部(=Activityのインスタンスが復元された時)からフラグメント情報を注入する
		this.fragmentTagStack = new ArrayList<String>(fragmentTagStack);
	}

	/**
	 * 画面回転してActivityが再生成された場合にFragmentとNavUtilを更新する
	 *
	 * @param activity
	 * @param baseResId
	 */
	public void reflesh(FragmentActivity activity, int baseResId) {
		// ActivityはインスタンスレベルでNavUtilを生成するときに設定する
		Log.v(TAG + " reflesh", TAG_THIS_NAV_FRAGMENT_UTIL_ID);
		// Replacing the activity and container makes later transactions go to the new activity's
		// FragmentManager.
		this.act = activity;
		this.baseResId = baseResId;

		// スタックされたフラグメントが存在するがそれはもう存在しないので処分を終える
		for (int i = fragmentTagStack.size() - 1; i >= 0; --i) {
			fragmentTagStack.remove(i);
		}
		Log.v(TAG + D.getMethodName(), " ");
	}

	/**
	 * Removes each stacked fragment top first, committing one transaction per fragment, and leaves
	 * the stack empty; the activity and container stay set.
	 */
	public void clear() {
		FragmentManager fm = act.getSupportFragmentManager();

		int len = fragmentTagStack.size();
		for (int i = len - 1; i >= 0; --i) {
			// NavUtilに登録されたfragmentを全て消して返す
			// このNavUtilはもう二度と使わない

			FragmentTransaction transaction = fm.beginTransaction();
			NavedFragment topFrag = getFragment(i);
			transaction.remove(topFrag);
			transaction.commit();

			// スタックを消す
			fragmentTagStack.remove(i);
		}

	}

	/**
	 * 自分のFragmentを登録する
	 *
	 * @param fragment
	 * @param tag
	 */
	public void register(NavedFragment fragment, String tag) {
		// Taken before the push so the listener can compare the old size with the new one.
		int preStackSize = getStackSize();

		// A tag already in the stack is not pushed again, so a fragment whose init runs more than
		// once keeps a single entry; the listener is still notified.
		if (fragmentTagStack.indexOf(tag) < 0) {
			this.fragmentTagStack.add(tag);
		}
		Log.v(TAG + D.getMethodName(), " ");
		onStackChangedListener.onStackChanged(this, preStackSize);
	}

	public void setRootFragment(NavedFragment fragment) {
		// The root tag is the instance id plus the fragment's simple class name, e.g.
		// "tab1_HomeFragment".
		String tag = createTag(TAG_THIS_NAV_FRAGMENT_UTIL_ID, fragment);
		FragmentManager fm = act.getSupportFragmentManager();
		NavedFragment f = (NavedFragment) fm.findFragmentByTag(tag);
		// When a fragment with that tag is already in the FragmentManager, the passed fragment is
		// not used; the existing one is attached and shown instead.
		if (f == null) {
			Log.v(TAG + " setRootFragment", tag + " will add");
			// フラグメントが追加されていないのでaddする
			FragmentTransaction transaction = fm.beginTransaction();

			/**
			 * ページ間のデータ例外送信用引数 fragmentの識別に必要
			 */
			Bundle bundle = fragment.getArguments();
			// The fragment must already carry an arguments Bundle. Its tag and container id are
			// written into that Bundle so the fragment can find its own stack entry.
			bundle.putString(NavedFragment.BUNDLE_KEY_FRAGMENT_TAG, tag);
			bundle.putInt(NavedFragment.BUNDLE_KEY_RES_ID_PARENT, baseResId);
			fragment.setArguments(bundle);

			transaction.add(baseResId, fragment, tag);
			transaction.commit();
		} else {
			/**
			 * すでに一度セットされている場合は再表示する
			 */
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.attach(f);
			transaction.show(f);
			transaction.commit();

		}
	}

	public void setNewRootFragment(NavedFragment fragment) {
		// goRoot pops down to the root, and back() with only one entry pops nothing, which leaves
		// clear() to remove the root.
		goRoot();
		back();
		// back() keeps the root, so the old root is removed here before the new one is added.
		clear();

		// Uses the same tag rule as setRootFragment, so the new root gets "id_ClassName" whatever
		// the old root's class was.
		String tag = createTag(TAG_THIS_NAV_FRAGMENT_UTIL_ID, fragment);
		FragmentManager fm = act.getSupportFragmentManager();

		Log.v(TAG + " setRootFragment", tag + " will add");
		// フラグメントが追加されていないのでaddする

		FragmentTransaction transaction = fm.beginTransaction();

		/**
		 * ページ間のデータ例外送信用引数 fragmentの識別に必要
		 */
		Bundle bundle = fragment.getArguments();
		bundle.putString(NavedFragment.BUNDLE_KEY_FRAGMENT_TAG, tag);
		bundle.putInt(NavedFragment.BUNDLE_KEY_RES_ID_PARENT, baseResId);

		fragment.setArguments(bundle);

		transaction.add(baseResId, fragment, tag);
		transaction.commit();

	}

	/**
	 * ﾅﾋﾞのtopに次代のﾌﾗｸﾞﾒﾝﾄを表示する
	 */
	public void add(NavedFragment fragment) {
		add(fragment, false);
	}

	public void add(NavedFragment fragment, boolean noTransition) {
		Log.v(TAG,
				"add fragmentStack.size:" + String.valueOf(fragmentTagStack.size()));

		String tag = "";
		// Tags chain from the current top. On an empty stack, id "tab1" and ListFragment give
		// "tab1_ListFragment"; adding DetailFragment then gives
		// "tab1_ListFragment_DetailFragment". Adding the same class twice from one top yields the
		// same tag, which register does not push twice.
		if (fragmentTagStack.size() == 0) {
			tag = createTag(TAG_THIS_NAV_FRAGMENT_UTIL_ID, fragment);
		} else if (fragmentTagStack.size() > 0) {
			tag = createTag(fragmentTagStack.get(fragmentTagStack.size() - 1),
					fragment);
		}

		Log.v(TAG, "add " + tag + " will add " + fragment.ID_NAV_FRAG_UTIL
				+ " fStack.size():" + fragmentTagStack.size());

		/**
		 * ページ間のデータ例外送信用引数 fragmentの識別に必要
		 */
		Bundle bundle = fragment.getArguments();
		bundle.putString(NavedFragment.BUNDLE_KEY_FRAGMENT_TAG, tag);
		bundle.putInt(NavedFragment.BUNDLE_KEY_RES_ID_PARENT, baseResId);
		fragment.setArguments(bundle);
		D.strList(fragmentTagStack);
		FragmentManager fm = act.getSupportFragmentManager();
		try {
			if (!noTransition) {
				// Sets the fragment's flag so its next onResume plays the slide-in.
				fragment.enableTransition();
			}
			// addされているページの上に載せる
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction.add(baseResId, fragment, tag);
			transaction.commit();

		} catch (IllegalStateException e) {
			// 画面の状態が保存された後にcommitすると例外になる
			Log.v(TAG, "他の画面の下になった状態でcommitして死にました。");
			e.printStackTrace();
			// After a failed commit the previous top stays visible and remains the top.
			return;
		}

		// On an empty stack the added fragment is the root, and there is no previous top to hide.
		if (fragmentTagStack.size() == 0) {
			return;
		}

		// レベル最大のfragmentを隠す
		// 　同じfragmentが二つ表示是されるような状態をさける 同一フレーム内にのせるため
		getFragment(fragmentTagStack.size() - 1).willDeTop();

		// addされているページの上に次代が追加されているのでそれをかくすつまりｌｖ最大のページを隠す
		try {
			// The new tag is registered only later, from the fragment's own initialisation, so
			// size()-1 here still points at the previous top. That fragment has just been marked
			// not-top, which blocks its add and back; it then gets willAddNext and is hidden.
			getFragment(fragmentTagStack.size() - 1).willAddNext();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.hide(getFragment(fragmentTagStack.size() - 1));
			transaction.commit();
		} catch (IllegalStateException e) {
			Log.v(TAG, "他の画面の下になった状態でcommitして死にました。2");
			e.printStackTrace();
			return;
		}

		Log.v(TAG + D.getMethodName(), " end");

	}

	/**
	 * ﾅﾋﾞのtopを削除しもとにもどる
	 */
	public void back() {
		back(null);
	}

	public void back(Bundle bundle) {
		D.strList(fragmentTagStack);
		int preStackSize = getStackSize();

		// Hides the soft keyboard using the container's window token; baseResId must resolve to a
		// FrameLayout in the activity.
		InputMethodManager inputManager = (InputMethodManager) act
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		FrameLayout layout = (FrameLayout) act.findViewById(baseResId);
		inputManager.hideSoftInputFromWindow(layout.getWindowToken(), 0);

		// With one or zero entries nothing is popped, so the root always stays; the listener below
		// is still called.
		if (fragmentTagStack.size() >= 2) {
			// lv2以上のフラグメントをbackする
			// 最小が1画面

			int index = fragmentTagStack.size() - 1;
			Log.v(TAG, "prevFragment = "
					+ getFragment(index - 1).TAG_THIS_FRAGMENT_ID);
			Log.v(TAG, "currentFragment = "
					+ getFragment(index).TAG_THIS_FRAGMENT_ID);
			FragmentManager fm = act.getSupportFragmentManager();
			try {
				Log.v(TAG + D.getMethodName(), " ");
				NavedFragment f = getFragment(index);
				// onBacked runs before the removal so the outgoing fragment can start its
				// slide-out.
				f.onBacked();
				Log.v(TAG + D.getMethodName(), " ");

				// 最大Lvのfragmentを消す
				FragmentTransaction transaction = fm.beginTransaction();
				transaction.remove(getFragment(index));
				transaction.commit();
				// The tag is popped only after the remove commit is queued. If the commit throws,
				// the stack is left as it was and the listener is not called.
				fragmentTagStack.remove(index);

			} catch (IllegalStateException e) {
				// 画面の状態が保存された後にcommitすると例外になる
				Log.v(TAG, "back 他の画面の下になった状態でcommitして死にました。");
				return;
			}

			try {
				// 残りの最大Lvのfragmentを表示する
				FragmentTransaction transaction = fm.beginTransaction();
				// Index-1 is now the top. It is shown, re-enabled for add and back by willTop, and
				// handed the caller's bundle, which is null when called through back().
				transaction.show(getFragment(index - 1));
				transaction.commit();
			} catch (IllegalStateException e) {
				return;
			}

			// 他の画面の状態に合わせてReflesh
			getFragment(index - 1).willTop();
			getFragment(index - 1).onComeBackForResult(bundle);

		}
		// Receives the size before the pop, e.g. 3 when popping to 2, or the unchanged size when
		// nothing was popped.
		onStackChangedListener.onStackChanged(this, preStackSize);
		Log.v(TAG + D.getMethodName(), " end");
	}

	public NavedFragment getFragment(int index) {
		NavedFragment frag = null;
		// Returns null for an index outside the stack or for a tag the FragmentManager no longer
		// holds.
		if (index >= 0 && index <= fragmentTagStack.size() - 1) {
			FragmentManager fm = act.getSupportFragmentManager();
			frag = (NavedFragment) fm.findFragmentByTag(fragmentTagStack
					.get(index));
		}
		return frag;
	}

	public int getBaseResId() {
		return baseResId;
	}

	public int getSelfLevel(NavedFragment thisFrag) {
		D.strList(fragmentTagStack);
		// Returns the index of the stack entry equal to the fragment's TAG_THIS_FRAGMENT_ID: 0 for
		// the root, or -1 when the fragment is not stacked.
		int level = -1;
		int len = fragmentTagStack.size();
		for (int i = 0; i < len; ++i) {
			String tagBuf = fragmentTagStack.get(i);
			if (tagBuf.equals(thisFrag.TAG_THIS_FRAGMENT_ID)) {
				level = i;
				break;
			}
		}
		return level;

	}

	public int getStackSize() {
		return fragmentTagStack.size();
	}

	private ArrayList<String> getFragmentStack() {
		// Returns a copy, so neither the Bundle written by saveNavUtil nor any caller can change
		// the live stack.
		return new ArrayList<String>(fragmentTagStack);
	}

	public String getTag(int index) {
		// Unlike getFragment, an out-of-range index throws IndexOutOfBoundsException.
		return fragmentTagStack.get(index);
	}

	public void goRoot() {
		Log.v(TAG + " goRoot()", " ルートを残して削除する");
		// The count is fixed before the loop: with 4 entries back() runs 3 times, leaving only the
		// root. With 0 or 1 entries the loop does not run.
		int len = fragmentTagStack.size() - 1;
		for (int i = 0; i < len; i++) {
			back();
		}
	}

	public String createTag(String currentTag, NavedFragment fragment) {
		// Joins the current tag, "_" and the simple class name, so classes with equal simple names
		// in different packages produce equal tags.
		return currentTag + "_" + fragment.getClass().getSimpleName();
	}

	public String createTag(String currentTag, Class fragment) {
		// Same rule as the instance variant, but takes the class directly.
		return currentTag + "_" + fragment.getSimpleName();
	}

	// ////////////////////////////////////////////////
	// getter, setter
	// ////////////////////////////////////////////////
	public TabManager getTab() {
		return tab;
	}

	public void setTab(TabManager tab) {
		this.tab = tab;
	}

	// ////////////////////////////////////////////////
	// event
	// ////////////////////////////////////////////////
	private OnStackChangedListener onStackChangedListener = new OnStackChangedListener() {
		// A no-op default, so register and back can notify without a null check.
		public void onStackChanged(NavFragmentUtil navUtil, int preStackSize) {

		}
	};

	public void setOnStackChangedListener(
			OnStackChangedListener onStackChangedListener) {
		// The listener must not be null, because register and back call it unconditionally.
		this.onStackChangedListener = onStackChangedListener;
	}

	/**
	 * Called after register and after every back with the stack size before the change; the new
	 * size comes from nfu.getStackSize().
	 */
	public static interface OnStackChangedListener {
		/**
		 * スタックの数が変わった時に呼ばれる
		 * @param nfu
         * @param preStackSize
         */
		void onStackChanged(NavFragmentUtil nfu, int preStackSize);
	}

}
