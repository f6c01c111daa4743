package com.quavilia.android.caros2diarymain;

import android.content.DialogInterface;

import com.quavilia.android.caros2diarylib.DateSelectorDialog;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final MonthViewFragment owner;

    DialogDismissListener(MonthViewFragment owner) {
        this.owner = owner;
    }
    /**
     * onDismiss passes the selected year and month to the navigation listener
     * unless the dialog was cancelled
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // The cast throws ClassCastException if this listener is attached to any other dialog
        // type.
        DateSelectorDialog dp = (DateSelectorDialog) dialog;
        if (!dp.cancelled) {
            int year=dp.year;
            int month=dp.month;

            owner.navigationListener.onDateSelected(year, month);
        }
    }
}
