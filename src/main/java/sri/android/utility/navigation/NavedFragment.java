/*
 * Abstract base for fragments stacked by NavFragmentUtil. It inflates the layout id given in its
 * arguments. Once its activity exists, it reads its own tag, stack id and container id from those
 * arguments, finds its NavFragmentUtil in the FragmentActivityBase's map and registers its tag
 * there. NavFragmentUtil sets and clears isTop through willTop and willDeTop, and add and back are
 * forwarded only while isTop is set. enableTransition arms a one-time slide-in on resume, and
 * onBacked plays the slide-out before the fragment is removed.
 */
package sri.android.utility.navigation;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import sri.android.utility.D;
import sri.android.utility.Versatile;
import sri.android.utility.activity.FragmentActivityBase;
import sri.android.utility.fragment.FragmentBase;

/**
 *
 * NavUtilに登録されるフラグメント。最上位でない間はadd/backを受け付けない
 *
 */
public abstract class NavedFragment extends FragmentBase {

	// ////////////////////////////////////////////////
	// variable
	// ////////////////////////////////////////////////
	protected final static String BUNDLE_KEY_FRAGMENT_TAG = "BUNDLE_KEY_FRAGMENT_TAG"; // フラグメントが自分のものか判定するため
	protected final static String BUNDLE_KEY_NAV_FRAG_UTIL_ID = "BUNDLE_KEY_NAV_FRAG_UTIL_ID";// NavUtilを識別するため
	protected final static String BUNDLE_KEY_RES_ID_PARENT = "BUNDLE_KEY_RES_ID_PARENT";// 貼り付け先Layoutを識別するため
	protected final static String BUNDLE_KEY_RES_ID_LAYOUT = "BUNDLE_KEY_RES_ID_LAYOUT";// 置き換わっていくLayoutのID
	private static final String TAG = NavedFragment.class.getSimpleName();
	/**
	 * Set by init from BUNDLE_KEY_FRAGMENT_TAG; getSelfLevel matches it against the stack.
	 */
	public String TAG_THIS_FRAGMENT_ID;// Fragmentに振り分けられたユニークID
	public String ID_NAV_FRAG_UTIL;// 所属するNavUtilを識別するためのもの
	// ////////////////////////////////////////////////
	// object
	// ////////////////////////////////////////////////
	protected int resIdLayout; // setContentした画面と差し替わっていくLayoutのバインディングID
	protected ViewGroup parent;
	protected int parentId;
	protected NavFragmentUtil navUtil;
	private final NavedFragment self = this;
	private final int TRAN_DURATION = 150;
	/**
	 * Starts true, so a freshly added fragment accepts add and back before NavFragmentUtil has
	 * ever called willTop.
	 */
	private boolean isTop = true;
	private boolean isTransition = false;

	public NavedFragment() {

	}

	public void enableTransition() {
		isTransition = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v(TAG, " " + getArguments());
		// The arguments must hold a layout id; a missing key reads as 0 from getInt.
		resIdLayout = getArguments().getInt(BUNDLE_KEY_RES_ID_LAYOUT);

		return inflater.inflate(resIdLayout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// init needs getView(), which exists at this point because onCreateView has already
		// returned.
		init();
		super.onActivityCreated(savedInstanceState);
	}

	// 遷移が有効な場合のみアニメーションする
	@Override
	public void onResume() {
		super.onResume();

		Log.v(TAG, "hashCode() : " + hashCode());
		if (isTransition) {
			// 遷移アニメーションを行う場合
			// 画面外の右からスライドインさせる
			WindowManager wm = (WindowManager) getActivity().getSystemService(
					Context.WINDOW_SERVICE);
			Display disp = wm.getDefaultDisplay();
			Versatile.animateStayBefore(getView(), disp.getWidth(), 0, 0, 0,
					TRAN_DURATION, null);
			// Cleared so the slide-in plays once per enableTransition call, not on every later
			// resume.
			isTransition = false;
		}
	}

	protected void init() {
		// Without arguments nothing is read and navUtil stays null, so add, back and getLevel
		// would then throw.
		if (getArguments() != null) {
			ID_NAV_FRAG_UTIL = getArguments().getString(
					BUNDLE_KEY_NAV_FRAG_UTIL_ID);
			TAG_THIS_FRAGMENT_ID = getArguments().getString(
					BUNDLE_KEY_FRAGMENT_TAG);
			parentId = getArguments().getInt(BUNDLE_KEY_RES_ID_PARENT);
			FragmentActivityBase ab = (FragmentActivityBase) getActivity();
			navUtil = NavFragmentUtil.getNavFragmentUtil(ID_NAV_FRAG_UTIL,
					ab.getNavUtilInstanses());
			if (navUtil != null) {
				Log.v(TAG + " init", "ID_NAV_FRAG_UTIL : " + ID_NAV_FRAG_UTIL);
				Log.v(TAG + " init", "TAG_THIS_FRAGMENT_ID : " + TAG_THIS_FRAGMENT_ID);
				// register skips a tag that is already stacked, so calling init again does not
				// push a second entry.
				navUtil.register(this, TAG_THIS_FRAGMENT_ID);

				getActivity();
				View view = getView();
				// 下の画面にタッチが抜けないようにする
				view.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}

				});
			}
		}
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		init();
		super.init(savedInstanceState);
	}

	public void add(NavedFragment fragment) {
		// A fragment below the top, marked by willDeTop, ignores add, so only the visible top can
		// push.
		if (isTop) {
			navUtil.add(fragment);
		} else {
			Log.v(TAG, "add not top");
		}
	}

	public void back() {
		if (isTop) {
			navUtil.back();
		} else {
			Log.v(TAG, "back not top");
		}
	}

	/**
	 * 所属するNavFragmentUtilIDを取得す
	 */
	public String getIdNavFragUtil() {
		return ID_NAV_FRAG_UTIL;
	}

	public int getLevel() {
		// Requires init to have found navUtil; a result of -1 means this fragment's tag is not in
		// the stack.
		return navUtil.getSelfLevel(this);
	}

	/**
	 * Hook called by NavFragmentUtil.back when this fragment becomes the top again; bundle is null
	 * for a plain back().
	 */
	protected void onComeBackForResult(Bundle bundle) {

	}

	void willTop() {
		isTop = true;
	}

	void willDeTop() {
		isTop = false;
	}

	/**
	 * Hook called just before this fragment is hidden under a newly added one.
	 */
	protected void willAddNext() {

	}

	protected void onBacked() {
		Log.v(TAG + D.getMethodName(), " asdf");
		// backされるfragmentが実行する
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		// Swaps the first two values passed by onResume's slide-in, so the view moves toward the
		// display width instead of starting from it.
		Versatile.animateStayAfter(getView(), 0, disp.getWidth(), 0, 0,
				TRAN_DURATION, null);

	}

}
