package com.quavilia.android.caros2diarylib;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

/**
 * Attached to every banner built in loadBanner. All callbacks are empty, so ad events change
 * nothing in the activity.
 */
public class AdBannerListener extends AdListener  {
		private Context context;
		final AdBannerActivity owner;
		
		public AdBannerListener(AdBannerActivity owner, Context context) {
			super();
			this.owner = owner;
			this.context = context;
		}

		@Override
		public void a() {
		}

		@Override
		public void a(int errorCode) {
			switch (errorCode) {
			default:
				return;
			}
		}

		@Override
		public void b() {
		}

		@Override
		public void c() {
		}

		@Override
		public void d() {
		}		
	}
