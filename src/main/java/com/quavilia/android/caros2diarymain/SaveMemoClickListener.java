/*
 * Save button handler for the memo edit screen: it copies the title and content fields into the
 * memo and rejects an empty title with a toast. Otherwise it first bumps a per-kind counter in
 * preferences and sends an analytics event, then updates the memo when isEditMode is set or
 * inserts it as new. Every third combined save sends a usage report, and a successful save returns
 * RESULT_OK and closes the screen.
 */
package com.quavilia.android.caros2diarymain;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.quavilia.android.cache.SqlDbManager;
import com.quavilia.android.caros2diarylib.StringResourceIds;
import com.quavilia.android.plannerbasedef.CrashReporter;
import com.quavilia.android.plannerbasedef.PrefsHelper;
import com.quavilia.android.calendar.AppUtils;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.Calendar;

class SaveMemoClickListener implements android.view.View.OnClickListener {

	final aceEditMemoContents activity;
	
	/**
	 * コンストラクタ.
	 */
    SaveMemoClickListener(aceEditMemoContents c) {
        activity = c;
    }

	/**
	 * 保存ボタン押下時処理.
	 */
	public void onClick(View view) {
		//	タイトル及び入力欄の取得
		activity.memo.title = activity.titleEditText.getText().toString();
		activity.memo.content = activity.contentEditText.getText().toString();
		//	タイトル必須
		if (activity.memo.title == null
			|| activity.memo.title.length() < 1){
			//	メッセージ要求
			Toast.makeText(activity, StringResourceIds.msg_memo_input_title, Toast.LENGTH_SHORT).show();
		}
		else{
			if (activity.memo.content == null
				|| activity.memo.content.length() < 1){
				activity.memo.content = "";
			}
			//	メモ情報の登録
			SharedPreferences pref = PrefsHelper.getPrefs(activity);
			SharedPreferences.Editor editor = pref.edit();
			// Both counters are read before branching because the report test below needs their
			// sum; absent keys start at 0.
			long lnewmemocount = pref.getLong("Calendar_Public_Memo_New", 0);
			long lupdatememocount = pref.getLong("Calendar_Public_Memo_Update", 0);				
			
			if (activity.isEditMode){
				//	修正
				lupdatememocount++;
				// The counter is committed before the database write, so it grows even when the
				// save then fails.
				editor.putLong("Calendar_Public_Memo_Update", lupdatememocount);
				editor.commit();

				EasyTracker atracker = EasyTracker.getInstance(activity);
				atracker.send(MapBuilder.createEvent("content_action",
						"memo", "update", lupdatememocount).build());

				synchronized (CrashReporter.LOCK) {
					activity.memo.modifiedAt = Calendar.getInstance().getTimeInMillis();
					SQLiteDatabase db = SqlDbManager.getInstance(activity.getApplicationContext(),
							"tasknote53.db", 22)
							.getDatabase();
					// The database steps follow the same order as the delete handler: open,
					// onCreate, save, release on success, and onUpgrade in finally, all under
					// CrashReporter.LOCK.
					SqlDbManager.getInstance(activity.getApplicationContext(),
							"tasknote53.db", 22)
							.onCreate(db);
					try {
						activity.store.dao.saveMemoInDb(db, activity.memo);
						SqlDbManager.getInstance(activity.getApplicationContext(),
							"tasknote53.db", 22)
								.release();
					} catch (Exception e) {
						// A failed update is logged and the screen stays open so the edits are
						// kept.
						String sExceptionName = String
								.format("Exception 10");
						AppUtils.logError(activity.getApplicationContext(),
								e, sExceptionName);
						// This return skips the usage report and finish; the finally block still
						// calls onUpgrade.
						return;
					} finally {
						SqlDbManager.getInstance(activity.getApplicationContext(),
							"tasknote53.db", 22)
							.onUpgrade(db);
					}
				}				
			}
			else{
				//	新規登録
				lnewmemocount++;
				editor.putLong("Calendar_Public_Memo_New", lnewmemocount);
				editor.commit();

				EasyTracker atracker = EasyTracker.getInstance(activity);
				atracker.send(MapBuilder.createEvent("content_action",
						"memo", "new", lnewmemocount).build());

				activity.memo.createdAt = Calendar.getInstance().getTimeInMillis();
				activity.memo.modifiedAt = activity.memo.createdAt;
				activity.memo.done = true;
				activity.memo.alarmOn = false;
				// A result of zero or less leaves the screen open and skips the report, though the
				// new-memo counter was already committed.
				if (activity.store.dao.saveMemo(activity.memo) <= 0) return;
			}

			// The sum uses the counter just incremented. For example, new 4 and update 2 give 6,
			// which divides by 3, so a report is sent; 4 and 3 give 7, so none is sent.
			if (((lnewmemocount + lupdatememocount) % 3) == 0) {
				// 集計レポート送出
				String sMessage = String.format(
						"MemoNew:%d,  MemoUpdate:%d",
						lnewmemocount, lupdatememocount);
				AppUtils.reportUsage(activity,
						"SaveMemo", sMessage, null, null, null, null);
			}

			//	画面抜け
			Intent iargument = new Intent();
			activity.setResult(Activity.RESULT_OK, iargument);
			activity.prepareForLaunch();
			activity.finish();
		}
		return;
	}
}
