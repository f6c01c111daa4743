/*
 * Cancel button handler for the memo edit screen: it closes the screen without saving, after
 * calling prepareForLaunch.
 */
package com.quavilia.android.caros2diarymain;

import android.view.View;

class CancelMemoClickListener implements android.view.View.OnClickListener {

	final aceEditMemoContents activity;
	
	/**
	 * コンストラクタ.
	 */
    CancelMemoClickListener(aceEditMemoContents c) {
        activity = c;
    }

	/**
	 * 取消ボタン押下時処理.
	 */
	public void onClick(View view) {
		//	画面抜け
		activity.prepareForLaunch();
		// No result is set before finishing.
		activity.finish();
		return;
	}
}
