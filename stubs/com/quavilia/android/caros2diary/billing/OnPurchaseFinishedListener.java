// Stand-in for the in-app billing library's purchase listener.
package com.quavilia.android.caros2diary.billing;

public interface OnPurchaseFinishedListener {
	void onPurchaseFinished(BillingResult result, Purchase purchase);
}
