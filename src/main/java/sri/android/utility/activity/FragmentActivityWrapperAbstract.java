/*
 * Holds a FragmentActivityBase given to init and offers empty hooks named after activity and
 * fragment callbacks, so a subclass overrides only the ones it needs.
 */
package sri.android.utility.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 
 * FragmentActivityのラッパークラス
 * 
 */
abstract public class FragmentActivityWrapperAbstract {
	/**
	 * Null until init is called, so hooks must not read it before then.
	 */
	protected FragmentActivityBase activity;

	public void init(FragmentActivityBase activity) {
		this.activity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onNewIntent() {
	}

	public void onWindowFocusChanged(boolean hasFocus) {
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onResumeFragments() {
	}

	public void onInited(Fragment fragment) {
	}

	public void onUp(Fragment fragment) {
	}
}
