/*
 * Handles the dismissal of the repeat-end picker. A cancelled dialog changes nothing. A cleared
 * dialog sets endMillis to 0, meaning no end, and refreshes the end-date text. Otherwise the
 * picker's year and month are turned into a key by EventListItem.toWeekKey and stored as the end.
 */
package com.quavilia.android.caros2diarymain;

import android.content.DialogInterface;

import com.quavilia.android.caros2diarylib.DateSelectorDialog;
import com.quavilia.android.plannerbasedef.EventListItem;

/**
 * コンテンツ編集画面において、イベントの繰り返し終了日を選択するダイアログを閉じた場合の処理
 */
class ContentsDateDismissListener implements DialogInterface.OnDismissListener {
	/** 親となる画面 */
	final aceEditTaskContents parent;
	
	/** DateSelectorDialog */
	final DateSelectorDialog picker;

	/**
	 * コンストラクタ
	 * 
	 * @param parent	DateSelectorDialogを割り当てる画面
	 * @param picker	DateSelectorDialog
	 */
	ContentsDateDismissListener(aceEditTaskContents parent,
			DateSelectorDialog picker) {
		super();
		this.parent = parent;
		this.picker = picker;
	}

	/**
	 * <p>
	 * ユーザーによるイベントの繰り返し終了日の選択結果により処理を振り分ける。
	 * </p><p>
	 * <ul>
	 * <li>OK 繰り返し終了日に選択された日付を繰り返し終了日としてイベントデータにインポートする。</li>
	 * <li>Erase 繰り返し終了日をないものとしてイベントデータにインポートする。</li>
	 * <li>Cancel 処理なし。</li>
	 * </ul> 
	 * </p>
	 * 
	 * @param dialog Dismissされたダイアログ
	 * 
	 * @see android.content.DialogInterface.OnDismissListener#onDismiss(android.content.DialogInterface)
	 */
	public void onDismiss(DialogInterface dialog) {

		// The cast assumes this listener is only ever set on a DateSelectorDialog; any other
		// dialog would throw ClassCastException.
		DateSelectorDialog dlgParent = (DateSelectorDialog)dialog;
		if (! dlgParent.cancelled) {
			if (! dlgParent.cleared) {
				long millis = EventListItem.toWeekKey(picker.year, picker.month);
				// A picked end earlier than the task start is silently dropped, leaving the
				// previous endMillis and its text unchanged.
				if (millis >= parent.currentTask.startMillis) {
					parent.currentTask.endMillis = millis;
					parent.setRepeatEndDateText(parent.currentTask.endMillis);

				}
			} else {
				parent.currentTask.endMillis = 0;
				parent.setRepeatEndDateText(parent.currentTask.endMillis);

			}
		}
	}
}
