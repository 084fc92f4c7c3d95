// Stand-in for the legacy AdMob SDK's ad size (compile-only: used by the unreferenced sri.android.utility.AdsManager).
package com.google.ads;

/** Stand-in for the AdMob banner size constant; carries no data. */
public final class AdSize {
	/** The standard banner size. */
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
