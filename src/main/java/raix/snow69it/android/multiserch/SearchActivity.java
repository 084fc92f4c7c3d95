/*
 * Shows a transparent window holding one search-bar fragment for the engine whose id came in the
 * intent, and sends each submitted search URL to the browser. onCreate adds the fragment under a
 * random tag, or reads that tag back from the saved state after a recreation. onInited picks out
 * that fragment by its tag and hooks up the submit listener. onResumeFragments then runs once per
 * instance: it looks up the engine, switches the bar to it and starts input, so it relies on
 * onInited having already set searchbarFragment. Touching the search pane or stopping closes the
 * activity.
 */
package raix.snow69it.android.multiserch;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import java.util.UUID;

import raix.snow69it.android.multiserch.fragment.searchbar.SearchbarFragmentAbstract;
import raix.snow69it.android.multiserch.fragment.searchbar.SearchbarShorcatFragment;
import raix.snow69it.android.multiserch.itementry.EngineEntry;
import raix.snow69it.android.multiserch.itemmanager.ItemEntryManager;
import raix.snow69it.android.multiserch.util.IppatsuKunUtil;

import sri.android.utility.Versatile;
import sri.android.utility.fragment.FragmentBase;

public class SearchActivity extends ActivityBase {
	private final String TAG = SearchActivity.class.getSimpleName();
	public static String EXTRA_ENGINE_ID = "EXTRA_ENGINE_ID";
	private final String KEY_FRAGMENT_TAG = "KEY_FRAGMENT_TAG";
	private String fragmentTag="";
	
	private SearchbarShorcatFragment searchbarFragment;
	private String engineId = "";
	private boolean inited = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
		// A transparent window background lets whatever lies behind show around the search bar.
		getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		ItemEntryManager.getInstance().init(this);
		
		Intent intent = getIntent();
		// The value is null when the extra is absent, and it is passed unchanged to newEntry
		// later.
		this.engineId = intent.getStringExtra(EXTRA_ENGINE_ID);

		// A random tag is made only on a fresh start. On recreation the fragment manager restores
		// the fragment under its old tag, so the tag is read back from the saved state to let
		// onInited match it again.
		if (savedInstanceState == null) {
			this.fragmentTag = UUID.randomUUID().toString();
			FragmentBase f = SearchbarFragmentAbstract.newInstance(new SearchbarShorcatFragment());
			Versatile.addFragment(this, R.id.pane_search_searchbar, f ,fragmentTag);
		} else {
			this.fragmentTag = savedInstanceState.getString(KEY_FRAGMENT_TAG);
		}
		
		// Any touch on the pane closes the activity, and returning false leaves the event
		// unconsumed.
		findViewById(R.id.pane_search_searchbar).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v,MotionEvent event) {
				finish();
				return false;
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Finishing in onStop keeps the activity from lingering in the background, so reaching it
		// again needs a new launch.
		finish();
	}

	@Override
	public void onInited(FragmentBase fragment, Bundle savedInstanceState) {
		super.onInited(fragment, savedInstanceState);
		
		String tag = fragment.getTag();
		// The tag check skips every other fragment, and the null check covers fragments added
		// without a tag.
		if( tag!=null && tag.equals(fragmentTag)){
			searchbarFragment = (SearchbarShorcatFragment) fragment;
			searchbarFragment.setOnSubmitListener(new SearchbarFragmentAbstract.OnSubmitSearchbarListener() {
				@Override
				public void onSubmitSearchbar(String url) {
					IppatsuKunUtil.goBrowser(SearchActivity.this, url);
				}
			});
		}
	}
	
	@Override
	public void onResumeFragments() {
		super.onResumeFragments();
		
		// The guard limits the engine switch and startInput to the first resume. It is not saved,
		// so a recreated instance runs this block again.
		if( !inited ){
			inited = true;
			
			try {
				ItemEntryManager.getInstance().init(this);
				EngineEntry engine = ItemEntryManager.getInstance().newEntry( this.engineId);

				searchbarFragment.changeEngine(engine);
				searchbarFragment.startInput();

			} catch (EngineNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_FRAGMENT_TAG, fragmentTag);
	}
}
