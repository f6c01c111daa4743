// Stand-in for the in-app billing library's Purchase. The billing stand-in never makes one.
package com.quavilia.android.caros2diary.billing;

public class Purchase {
	private final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
