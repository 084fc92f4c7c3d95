/*
 * Hosts a barcode-scanning fragment and turns its decoded text into a browser visit. On first
 * creation it adds the capture fragment under a fresh random tag; the tag is saved and restored so
 * later lookups find the same fragment. It then initialises the entry manager, builds the engine
 * lists and attaches itself as the finish listener. A scan beginning with http is opened directly;
 * any other text is offered in a dialog of shopping engines, and the chosen engine's keyword
 * search URL is opened. The activity finishes once a browser is launched.
 */
package raix.snow69it.android.multiserch;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.google.zxing.client.android.CaptureFragment;

import java.util.ArrayList;
import java.util.UUID;

import raix.snow69it.android.multiserch.itementry.EngineEntry;
import raix.snow69it.android.multiserch.itemmanager.ItemEntryManager;
import raix.snow69it.android.multiserch.model.Const;
import raix.snow69it.android.multiserch.util.IppatsuKunUtil;

import sri.android.utility.D;
import sri.android.utility.Versatile;

public class BarcodeScanActivity extends ActivityBase implements
		CaptureFragment.OnFinish {
	private final String TAG = BarcodeScanActivity.class.getSimpleName();
	private CharSequence[] engineIds = null;
	private CharSequence[] engineNames = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_barcode);
		init(savedInstanceState);
	}

	/**
	 * Tag of the capture fragment; it stays empty until init or a restore sets it.
	 */
	private String FRAGMENT_TAG_BARCODE_SCAN = "";

	private enum FragmentArgsKey {
		FRAGMENT_TAG_BARCODE_SCAN,
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		FRAGMENT_TAG_BARCODE_SCAN = savedInstanceState
				.getString(FragmentArgsKey.FRAGMENT_TAG_BARCODE_SCAN.name());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(FragmentArgsKey.FRAGMENT_TAG_BARCODE_SCAN.name(),
				FRAGMENT_TAG_BARCODE_SCAN);
	}

	private void init(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			FRAGMENT_TAG_BARCODE_SCAN = UUID.randomUUID().toString();
			CaptureFragment frag = new CaptureFragment();
			frag.setOnFinishListener(this);
			Versatile.addFragment(this, R.id.pane_barcode_zxing, frag,
					FRAGMENT_TAG_BARCODE_SCAN);
		} else {
			FRAGMENT_TAG_BARCODE_SCAN = savedInstanceState
					.getString(FragmentArgsKey.FRAGMENT_TAG_BARCODE_SCAN.name());
		}
		initManager();
		initVar();
		initListener();
	}

	private void initManager() {
		ItemEntryManager.getInstance().init(this);
	}

	/**
	 * Looks the fragment up by its tag and makes this activity its listener. This covers the
	 * restore path, where init does not create the fragment; if no fragment is found, nothing is
	 * attached.
	 */
	private void initListener() {
		CaptureFragment frag = (CaptureFragment) getSupportFragmentManager()
				.findFragmentByTag(FRAGMENT_TAG_BARCODE_SCAN);
		if (frag != null) {
			frag.setOnFinishListener(this);
		}
	}

	/**
	 * engineIds and engineNames are filled in the same order, so the dialog's item index selects
	 * the matching id. Which engines are offered depends on IppatsuKunUtil.isJp.
	 */
	private void initVar() {
		if (IppatsuKunUtil.isJp(this)) {
			engineIds = new CharSequence[] { Const.EngineId.JP_AMAZON.text,
					Const.EngineId.JP_RAKUTEN_ICHIBA.text,
					Const.EngineId.JP_YAHOO_SHOPPING.text, };
		} else {
			engineIds = new CharSequence[] { Const.EngineId.US_AMAZON.text,
					Const.EngineId.US_EBEY.text, };
		}
		ArrayList<CharSequence> nameList = new ArrayList<CharSequence>();
		for (int i = 0; i < engineIds.length; i++) {
			nameList.add(ItemEntryManager.getInstance().getEntryParam(
					engineIds[i].toString(), "name"));
		}
		int size = nameList.size();
		engineNames = new CharSequence[size];
		engineNames = nameList.toArray(engineNames);
	}

	@Override
	public void onFinish(String result) {
		Log.v(TAG + D.getMethodName(), result);
		// Any result beginning with http, including https, goes straight to the browser and ends
		// the activity.
		if (result.startsWith("http")) {
			IppatsuKunUtil.goBrowser(this, result);
			finish();
		} else {
			showDiaSelectEngine(result);
		}
	}

	private void showDiaSelectEngine(final String result) {
		new AlertDialog.Builder(this).setItems(engineNames,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.v(BarcodeScanActivity.this.TAG, "which : " + which);
						try {
							EngineEntry engine = ItemEntryManager.getInstance()
									.newEntry(engineIds[which].toString());
							String url = IppatsuKunUtil.getKeywordSearchUrl(
									BarcodeScanActivity.this, engine, result);
							IppatsuKunUtil.goBrowser(
									BarcodeScanActivity.this, url);
							finish();
						} catch (EngineNotFoundException e) {
							e.printStackTrace();
						}
					}
				}).show();
	}

}
