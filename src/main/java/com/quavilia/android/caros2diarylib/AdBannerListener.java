/*
 * Receives banner ad events for AdBannerActivity. Every callback returns without acting, and the
 * switch in onAdFailedToLoad has only a default branch, so each error code is ignored.
 */
package com.quavilia.android.caros2diarylib;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class AdBannerListener extends AdListener  {
		private Context context;
		final AdBannerActivity owner;
		
		public AdBannerListener(AdBannerActivity owner, Context context) {
			super();
			this.owner = owner;
			this.context = context;
		}

		@Override
		public void onAdClosed() {
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			switch (errorCode) {
			default:
				return;
			}
		}

		@Override
		public void onAdLeftApplication() {
		}

		@Override
		public void onAdOpened() {
		}

		@Override
		public void onAdLoaded() {
		}		
	}
