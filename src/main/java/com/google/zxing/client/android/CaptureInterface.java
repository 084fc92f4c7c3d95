/*
 * Declares what a barcode capture host must supply: returning a result, starting activities,
 * handling a decoded Result with its Bitmap, redrawing the viewfinder, and exposing its activity,
 * intent, resources, package manager, viewfinder view and Handler.
 */
package com.google.zxing.client.android;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.google.zxing.Result;

public interface CaptureInterface {
	void setResult(int resultCode, Intent intent);

	void startActivity(Intent intent);

	void handleDecode(Result rawResult, Bitmap barcode);

	PackageManager getPackageManager();

	FragmentActivity getActivity();

	Intent getIntent();

	Resources getResources();

	void finish();

	void drawViewfinder();

	ViewfinderView getViewfinderView();

	Handler getHandler();
}
