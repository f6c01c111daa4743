/*
 * Dialog button listener whose click does nothing; the owner fragment is stored but never read
 * here.
 */
package com.quavilia.android.caros2diarymain;

import android.content.DialogInterface;

/**
* 아무것도 안함 이벤트
*/
class NoOpClickListener2 implements DialogInterface.OnClickListener {
    final BackupFilesFragment owner;
    NoOpClickListener2(BackupFilesFragment owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
		// No-Op
    }
}
