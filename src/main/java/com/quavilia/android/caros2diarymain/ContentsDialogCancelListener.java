/*
 * Cancelling the attached dialog finishes the parent editing screen instead of returning to it
 * with the dialog closed.
 */
package com.quavilia.android.caros2diarymain;

import android.content.DialogInterface;

class ContentsDialogCancelListener implements
		android.content.DialogInterface.OnCancelListener {

final aceEditTaskContents parent;

	ContentsDialogCancelListener(aceEditTaskContents parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		parent.finish();
	}

}
