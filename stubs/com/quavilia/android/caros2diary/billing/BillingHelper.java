// Stand-in for the in-app billing library's helper. The app store can't be had here, so this
// always answers "not purchased": setup succeeds, the inventory holds no purchase, and every
// purchase flow ends at once with a failure. Nothing is ever owned.
package com.quavilia.android.caros2diary.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class BillingHelper {
	/** BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE */
	private static final int ITEM_UNAVAILABLE = 4;

	private boolean disposed;

	public BillingHelper(Context context, String publicKey) {
	}

	public void startSetup(OnSetupFinishedListener listener) {
		if (listener != null) {
			listener.onSetupFinished(new BillingResult(BillingResult.OK, "Setup successful."));
		}
	}

	/** Answers at once with an empty inventory. */
	public void queryInventoryAsync(OnInventoryListener listener) {
		if (!disposed && listener != null) {
			listener.onInventoryLoaded(new BillingResult(BillingResult.OK, "Inventory refresh successful."), new Inventory());
		}
	}

	/** Every purchase fails: no purchase is handed back. */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnPurchaseFinishedListener listener, String developerPayload) {
		if (listener != null) {
			listener.onPurchaseFinished(new BillingResult(ITEM_UNAVAILABLE, "Item unavailable: " + sku), null);
		}
	}

	/** No purchase flow is ever pending, so no activity result is ours. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		disposed = true;
	}
}
