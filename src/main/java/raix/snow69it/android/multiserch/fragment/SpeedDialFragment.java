/*
 * Hosts the speed-dial screen: a nested item list fragment fed from SpeedDialItemEntryManager,
 * plus a toolbar whose buttons open the engine editor, barcode scan, voice input and menu screens.
 * The nested fragment is found by a random UUID tag kept in the arguments, and when it reports
 * itself initialized through onInited the list is bound and filled. Item taps forward engines to
 * an EngineChangedListener, open bookmarks in the browser, or open the favourite-engine editor.
 * The list reloads on a successful add-engine result and on each
 * "ID_OBSERVE_SPEEDDIAL_ENTRY_CHANGED" notification, which is observed from init until
 * onDestroyView.
 */
package raix.snow69it.android.multiserch.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.UUID;

import raix.snow69it.android.multiserch.BarcodeScanActivity;
import raix.snow69it.android.multiserch.EditFavEngineActivity;
import raix.snow69it.android.multiserch.MenuActivity;
import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.VoiceInputActivity;
import raix.snow69it.android.multiserch.fragment.searchbar.SearchButtonTappedListener;
import raix.snow69it.android.multiserch.itementry.BookmarkEntry;
import raix.snow69it.android.multiserch.itementry.EngineEntry;
import raix.snow69it.android.multiserch.itementry.ItemEntry;
import raix.snow69it.android.multiserch.itemmanager.SpeedDialItemEntryManager;
import raix.snow69it.android.multiserch.model.Const;
import raix.snow69it.android.multiserch.util.IppatsuKunUtil;

import sri.android.utility.D;
import sri.android.utility.ObserverCenter;
import sri.android.utility.Versatile;
import sri.android.utility.fragment.FragmentBase;
import sri.android.utility.fragment.OnInitedListener;

public class SpeedDialFragment extends FragmentBase implements OnInitedListener, 
		ItemFragmentAbstract.OnItemChangedListener, ToolbarFragment.ToolbarOwnerInterface,
		ObserverCenter.IObserver {
	private final String TAG = SpeedDialFragment.class.getSimpleName();
	/**
	 * Null until onInited matches the nested fragment. onActivityResult and update dereference it,
	 * so both rely on onInited having run first.
	 */
	private ItemFragmentSpeedDial itemFragment;
	private final int REQUEST_CODE_ADD_ENGINE = 1;
	/**
	 * Tag of the nested list fragment; it stays "-1" until init reads the UUID from the arguments.
	 */
	private String FRAGMENT_TAG_SPEED_DIAL = "-1";
	
	private enum FragmentArgsKey{
		FRAGMENT_TAG_SPEED_DIAL,
		TAG_MODOKI,
	}

	
	public static SpeedDialFragment newInstance(String tag){
		SpeedDialFragment instance = new SpeedDialFragment();
		Bundle args = new Bundle();
		// Stored in the arguments rather than only in a field, so the same tag is restored after
		// the fragment is recreated and onInited can still recognise the re-added nested fragment.
		args.putString(FragmentArgsKey.FRAGMENT_TAG_SPEED_DIAL.name(), UUID.randomUUID().toString());
		instance.setMyTag(tag, args);
		instance.setArguments(args);
		return instance;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.v(TAG + D.getMethodName(), "id:hash " + getId() + ":" + hashCode());
		return inflater.inflate(R.layout.fragment_speeddial, container, false);
	}

	
	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		Bundle args = this.getArguments();
		FRAGMENT_TAG_SPEED_DIAL = args.getString(FragmentArgsKey.FRAGMENT_TAG_SPEED_DIAL.name());
		// Falls back to "-1" when the arguments lack the key.
		FRAGMENT_TAG_SPEED_DIAL = FRAGMENT_TAG_SPEED_DIAL == null ? "-1" : FRAGMENT_TAG_SPEED_DIAL;

		// On restore the fragment manager recreates the nested fragment itself, so adding it again
		// here would create a second one under the same tag.
		if(savedInstanceState == null){
			Versatile.addNestedFragment(this, R.id.pane_quickDial, new ItemFragmentSpeedDial(), FRAGMENT_TAG_SPEED_DIAL);
		}
		
		SpeedDialItemEntryManager.getInstance().init(getActivity());
		// Paired with the removal in onDestroyView.
		ObserverCenter.getInstanse().addObserver("ID_OBSERVE_SPEEDDIAL_ENTRY_CHANGED", this);
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ObserverCenter.getInstanse().deleteObserver("ID_OBSERVE_SPEEDDIAL_ENTRY_CHANGED", this);
	}

	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v(TAG, "onActivityResult : "
				+ String.format("requestCode=%d, resultCode=%d", requestCode, resultCode));
		// Cancelled or failed results change nothing. Only a successful result for request code 1
		// reloads the list.
		if (resultCode != Activity.RESULT_OK) {
			Log.v(TAG, "!result_OK");
		} else {
			if(requestCode == REQUEST_CODE_ADD_ENGINE){
				itemFragment.setList(SpeedDialItemEntryManager.getInstance().getEntries());
			}
		}
	}
	
	
	///////////////////
	//EVENT LISTENERS//
	///////////////////

	@Override
	public void onInited(FragmentBase fragment, Bundle savedInstanceState) {
		String tag = fragment.getTag();
		// Other nested fragments that report initialization are ignored, and a null tag never
		// matches.
		if(tag != null && tag.equals(FRAGMENT_TAG_SPEED_DIAL)){
			itemFragment = (ItemFragmentSpeedDial) fragment;
			itemFragment.setOnItemChangedListener(this);
			itemFragment.setList(SpeedDialItemEntryManager.getInstance().getEntries());
		}
	}

	
	
	@Override
	public void onItemChanged(ItemEntry itemEntry) {
		// The reserved id "e_sys_favEdit" opens the favourite-engine editor whatever the entry's
		// type.
		if(itemEntry.getId().equals("e_sys_favEdit")){
			startActivityForResult(new Intent(getActivity(), EditFavEngineActivity.class), 
					Const.RequestCode.EDIT_FAV_ENGINE.ordinal());
		} else {
			// OPTIONABLE, KEYWORD and TRANSIT entries are cast to EngineEntry and handed to the
			// engine listener. BOOKMARK entries open their URL, and other types do nothing.
			switch (itemEntry.getType()) {
			case OPTIONABLE:
			case KEYWORD:
			case TRANSIT:
				engineChangedListener.onEngineChanged((EngineEntry)itemEntry);
				break;
			case BOOKMARK:
				IppatsuKunUtil.goBrowser(getActivity(), ((BookmarkEntry)itemEntry).getUrl());
				break;
			default:
				break;
			}
		}
	}

	
	
	@Override
	public void initIcon(ToolbarFragment fragment){
		fragment.setUp(
				R.drawable.ic_sort_white_74,
				R.drawable.ic_barcode_white_74, 
				R.drawable.ic_search_black_74, 
				R.drawable.ic_microphone_white_74,  
				R.drawable.ic_action_settings_white_96,
				true);
	}



	@Override
	public void onToolClicked(ToolbarFragment.ToolbarFunction toolbarFunction) {
		switch (toolbarFunction) {
		case LEFT01:
			// Uses the request code that onActivityResult checks, so returning with RESULT_OK
			// reloads the list.
			startActivityForResult(new Intent(getActivity(), EditFavEngineActivity.class), REQUEST_CODE_ADD_ENGINE);
			break;
		case LEFT02:
			Intent intent = new Intent(getActivity(), BarcodeScanActivity.class);
			startActivity(intent);
			break;
		case RIGHT01:
			startActivity(new Intent(getActivity(), VoiceInputActivity.class));
			break;
		case RIGHT02:
			startActivity(new Intent(getActivity(), MenuActivity.class));
			break;
		case SUBMIT:
			// Delegated to the search-bar listener, which does nothing until
			// setOnSearchBarTappedListener is called.
			searchButtonTappedListener.onSearchButtonTapped();
			break;
		default:
			break;
		}
	}


	@Override
	public void onToolLongClicked(ToolbarFragment.ToolbarFunction toolbarFunction) {
	}
	
	// ////////////////////////////////////////////////////////
	// イベント
	// ////////////////////////////////////////////////////////

	public void setOnEngineChangedListener(EngineChangedListener listener) {
		this.engineChangedListener = listener;
	}
	
	/**
	 * No-op default, so engine taps before setOnEngineChangedListener are dropped.
	 */
	private EngineChangedListener engineChangedListener = new EngineChangedListener(){
		@Override
		public void onEngineChanged(EngineEntry engine) {}
	};
	
	private SearchButtonTappedListener searchButtonTappedListener = new SearchButtonTappedListener(){

		@Override
		public void onSearchButtonTapped() {
		}
		
	};

	public void setOnSearchBarTappedListener(SearchButtonTappedListener lnr) {
		this.searchButtonTappedListener = lnr;
	}


	/****************************************
	* BACK KEY
	****************************************/
	@Override
	public boolean onBackPressed() {
		return false;
	}


	@Override
	public void update(String observeID, Object observable, Object param) {
		if(observeID.equals("ID_OBSERVE_SPEEDDIAL_ENTRY_CHANGED")){
			// Rebuilds the list from the manager's current entries whenever the shared speed-dial
			// data changes.
			itemFragment.setList(SpeedDialItemEntryManager.getInstance().getEntries());
		}
	}
}
