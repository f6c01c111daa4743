// Stand-in for Google Mobile Ads' AdRequest (obfuscated member names). Ads can't be had here: the
// request carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {
	/** DEVICE_ID_EMULATOR */
	public static final String a = "emulator";

	private AdRequest() {
	}

	public static final class Builder {
		/** addTestDevice: there is no ad server to tell. */
		public Builder b(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
