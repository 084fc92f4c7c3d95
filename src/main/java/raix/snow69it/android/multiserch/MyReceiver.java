/*
 * On each broadcast it receives, this re-shows the overlay and the status-bar notification, each
 * only when its own preference is enabled.
 */
package raix.snow69it.android.multiserch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import raix.snow69it.android.multiserch.model.PrefAdapter;
import raix.snow69it.android.multiserch.util.IppatsuKunUtil;

public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    	Log.i("MyReceiver", "start");

        // The two checks are independent, so either, both or neither may be shown.
        if (PrefAdapter.getOverlayEnabled(context)){
        	//松OverlayのONOFF設定、オブジェクト追加
        	IppatsuKunUtil.showOverlay(context, true);
        }

        if (PrefAdapter.getDispOnStatusBar(context)){
        	//一発Notification追加
        	IppatsuKunUtil.showOnStatusBar(context, true);
        }
    }
}
