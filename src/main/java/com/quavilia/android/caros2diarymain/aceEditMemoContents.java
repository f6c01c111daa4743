/*
 * Lets the user create a memo, or edit one passed in the launching intent, then saves it through
 * the planner store or deletes it after a confirmation dialog. onCreate reads the intent first,
 * because isEditMode decides whether the fields are prefilled, which title is shown and whether
 * delete is offered. Save and delete can be reached from the on-screen buttons and from the
 * options menu, and both routes call the same two methods. A successful save bumps a per-kind
 * counter in shared preferences, sends an analytics event, returns RESULT_OK and finishes.
 */
package com.quavilia.android.caros2diarymain;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quavilia.android.calendar.AppUtils;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.caros2diarylib.AdBannerActivity;
import com.quavilia.android.caros2diarylib.LayoutIds;
import com.quavilia.android.caros2diarylib.MenuIds;
import com.quavilia.android.caros2diarylib.StringResourceIds;
import com.quavilia.android.caros2diarylib.ViewIds;
import com.quavilia.android.plannerbasedef.MemoInfo;
import com.quavilia.android.plannerbasedef.PrefsHelper;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.Calendar;

/**
 * メモ編集画面
 */
public class aceEditMemoContents extends AdBannerActivity implements View.OnClickListener {

	private ActionBar actionBar;

	// var
	PlannerDataManager store = null;
	private Boolean intentLoaded = false;
	private Boolean dirty = false;
	private Boolean busy = false;

	// default data
	MemoInfo memo = new MemoInfo();

	// interface parts
	EditText titleEditText;
	EditText contentEditText;
	private LinearLayout confirmButton;
	private LinearLayout deleteButton;
	
	// ダイアログ処理
	private DialogInterface.OnClickListener deleteListener = new EditMemoDeleteListener(this);

	/**
	 * Set only by loadMemoFromIntent: true when an existing memo arrived in the intent, false for
	 * a new memo.
	 */
	boolean isEditMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);   
		setContentView(LayoutIds.ace_edit_memo_contents_with_button);

		actionBar =  getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(0);
		
		store = PlannerDataManager.getInstance(getApplicationContext());

		// インテントからのリソースを読み込む
		loadMemoFromIntent(getIntent());

		titleEditText = (EditText)findViewById(ViewIds.Title_EditText);
		contentEditText = (EditText)findViewById(ViewIds.Content_EditText);
		confirmButton = (LinearLayout)findViewById(ViewIds.bt_confirm);
		deleteButton = (LinearLayout)findViewById(ViewIds.bt_delete);
		
		// 編集画面へ
		getResources();
		// isEditMode was set by loadMemoFromIntent above; in new mode the two fields are left
		// untouched.
		if (isEditMode) {
			// 編集処理
			titleEditText.setText(memo.title);
			contentEditText.setText(memo.content);
			actionBar.setTitle(StringResourceIds.memo_edit_title);
		} else {
			actionBar.setTitle(StringResourceIds.memo_input_title);
		}
		
		confirmButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
    	// 新規登録のときは削除非活性
    	if (!isEditMode) {
    		// Disabled here and also removed from the options menu in onCreateOptionsMenu, so a
    		// memo that was never saved offers no delete action.
    		deleteButton.setEnabled(false);
    	}
	}

	/**
	 * Saves the memo from the two fields. An empty title shows a toast and returns with the screen
	 * still open, while empty content is stored as an empty string.
	 */
	private void releaseResources() {

		memo.title = titleEditText.getText().toString();
		memo.content = contentEditText.getText().toString();
		
		if (memo.title == null || memo.title.length() < 1) {
			Toast.makeText(this, StringResourceIds.msg_memo_input_title, Toast.LENGTH_SHORT).show();
			return;
		}

		if (memo.content == null || memo.content.length() < 1) {
			memo.content = "";
		}

		SharedPreferences prefs = PrefsHelper.getPrefs(this);
		SharedPreferences.Editor editor = prefs.edit();
		
		// Both counters are read even though only one is incremented, because their sum decides
		// the usage report below.
		long cntNewMemo = prefs.getLong("Calendar_Public_Memo_New", 0);
		long cntUpdateMemo = prefs.getLong("Calendar_Public_Memo_Update", 0);

		if (isEditMode) {
			cntUpdateMemo++;
			editor.putLong("Calendar_Public_Memo_Update", cntUpdateMemo);
			editor.commit();

		    EasyTracker.getInstance(this).send(MapBuilder.createEvent("content_action", "memo", "update", Long.valueOf(cntUpdateMemo)).build());

			memo.modifiedAt = Calendar.getInstance().getTimeInMillis();
			// updateMemo signals failure with a negative result, and saveMemo with zero or less.
			// On failure the method returns before setResult and finish, so the screen stays open.
			if (store.dao.updateMemo(memo) < 0) return;
		} else {
			cntNewMemo++;
			editor.putLong("Calendar_Public_Memo_New", cntNewMemo);
			editor.commit();

		    EasyTracker.getInstance(this).send(MapBuilder.createEvent("content_action", "memo", "new", Long.valueOf(cntNewMemo)).build());

			// A new memo gets equal created and modified times, done set to true and no alarm.
			memo.createdAt  = Calendar.getInstance().getTimeInMillis();
			memo.modifiedAt = memo.createdAt;
			memo.done = true;
			memo.alarmOn = false;
			if (store.dao.saveMemo(memo) <= 0) return;
		}
		
		// A report is sent whenever the combined count is a multiple of three. For example, new=2
		// and update=1 give 3 % 3 == 0 and a report, while a sum of 4 sends none.
		if ((cntNewMemo + cntUpdateMemo) % 3 == 0) {
			AppUtils.reportUsage(this, "SaveMemo", String.format("MemoNew:%d,  MemoUpdate:%d", cntNewMemo, cntUpdateMemo), null, null, null, null);
		}

		Intent ret = new Intent();
		setResult(RESULT_OK, ret);
		prepareForLaunch();
		finish();
	}

	/**
	 * Only asks for confirmation; deleteListener handles the OK button, and cancel just closes the
	 * dialog.
	 */
	private void destroyAd() {

		// 確認ダイアログを表示
		new AlertDialog.Builder(this)
			.setTitle(StringResourceIds.delete_title)
			.setMessage(StringResourceIds.delete_this_memo_title)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setPositiveButton(android.R.string.ok, deleteListener)
			.setNegativeButton(android.R.string.cancel, null)
			.show();

	}

	/**
	 * 内容編集の開始: moves the input focus to the content field.
	 */
	void startContentsEdit() {
		contentEditText.requestFocus();
	}

	/**
	 * 更新リクエストに対する処理
	 */
	private void loadMemoFromIntent(Intent intent) {
		// Reset first, so an intent without the edit flag, or with the flag but no memo, keeps the
		// default empty MemoInfo in new mode.
		isEditMode = false;

		if (intent.getBooleanExtra("Intent_Action_Edit", false)) {
			// 既存データの編集への切り替え
			MemoInfo editMemo = intent.getParcelableExtra("Intent_MemoData");
			if (editMemo != null) {
				memo = editMemo;
				isEditMode = true;
			}
		}
		intentLoaded = true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MenuIds.ace_memo_contents_menu, menu);
		// Mirrors the disabled delete button in onCreate, so a new memo offers no delete in the
		// menu either.
		if (!isEditMode) {
			menu.removeItem(ViewIds.option_delete);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == ViewIds.option_save) {
			releaseResources();
		} else if(id == ViewIds.option_delete) {
			destroyAd();
		} else if (id == android.R.id.home) {
			// prepareForLaunch runs before leaving, as it does on the save path.
			prepareForLaunch();
			onBackPressed();
		} else {
		    return super.onOptionsItemSelected(item);
		}
		
		return true;
	}

	@Override
	public void onClick(View v) {
		// Gives the on-screen buttons the same actions as the save and delete menu items.
		int id = v.getId();
		if (id == ViewIds.bt_confirm) {
			releaseResources();
		} else if (id == ViewIds.bt_delete) {
			destroyAd();
		} 
	}

}
