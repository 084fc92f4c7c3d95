/*
 * Callback told when a FragmentBase has finished its init step.
 */
package sri.android.utility.fragment;

import android.os.Bundle;

/**
 * Fragmentの初期化ののちに呼び出されるリスナ。
 */
public interface OnInitedListener {
	public void onInited(FragmentBase fragment, Bundle savedInstanceState);
}
