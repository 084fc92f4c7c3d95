/*
 * Collects GPS fixes for an Activity into public fields that callers read directly. The
 * constructor registers the object for GPS updates with zero minimum time and distance, so each
 * fix the provider reports overwrites every field; the fields stay 0.0 until the first fix
 * arrives. The constructor then runs the GPS check in dialog mode. chkGpsService is static and
 * also usable alone. It returns true when GPS is on or the check type is not "dia", and false
 * after showing the prompt dialog.
 */
package sri.android.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

public class CLocationManager implements LocationListener {

	// LocationManagerインスタンス
	public LocationManager locationManager;

    private final String TAG  = "CLocationManager";
    private Activity act_;
    
    // latitude（緯度）
    public double latitude = 0.0;
    // longitude（経度）
    public double longitude = 0.0;
    // accuracy（精度）
    public double accuracy = 0.0;
    // altitude（海抜）
    public double altitude = 0.0;
    // time（時刻）
    public double time = 0.0;
    // speed（移動速度）
    public double speed = 0.0;
    // bearing（方位）
    public double bearing = 0.0;
    
    /**
     * Updates are requested before the GPS check, so the listener is registered even when GPS is
     * off and the dialog appears. Without a Looper argument, the constructing thread needs a
     * Looper, such as the main thread, and location permission is required.
     */
    public CLocationManager(Activity act){
    	act_ = act;
        // LocationManagerインスタンス生成
        locationManager = (LocationManager)
        	act_.getSystemService(Context.LOCATION_SERVICE);
        // 位置情報の取得開始
        // （第1引数：プロバイダ、第2引数：通知のタイミング間隔（ミリ秒）、
        //   第3引数：通知を行う位置間隔（メートル）、第4引数：リスナーオブジェクト）
        locationManager.requestLocationUpdates(
        		LocationManager.GPS_PROVIDER, 0, 0, this);
        
        //GPS接続チェック
        chkGpsService(act_, "dia");
    }
	/**
	 * 位置情報を再取得時
	 */
	@Override
	public void onLocationChanged(Location location) {
        // 緯度の取得
        latitude = location.getLatitude();
        // 経度の取得
        longitude = location.getLongitude();
        // 位置精度の取得
        accuracy = location.getAccuracy();
        // 海抜高度の取得
        altitude = location.getAltitude();
        // 時刻の取得
        time = location.getTime();
        // 移動速度の取得
        speed = location.getSpeed();
        // 方位の取得
        bearing = location.getBearing();
	}
	/**
	 * プロバイダ無効化時
	 */
	@Override
	public void onProviderDisabled(String provider) {}
	/**
	 * プロバイダ有効化時
	 */
	@Override
	public void onProviderEnabled(String provider) {}
	/**
	 * 位置情報ステータス再取得時
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
        // Status changes are only logged; the stored fix values are left unchanged.
        switch (status) {
	        case LocationProvider.OUT_OF_SERVICE:
	        	Log.v(TAG, "status = OUT_OF_SERVICE");
	        	break;
	        case LocationProvider.TEMPORARILY_UNAVAILABLE:
	        	Log.v(TAG, "status = TEMPORARILY_UNAVAILABLE");
	        	break;
	        case LocationProvider.AVAILABLE:
	        	Log.v(TAG, "status = AVAILABLE");
	        	break;
        }
	}
	
    /**
     * GPS接続チェック
     * @return GPSが有効、またはダイアログを出さない場合はtrue
     */
	public static boolean chkGpsService(final Activity act, String chkType) {
	  
		LocationManager locationManager =
		  (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
		// GPSの設定状態を取得する
		boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	 
		// GPSが設定されているか
		if (!gpsEnabled) {
			// Any chkType other than "dia" skips the dialog and returns true even though GPS is
			// off. For example, chkGpsService(act, "none") returns true with GPS disabled.
			if(chkType.equals("dia")){
				// GPSを設定するように促す
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(act);
				alertDialogBuilder.setMessage("GPSが有効になっていません。\n有効化しますか？")
				.setCancelable(false)
				.setPositiveButton("GPS設定起動",
				  new DialogInterface.OnClickListener() {
				// Opens the system location settings; the false already returned is not revised if
				// the user enables GPS there.
				public void onClick(DialogInterface dialog, int id) {
				// GPS設定画面起動用
				  Intent callGPSSettingIntent = new Intent(
				android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				  act.startActivity(callGPSSettingIntent);
				  dialog.cancel();
				}
				});
				alertDialogBuilder.setNegativeButton("キャンセル",
				new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				  dialog.cancel();
				}
				});
				AlertDialog alert = alertDialogBuilder.create();
				// アラート設定ダイアログ表示
				alert.show();
			}else{
				//チェックしない
				return true;
			}
			
		}else{
			return true;
		}
		// Reached only after the dialog is shown. show() does not block, so false returns at once,
		// before the user picks either button.
		return false;
	}
	    
}
