/*
 * Supplies a bar drawn from its own layout with a title, an up area showing either an icon or a
 * caption, an arrow and a pane for extra buttons. By default init makes the up button hide the
 * soft keyboard and finish the host activity; setOnUpClickListener replaces that. Every setter
 * looks its view up through getView(), so it works only between onCreateView and the view's
 * destruction; outside that window the lookup throws a NullPointerException.
 */
package sri.android.utility.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import sri.android.utility.R;
import sri.android.utility.Versatile;

/**
 * アクションバー代わりのナビゲーションフラグメント
 * <p>
 * 初期化処理 setOnUpClickListener -> 画面左上のボタンを押したときの処理。<br>
 * setCanBack -> 画面左上の矢印を表示するか否か。<br>
 */
public class ActionbarFragment extends FragmentBase {
	private static final String TAG = ActionbarFragment.class.getSimpleName();

	// 領域識別子群
	final protected int resIdBase = R.id.tmpl_pane_actionbar_root;

	final protected int resIdTitle = R.id.tmpl_txt_actionbar_title;

	final protected int resIdUpIcon = R.id.tmpl_img_actionbar_up_icon;

	final protected int resIdUpTitle = R.id.tmpl_txt_actionbar_up_title;

	final protected int resIdUpArrow = R.id.tmpl_img_actionbar_up_arrow;

	final protected int resIdUpBtn = R.id.tmpl_btn_actionbar_up;

	final protected int resIdPaneBtn = R.id.tmpl_pane_actionbar_btn;

	final protected int resIdBtnActionbarBtn = R.id.tmpl_btn_actionbar_btn;

	/**
	 * 戻るボタンおしたときの処理はセッターでやる。
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.tmpl_fragment_actionbar, container, false);
	}

	/**
	 * 初期化
	 */
	@Override
	protected void init(Bundle savedInstanceState) {
		// init runs from onActivityCreated, after onCreateView, so a listener set through
		// setOnUpClickListener before that point is overwritten here.
		getView().findViewById(resIdUpBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v(TAG, "onClick");

				// キーボード消去
				InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				// Uses the clicked button's window token, so the keyboard is closed before the
				// activity finishes.
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

				getActivity().finish();
			}
		});
	}

	public void setBackgroundResource(int resId) {
		getView().findViewById(resIdBase).setBackgroundResource(resId);
	}

	public void setBackgroundColor(int color) {
		getView().findViewById(resIdBase).setBackgroundColor(color);
	}

	@SuppressWarnings("deprecation")
	public void setBackgroundDrawable(Drawable drawable) {
		// View.setBackground exists only from API level 16; below that the deprecated
		// setBackgroundDrawable is used.
		if (Versatile.getVersionCode(getActivity()) >= 16) {
			getView().findViewById(resIdBase).setBackground(drawable);
		} else {
			getView().findViewById(resIdBase).setBackgroundDrawable(drawable);
		}
	}

	/**
	 * タイトル表示
	 */
	public void setTitle(String title) {
		((TextView) getView().findViewById(resIdTitle)).setText(title);
	}

	public String getTitle() {
		return ((TextView) getView().findViewById(resIdTitle)).getText().toString();
	}

	/**
	 * 帰り先アイコン設定
	 * 
	 * @param resId
	 */
	public void setIcon(int resId) {
		((ImageView) getView().findViewById(resIdUpIcon)).setImageResource(resId);
		((TextView) getView().findViewById(resIdUpTitle)).setVisibility(View.GONE);
		((ImageView) getView().findViewById(resIdUpIcon)).setVisibility(View.VISIBLE);
	}

	/**
	 * 戻り先のタイトル設定
	 * 
	 * @param title
	 */
	public void setUpTitle(String title) {
		((TextView) getView().findViewById(resIdUpTitle)).setText(title);
		((TextView) getView().findViewById(resIdUpTitle)).setVisibility(View.VISIBLE);
		((ImageView) getView().findViewById(resIdUpIcon)).setVisibility(View.GONE);
	}

	/**
	 * 戻るボタン押したときの処理
	 */
	public void setOnUpClickListener(View.OnClickListener listener) {
		// Replaces the default finish listener. Setting a click listener makes the view clickable
		// again, so calling this after setCanBack(false) re-enables the button while the arrow
		// stays hidden.
		getView().findViewById(resIdUpBtn).setOnClickListener(listener);
	}

	/**
	 * 画面上部の左矢印とリスナの挙動を制御する。
	 * 
	 * @param canBack
	 *            trueは項目表示、falseは非表示
	 */
	public void setCanBack(boolean canBack) {
		View img = getView().findViewById(resIdUpArrow);
		View btn = getView().findViewById(resIdUpBtn);

		if (canBack) {
			img.setVisibility(View.VISIBLE);
			btn.setClickable(true);
		} else {
			// INVISIBLE rather than GONE keeps the arrow's space in the layout.
			img.setVisibility(View.INVISIBLE);
			btn.setClickable(false);
		}
	}

	public boolean getCanUp(boolean canUp) {
		// Depends only on the arrow's visibility as set by setCanBack; the argument does not
		// change the result.
		return getView().findViewById(resIdUpArrow).getVisibility() == View.VISIBLE;
	}

	/**
	 * ナビゲーションに追加
	 * 
	 * @param resIdDrawable
	 *            :アイコン
	 * @param listener
	 *            :リスナ
	 * @param con
	 *            :コンテキスト
	 */
	public void addBtn(int resIdDrawable, View.OnClickListener listener, Context con) {
		LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating without a parent drops the layout parameters of the part's root; addView then
		// gives it the pane's defaults.
		View view = inflater.inflate(R.layout.tmpl_parts_actionbar_btn_icon, null);
		// Here the listener covers the whole inflated icon view; each call appends another button,
		// so repeated calls add duplicates.
		view.setOnClickListener(listener);
		((ImageView) view.findViewById(R.id.tmpl_img_actionbar_btn)).setImageResource(resIdDrawable);
		((ViewGroup) getView().findViewById(resIdPaneBtn)).addView(view);
	}

	/**
	 * ナビゲーションに追加
	 * 
	 * @param caption
	 *            :文字列
	 * @param listener
	 *            :リスナ
	 * @param con
	 *            :コンテキスト
	 */
	public void addBtn(String caption, View.OnClickListener listener, Context con) {
		LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.tmpl_parts_actionbar_btn_text, null);
		// The text variant puts the listener on the inner button view, not on the inflated root.
		view.findViewById(resIdBtnActionbarBtn).setOnClickListener(listener);
		((TextView) view.findViewById(R.id.tmpl_txt_actionbar_btn)).setText(caption);
		((ViewGroup) getView().findViewById(resIdPaneBtn)).addView(view);
	}
}
