/*
 * When the dialog button is confirmed, deletes the backup file from disk and removes its item from
 * the owning fragment's list adapter.
 */
package com.quavilia.android.caros2diarymain;

import android.content.DialogInterface;

/**
* 파일 삭제
*/
class FileDeleteListener implements DialogInterface.OnClickListener {
    final BackupFilesFragment owner;
    final BackupFileItem item;
    FileDeleteListener(BackupFilesFragment owner, BackupFileItem item) {
        this.owner = owner;
        this.item = item;
    }

    public void onClick(DialogInterface dialog, int which) {
        item.file.delete();
        owner.adapter.remove(item);
    }
}
