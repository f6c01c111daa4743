/*
 * Positive-button handler of the delete confirmation dialog in aceEditMemoContents, removing the
 * current memo through the store's DAO and closing the screen.
 */
package com.quavilia.android.caros2diarymain;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class EditMemoDeleteListener implements DialogInterface.OnClickListener {
    final aceEditMemoContents aceEditMemoContents;

    EditMemoDeleteListener(aceEditMemoContents aceEditMemoContents) {
        this.aceEditMemoContents = aceEditMemoContents;
    }

    public void onClick( DialogInterface dialog, int whichButton ) {
        // Deletes the memo first, then sets RESULT_OK with an empty intent and calls prepareForLaunch
        // before finishing.
        if (aceEditMemoContents.store.dao.deleteMemo(aceEditMemoContents.memo.id) < 0) return;
        // When deleteMemo reports a negative value the method has already returned, so the
        // activity stays open and no result is set.
        Intent resultIntent = new Intent();
        aceEditMemoContents.setResult(Activity.RESULT_OK, resultIntent);
        aceEditMemoContents.prepareForLaunch();
        aceEditMemoContents.finish();
    }
}
