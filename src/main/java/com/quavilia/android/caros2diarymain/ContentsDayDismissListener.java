/*
 * Mirrors the other end-date dismiss listeners but builds the end from the picker's year and month
 * with EventListItem.toMonthKey and refreshes the month-style end text. Cancel does nothing, and
 * clear stores 0.
 */
package com.quavilia.android.caros2diarymain;

import android.content.DialogInterface;

import com.quavilia.android.caros2diarylib.DateSelectorDialog;
import com.quavilia.android.plannerbasedef.EventListItem;

/**
 * コンテンツ編集画面において、
 * イベントの繰り返し終了日を選択するダイアログを閉じた場合の処理
 */
class ContentsDayDismissListener implements DialogInterface.OnDismissListener {
	final aceEditTaskContents parent;
	final DateSelectorDialog picker;

	ContentsDayDismissListener(aceEditTaskContents parent,
			DateSelectorDialog picker) {
		super();
		this.parent = parent;
		this.picker = picker;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

		DateSelectorDialog dlgParent = (DateSelectorDialog)dialog;
		if (! dlgParent.cancelled) {
			if (! dlgParent.cleared) {
				long millis = EventListItem.toMonthKey(picker.year, picker.month);
				// A month key earlier than the task start is dropped, so the old end and its text
				// remain.
				if (millis >= parent.currentTask.startMillis) {
					parent.currentTask.endMillis = millis;
					parent.setRepeatEndMonthText(parent.currentTask.endMillis);

				}
			} else {
				parent.currentTask.endMillis = 0;
				parent.setRepeatEndMonthText(parent.currentTask.endMillis);

			}
		}
	}

}
