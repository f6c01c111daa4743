// Stand-in for Google Mobile Ads' AdSize (obfuscated constant names). Ads can't be had here.
package com.google.android.gms.ads;

public final class AdSize {
	/** SMART_BANNER */
	public static final AdSize g = new AdSize();

	private AdSize() {
	}
}
