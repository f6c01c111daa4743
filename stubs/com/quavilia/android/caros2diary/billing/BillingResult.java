// Stand-in for the in-app billing library's result type. Billing can't be had here; see
// BillingHelper: every purchase answers with a failure.
package com.quavilia.android.caros2diary.billing;

public class BillingResult {
	/** BILLING_RESPONSE_RESULT_OK */
	public static final int OK = 0;

	private final int response;
	private final String message;

	public BillingResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "BillingResult: " + message + " (response " + response + ")";
	}
}
