// Stand-in for Google Mobile Ads' AdSize. Ads can't be had here.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
