// Stand-in for Google Mobile Ads' AdListener (obfuscated callback names). The ad stand-in never
// loads an ad, so only a(int) (failed to load) is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {
	/** onAdClosed */
	public void a() {
	}

	/** onAdFailedToLoad(errorCode) */
	public void a(int errorCode) {
	}

	/** onAdLeftApplication */
	public void b() {
	}

	/** onAdOpened */
	public void c() {
	}

	/** onAdLoaded */
	public void d() {
	}
}
