/*
 * Click handler that asks aceDisplayTask to add a reminder row; all the work is done by
 * addDefaultReminder.
 */
package com.quavilia.android.caros2diarymain;

import android.view.View;

class DisplayTaskClickListener implements View.OnClickListener {
    final aceDisplayTask aceDisplayTask;

    DisplayTaskClickListener(aceDisplayTask aceDisplayTask) {
        this.aceDisplayTask = aceDisplayTask;
    }

    @Override
    public void onClick(View view) {
        this.aceDisplayTask.addDefaultReminder();
    }
}
