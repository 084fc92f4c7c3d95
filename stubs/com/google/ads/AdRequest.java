// Stand-in for the legacy AdMob SDK's ad request (compile-only: used by the unreferenced sri.android.utility.AdsManager).
package com.google.ads;

/** Stand-in for an AdMob ad request: holds nothing, requests nothing. */
public class AdRequest {
	public AdRequest() {
	}

	/** Ignores the device id; returns this request. */
	public AdRequest addTestDevice(String deviceId) {
		return this;
	}
}
