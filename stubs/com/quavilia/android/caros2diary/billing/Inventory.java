// Stand-in for the in-app billing library's Inventory: nothing is ever owned, so it holds no
// purchase.
package com.quavilia.android.caros2diary.billing;

public class Inventory {
	Inventory() {
	}

	/** The purchase of this sku, or null when not owned (always, here). */
	public Purchase getPurchase(String sku) {
		return null;
	}
}
