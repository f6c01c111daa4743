// Stand-in for Google Mobile Ads' AdView. Ads can't be had here: the view is empty and takes no
// room; loadAd loads nothing and reports "no fill" to the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	/** AdRequest.ERROR_CODE_NO_FILL */
	private static final int ERROR_CODE_NO_FILL = 3;

	private AdListener adListener;

	public AdView(Context context) {
		super(context);
		setVisibility(GONE);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.adListener = listener;
	}

	public void loadAd(AdRequest request) {
		if (adListener != null) {
			adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
		}
	}

	public void destroy() {
		adListener = null;
	}

	public void pause() {
	}

	public void resume() {
	}}
