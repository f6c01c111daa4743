/*
 * Each click calls finish() on the ExceptionExitDlg this listener was built with.
 */
package com.quavilia.android.caros2diarylib;

import android.view.View;

class ExitDialogClickListener implements View.OnClickListener {
	final ExceptionExitDlg dialog;
	
	ExitDialogClickListener (ExceptionExitDlg dialog){
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.finish();
	}}
