/*
 * Closes the parent editing screen with finish() whenever the dialog this listener is registered
 * on is cancelled.
 */
package com.quavilia.android.caros2diarymain;

import android.content.DialogInterface;

class ContentsBackCancelListener implements DialogInterface.OnCancelListener {

final aceEditTaskContents parent;

ContentsBackCancelListener(aceEditTaskContents parent) {
super();
this.parent = parent;
}

@Override
public void onCancel(DialogInterface dialog) {
	parent.finish();
}

}
