// Stand-in for the in-app billing library's inventory listener.
package com.quavilia.android.caros2diary.billing;

public interface OnInventoryListener {
	void onInventoryLoaded(BillingResult result, Inventory inventory);
}
