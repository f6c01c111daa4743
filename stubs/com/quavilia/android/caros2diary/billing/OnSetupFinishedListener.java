// Stand-in for the in-app billing library's setup listener.
package com.quavilia.android.caros2diary.billing;

public interface OnSetupFinishedListener {
	void onSetupFinished(BillingResult result);
}
