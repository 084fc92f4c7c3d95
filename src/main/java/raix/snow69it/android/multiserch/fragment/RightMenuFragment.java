/*
 * Builds a slide-out menu panel that shows the current page's title and URL, toggles three browser
 * flags saved in preferences, and forwards button taps as RightMenuEvent values to one registered
 * listener. The host must call delayInit after the view exists to wire the buttons and load the
 * checkbox states from PrefAdapter; until then taps do nothing. While started, the fragment
 * observes "ID_OBSERVE_BROWSER_LOADED", so each finished page load refreshes the title and URL
 * labels, which the share button later reads back. Flag changes are written to preferences at
 * once, and some also act on the window or show a notice.
 */
package raix.snow69it.android.multiserch.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.model.PrefAdapter;

import sri.android.utility.D;
import sri.android.utility.IntentManager;
import sri.android.utility.ObserverCenter;
import sri.android.utility.fragment.FragmentBase;
import sri.android.utility.fragment.OnInitedListener;

public class RightMenuFragment extends FragmentBase 
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnInitedListener, ObserverCenter.IObserver {
	
	private final static String TAG = RightMenuFragment.class.getSimpleName();
	/**
	 * Set by the first delayInit call, so later calls skip rewiring the views and reloading
	 * preferences.
	 */
	private boolean inited;
	public static RightMenuFragment newInstance(){
		return new RightMenuFragment();
	}
	
	public RightMenuFragment(){
		super();
		inited = false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.v(TAG, D.getMethodName());
		return inflater.inflate(R.layout.fragment_right_menu, container, false);
	}

	@Override
	public void init(Bundle savedInstanceState) {
	}
	
	/**
	 * Wires all views once and must run after onCreateView has returned a view, since every step
	 * looks views up by id. The checkboxes get their stored values before their listeners are
	 * attached, so restoring state does not trigger onCheckedChanged. That call would rewrite the
	 * preference and pop up the private-mode notice.
	 */
	public void delayInit() {
		if(!inited){
			inited = true;
			//各ボタン
			findView(R.id.btn_rightMenu_share).setOnClickListener(this);
			findView(R.id.btn_rightMenu_addBookmark).setOnClickListener(this);
			findView(R.id.btn_rightMenu_addToSpeeddial).setOnClickListener(this);
			findView(R.id.btn_rightMenu_creatShorcut).setOnClickListener(this);
			findView(R.id.btn_rightMenu_settings).setOnClickListener(this);
			findView(R.id.btn_rightMenu_voiceSearch).setOnClickListener(this);
			findView(R.id.btn_rightMenu_barcodeSearch).setOnClickListener(this);
			findView(R.id.btn_rightMenu_finishApp).setOnClickListener(this);
			findView(R.id.btn_rightMenu_userAgent).setOnClickListener(this);

			//チェックボックス各種
			((CheckBox) findView(R.id.cb_rightMenu_privateMode))
				.setChecked(PrefAdapter.getPrivateModeFlag(getActivity()));
			((CheckBox) findView(R.id.cb_rightMenu_fullScreen))
				.setChecked(PrefAdapter.getFullScreenFlag(getActivity()));
			((CheckBox) findView(R.id.cb_rightMenu_blockLoadImage))
				.setChecked(PrefAdapter.getBlockLoadImageFlag(getActivity()));
			((CheckBox) findView(R.id.cb_rightMenu_privateMode)).setOnCheckedChangeListener(this);
			((CheckBox) findView(R.id.cb_rightMenu_fullScreen)).setOnCheckedChangeListener(this);
			((CheckBox) findView(R.id.cb_rightMenu_blockLoadImage)).setOnCheckedChangeListener(this);

			setUserAgent(PrefAdapter.getUserAgentIndex(getActivity()));
		}
	}
	
	@Override
	public void onStart() {
		Log.v(TAG + D.getMethodName(), getActivity().getTaskId() + ":" + getActivity().hashCode());
		super.onStart();
		// Registered only between onStart and onStop, so pages that load while the menu is stopped
		// leave the labels unchanged until a later load.
		ObserverCenter.getInstanse().addObserver("ID_OBSERVE_BROWSER_LOADED", this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		ObserverCenter.getInstanse().deleteObserver("ID_OBSERVE_BROWSER_LOADED", this);
	}
	
	/**
	 * Maps the stored index to a label from the user-agent string array. Index 0 picks the first
	 * entry and any other value, for example 3, picks the second, so the array needs at least two
	 * entries.
	 */
	private void setUserAgent(int userAgentIndex){
		String[] strs = getResources().getStringArray(R.array.browser_menu_right_userAgents);
		String userAgent;
		if(userAgentIndex == 0){
			userAgent = strs[0];
		} else {
			userAgent = strs[1];
		}
		((TextView) findView(R.id.txt_rightMenu_userAgent)).setText(userAgent);
	}
	/**
	 * メニューイベントが発生したときのモニターを登録する
	 * @param listener
	 */
	public void setRightMenuEventListener(OnRightMenuListener listener){
		// Replaces the default no-op listener. Null must not be passed, because every menu event
		// calls this field directly.
		onRightMenuListener = listener;
	}
	
	public void setTitle(String title){
		((TextView) findView(R.id.txt_rightMenu_title)).setText(title);
	}
	
	public void setUrl(String url){
		((TextView) findView(R.id.txt_rightMenu_url)).setText(url);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_rightMenu_share:
			// Share sends whatever title and URL the labels currently show, whether set by
			// setTitle and setUrl or by the last browser-loaded notification.
			String title = ((TextView) findView(R.id.txt_rightMenu_title)).getText().toString();
			String url = ((TextView) findView(R.id.txt_rightMenu_url)).getText().toString();
			IntentManager.goShare(getActivity(), getString(R.string.browser_shareUrl), url, title);
			break;
		case R.id.btn_rightMenu_addBookmark:
			onRightMenuListener.onRightMenuEvent(this, RightMenuEvent.ADD_TO_BOOKMARK);
			break;
		case R.id.btn_rightMenu_creatShorcut:
			onRightMenuListener.onRightMenuEvent(this, RightMenuEvent.CREATE_SHORTCUT);
			break;
		case R.id.btn_rightMenu_addToSpeeddial:
			onRightMenuListener.onRightMenuEvent(this, RightMenuEvent.ADD_TO_SPEEDDIAL);
			break;
		case R.id.btn_rightMenu_barcodeSearch:
			onRightMenuListener.onRightMenuEvent(this, RightMenuEvent.SEARCH_BARCODE);
			break;
		case R.id.btn_rightMenu_voiceSearch:
			onRightMenuListener.onRightMenuEvent(this, RightMenuEvent.SEARCH_VOICE);
			break;
		case R.id.btn_rightMenu_settings:
			onRightMenuListener.onRightMenuEvent(this, RightMenuEvent.SETTINGS);
			break;
		case R.id.btn_rightMenu_userAgent:
			// The dialog lists the same array that setUserAgent reads, so the tapped position is
			// saved as the index. Position 0 maps back to the first label and every other position
			// to the second.
			new AlertDialog.Builder(getActivity()).setItems(R.array.browser_menu_right_userAgents, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The index is saved and the label updated before the listener is told of
						// the change.
						PrefAdapter.putUserAgentIndex(getActivity(), which);
						setUserAgent(which);
						onRightMenuListener.onRightMenuEvent(RightMenuFragment.this, 
								RightMenuEvent.USER_AGENT_CHANGED);
					}
				}).setNeutralButton(R.string.tmpl_close, null).show();
			break;
		case R.id.btn_rightMenu_finishApp:
			// Closes the host activity directly instead of raising an event.
			getActivity().finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Every branch saves the new state first. Only the image-blocking change is reported to
		// the listener; private mode shows a notice and full screen acts on the window itself.
		switch (buttonView.getId()) {
		case R.id.cb_rightMenu_blockLoadImage:
			PrefAdapter.putBlockLoadImageFlag(getActivity(), isChecked);
			onRightMenuListener.onRightMenuEvent(this, RightMenuEvent.BLOCK_LOAD_IMAGE_CHANGED);
			break;
		case R.id.cb_rightMenu_privateMode:
			PrefAdapter.putPrivateModeFlag(getActivity(), isChecked);
			if(isChecked){
				new CustomDialogFragment.CustomDialogBuilder(getActivity(), "")
						.setMessage(R.string.browser_menu_right_privateMode_on)
						.show();
			} else {
				new CustomDialogFragment.CustomDialogBuilder(getActivity(), "")
						.setMessage(R.string.browser_menu_right_privateMode_off)
						.show();
			}
			break;
		case R.id.cb_rightMenu_fullScreen:
			PrefAdapter.putFullScreenFlag(getActivity(), isChecked);
			if(isChecked){
				// Applies the full-screen flag to the host activity's window immediately.
				getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * No-op default, so menu taps before setRightMenuEventListener are ignored rather than
	 * failing.
	 */
	OnRightMenuListener onRightMenuListener = new OnRightMenuListener(){
		@Override
		public void onRightMenuEvent(RightMenuFragment rightMenuFragment, RightMenuEvent event) {
			
		}};
		

	@Override
	public void update(String observeID, Object observable, Object param) {
		// The observable is expected to be the BrowserFragment that finished loading. Any other
		// type is logged and the labels keep their old text.
		if(observeID.equals("ID_OBSERVE_BROWSER_LOADED")){
			try {
				BrowserFragment f = (BrowserFragment) observable;
				((TextView) findView(R.id.txt_rightMenu_title)).setText(f.getTitle());
				((TextView) findView(R.id.txt_rightMenu_url)).setText(f.getUrl());
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}
	}
	
	public interface OnRightMenuListener{
		void onRightMenuEvent(RightMenuFragment rightMenuFragment, RightMenuEvent event);
	}
	
	/**
	 * Event kinds passed to OnRightMenuListener. This fragment emits only eight of them: bookmark,
	 * shortcut, speed dial, barcode, voice, settings, user-agent and image-blocking.
	 */
	public enum RightMenuEvent{
		SHARE,
		ADD_TO_SPEEDDIAL,
		ADD_TO_BOOKMARK,
		CREATE_SHORTCUT,
		SETTINGS,
		SHOW_SPEED_DIAL,
		SHOW_BOOKMARK,
		SHOW_BROWSER_HISTORY,
		SHOW_ENGINE_LIST,
		SEARCH_VOICE,
		SEARCH_BARCODE,
		USER_AGENT_CHANGED,
		SECRET_MODE_CHANGED,
		BLOCK_LOAD_IMAGE_CHANGED,
	}

}
