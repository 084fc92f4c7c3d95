/*
 * Gives fragments a fixed start-up sequence: when the activity is created it reads an optional tag
 * from the arguments, runs the subclass hook init, then reports to an OnInitedListener. That
 * listener is the one set explicitly, else the host activity if it implements the interface, else
 * a no-op. Tags must be written into the arguments Bundle with setMyTag before setArguments.
 */
package sri.android.utility.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import sri.android.utility.activity.FragmentActivityBase;

abstract public class FragmentBase extends Fragment implements OnInitedListener {

	public interface OnUpListener {
		public void onUp(FragmentBase fragment, Object object);
	}

	private static final String ARGS_KEY_MY_TAG = "ARGS_KEY_MY_TAG";

	private static final String TAG = FragmentBase.class.getSimpleName();

	private OnInitedListener onInitedListener;

	/**
	 * A no-op default lets subclasses call onUpListener without a null check until setOnUpListener
	 * replaces it.
	 */
	protected OnUpListener onUpListener = new OnUpListener() {
		@Override
		public void onUp(FragmentBase fragment, Object object) {
		}
	};

	/**
	 * Starts empty and null tags are mapped to empty, so getMyTag never returns null.
	 */
	private String myTag = "";
	private Bundle savedInstanceState = null;

	@Override
	abstract public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Retained Instance
		this.savedInstanceState = savedInstanceState;

		// 初期化処理
		initOperation(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * タッチイベントの後方への伝搬を許可する
	 */
	protected void touchEventBubblingEnable() {
		getView().setOnTouchListener(null);
	}

	/**
	 * タッチイベントの後方への伝搬を禁止する
	 */
	protected void touchEventBubblingDisable() {
		// Returning true consumes every touch on the root view so it does not reach views behind
		// the fragment.
		getView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	/**
	 * 初期化処理
	 * 
	 * @param savedInstanceState
	 */
	private void initOperation(Bundle savedInstanceState) {

		// 操作のタグナンバー
		Bundle args = getArguments();
		// Without arguments myTag keeps its value; if the key is absent, getString gives null and
		// the next line makes it empty.
		if (args != null) {
			myTag = args.getString(ARGS_KEY_MY_TAG);
			myTag = (myTag == null) ? "" : myTag;
		}

		// 初期化処理
		init(savedInstanceState);

		// 初期化終了リスナ
		if (onInitedListener == null) {
			// Looked up only when none was set; once chosen it is kept for later calls.
			FragmentActivity fragmentActivity = getActivity();
			if (fragmentActivity instanceof OnInitedListener) {
				onInitedListener = (OnInitedListener) fragmentActivity;
			} else {
				onInitedListener = new OnInitedListener() {
					@Override
					public void onInited(FragmentBase fragment, Bundle savedInstanceState) {
					}
				};
			}
		}
		// A FragmentActivityBase host records this fragment and then forwards the call to every
		// recorded fragment, this one included.
		onInitedListener.onInited(this, savedInstanceState);
	}

	/**
	 * 初期化処理
	 * 
	 * @param savedInstanceState
	 */
	protected void init(Bundle savedInstanceState) {
	}

	/**
	 * 指定されたViewを取得する
	 */
	protected View findView(int resId) {
		return getView().findViewById(resId);
	}

	public void onResumeFragments() {
	}

	@Override
	public void onInited(FragmentBase fragment, Bundle savedInstanceState) {
	}

	/**
	 * 初期化終了リスナを登録する
	 */
	public void setOnInitedListener(OnInitedListener listener) {
		onInitedListener = listener;
	}

	/**
	 * Upリスナを登録する
	 */
	public void setOnUpListener(OnUpListener listener) {
		onUpListener = listener;
	}

	/**
	 * フラグメントのタグを取得する
	 * 
	 * @return
	 */
	public String getMyTag() {
		return myTag;
	}

	/**
	 * フラグメントのタグをセットする setArgumentsメソッドがコールされる前にコールすること。
	 * 
	 * @param tag
	 * @param arg
	 */
	protected void setMyTag(String tag, Bundle arg) {
		arg.putString(ARGS_KEY_MY_TAG, tag);
	}

	/**
	 * FrangmentActivityを取得する 型変換に失敗した場合は実行時例外ClassCastExpeptionが発生する
	 * 
	 * @return
	 */
	public FragmentActivityBase getFragmentActivityBase() throws ClassCastException {
		return (FragmentActivityBase) getActivity();
	}

	/**
	 * onBackPressedの制御用メソッド
	 * 
	 * @return onBackPressedの内部処理は行わない場合はtrue
	 */
	public boolean onBackPressed() {
		return false;
	}
}
