/*
 * Runs speech recognition through a VoiceIntentFragment without UI and opens a Google web search
 * for the best match. init_ reuses or adds that fragment and registers this activity as its result
 * listener. onResult takes the first candidate and picks the Japanese or US Google engine
 * according to IppatsuKunUtil.isJp. It then builds the keyword URL, sends it to the browser, and
 * finishes in every case. onClick only logs.
 */
package raix.snow69it.android.multiserch;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import raix.snow69it.android.multiserch.fragment.VoiceIntentFragment;
import raix.snow69it.android.multiserch.itementry.EngineEntry;
import raix.snow69it.android.multiserch.itemmanager.ItemEntryManager;
import raix.snow69it.android.multiserch.model.Const;
import raix.snow69it.android.multiserch.util.IppatsuKunUtil;

import sri.android.utility.D;
import sri.android.utility.Versatile;

public class VoiceInputActivity extends FragmentActivity implements View.OnClickListener
,VoiceIntentFragment.OnVoiceResultListener
{
	private final String TAG = VoiceInputActivity.class.getSimpleName();
	private VoiceIntentFragment voiceInputFragment;
	private String tagVoiceItentFragment = VoiceIntentFragment.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_voiceinput);
		init_(savedInstanceState);
	}
	/**
	 * フラグメントロード処理
	 */
	protected void init_(Bundle savedInstanceState){
		Log.v(TAG+D.getMethodName(),""+savedInstanceState);
		
		// After a recreation the lookup finds the restored fragment by its tag, so no second one is
		// added.
		voiceInputFragment = (VoiceIntentFragment) getSupportFragmentManager().findFragmentByTag(tagVoiceItentFragment);
		if( voiceInputFragment==null){
			voiceInputFragment = new VoiceIntentFragment();
			Versatile.addFragmentNoUI(this, voiceInputFragment, tagVoiceItentFragment);
		}
		// The listener is set on both paths, so a restored fragment reports to this activity
		// instance as well.
		voiceInputFragment.setOnResultListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Log.v(TAG+D.getMethodName()," ");
		v.getId();
		
	}
	
	@Override
	public void onResult(ArrayList<String> res) {
		Log.v(TAG+D.getMethodName(),""+res);
		// A null or empty result closes the activity without searching.
		if( res==null){
			finish();
		}else if( res.size()==0){
			finish();
		}else{
			// Only the first candidate is used. For example, ["weather tokyo", "whether tokyo"]
			// searches for "weather tokyo".
			String keyword = res.get(0);
			
			String id;
			if( IppatsuKunUtil.isJp( this)){
				id = Const.EngineId.JP_GOOGLE_WEB.text;
				
			}else{
				id = Const.EngineId.US_GOOGLE_WEB.text;
			}
			
			try {
				ItemEntryManager.getInstance().init(this);
				EngineEntry engine = ItemEntryManager.getInstance().newEntry( id);
				String url = IppatsuKunUtil.getKeywordSearchUrl(this, engine, keyword);

				IppatsuKunUtil.goBrowser(this, url);
			} catch (EngineNotFoundException e) {
				e.printStackTrace();
			}
			finish();
		}
	}
}
