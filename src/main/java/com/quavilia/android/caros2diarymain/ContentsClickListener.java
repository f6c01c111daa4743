/*
 * Content button handler that hands off to the edit screen's startContentsEdit; it leaves the
 * screen open and sets no result.
 */
package com.quavilia.android.caros2diarymain;

import android.view.View;

class ContentsClickListener implements android.view.View.OnClickListener {

	final aceEditMemoContents activity;
	
	/**
	 * コンストラクタ.
	 */
    ContentsClickListener(aceEditMemoContents c) {
        activity = c;
    }

	/**
	 * 内容ボタン押下時処理.
	 */
	public void onClick(View view) {
		//	内容編集の開始
		activity.startContentsEdit();
		return;
	}
}
