/*
 * Shows the saved memorial days in a list that always ends with an empty placeholder entry, and
 * lets the user add, edit, copy or delete entries. reloadItems refills the shared items list from
 * PlannerDataManager and then notifies the adapter, so onCreate must build the adapter before the
 * first reload. The options-menu add item and onAddClick both open MemorialDayEditView for a
 * result, and any RESULT_OK return reloads the list. Long-pressing a row opens a context menu
 * whose choice is applied to the MemorialDay at that adapter position.
 */
package com.quavilia.android.caros2diarylib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.plannerbasedef.MemorialDay;

import java.util.ArrayList;

public class MemorialDayListMan extends AdBannerActivity implements MemorialDayAddListener {

	PlannerDataManager pdm;
	/**
	 * Backing list shared with the adapter. reloadItems clears and refills it in place, so the
	 * adapter keeps the same list object.
	 */
	ArrayList items;
	MemorialDayAdapter adapter;

	private ListView listView;
	private android.support.v7.app.ActionBar actionBar;
	private Boolean intentPending = false;
	private Boolean activityStarted = false;
	private Boolean resultPending = false;
	private boolean resumeRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		pdm = PlannerDataManager
				.getInstance(this.getApplicationContext());

		WindowManager mWindow = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display dis = mWindow.getDefaultDisplay();

		setContentView(LayoutIds.memorialday_listview_layout);

		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(0);
		handleIntent(this.getIntent());

		listView = (ListView) findViewById(ViewIds.memorialday_listview);

		Resources r = getResources();
		String titleString = r.getString(StringResourceIds.memorialday_title);
		actionBar.setTitle(titleString);

		items = new ArrayList();
		adapter = new MemorialDayAdapter(this,
				ViewIds.memorialday_listview, items);
		listView.setAdapter(adapter);
		// The adapter must already be attached at this point because reloadItems notifies it;
		// calling this earlier would hit a null adapter.
		reloadItems();

		listView.setOnItemClickListener(new HelpToastItemClickListener(this));

		registerForContextMenu(listView);
	}

	/**
	 * Opens MemorialDayEditView with no extras under request code 1. Unlike edit and copy, it
	 * passes no action code and no MemorialDay.
	 */
	public void releaseResources()
	{
		Intent intent = new Intent(this, MemorialDayEditView.class);
		this.startActivityForResult(intent, 1);
	}

	/**
	 * A null result from loadMemorialDays is treated as an empty list, and the placeholder is then
	 * appended. With 3 stored days the adapter shows 4 rows, the last with id -1; with none it
	 * still shows the single placeholder.
	 */
	final void reloadItems() {
		ArrayList itemList = pdm.loadMemorialDays();
		items.clear();

		if (itemList != null)
			items.addAll(itemList);

		addBlankItem();
		adapter.notifyDataSetChanged();
	}

	private void addBlankItem() {
		MemorialDay blankItem = new MemorialDay();

		// An id of -1 marks the placeholder row that follows the real entries.
		blankItem.id = -1;
		items.add(blankItem);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		intentPending = true;
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		activityStarted = true;
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		activityStarted = true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Only redraws the list from the current items; it does not reload them from storage.
	 */
	protected void destroyAd() {
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// requestCode is not checked, so an OK result from add, edit or copy reloads the list. Any
		// other result code leaves the list unchanged.
		if (resultCode == Activity.RESULT_OK) {
			reloadItems();
		}
	}

	@Override
	protected void onDataTypeUpdated(int dataType, int flags) {
		// The mask test passes when dataType shares any bit with 0xe, so 2, 4 and 8 pass while 1
		// and 16 do not. While the screen is not resumed, the update is only recorded in
		// interactive.
		if ((dataType & 0xe) > 0) {
			if (resumed) {
				if (!isFinishing()) {
				}
			} else {
				interactive = true;
			}
		}
	}

	@Override
	protected void onRefreshed(int refreshState) {
		if (resumed) {
			if (!isFinishing()) {
			}
		} else {
			interactive = true;
		}
	}

	@Override
	protected void onPlanUpdated(int event) {
		if (resumed) {
			if (!isFinishing()) {
			}
		} else {
			interactive = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Both branches where active is set redraw the list, whatever interactive holds.
		if (active && !interactive) {
			destroyAd();
		} else if (active && interactive) {
			destroyAd();
		} else if (!active && interactive) {

		}
	}

	/**
	 * Returns true only for the edit, copy and delete ids, so onContextItemSelected can fall back
	 * to the superclass for anything else. Edit sends the chosen entry with action code 1. Copy
	 * sends a duplicate with action code 2 but still uses request code 1.
	 */
	private boolean handleContextAction(MenuItem item, MemorialDay memDay) {
		int action_code;

		boolean result = true;

		final int id = item.getItemId();

		if (id == ViewIds.edit_memorialday) {
			Intent intent = new Intent(this, MemorialDayEditView.class);

			action_code = 1;
			intent.putExtra("Intent_Action_Code", action_code);
			intent.putExtra("Intent_MemoData", memDay);
			startActivityForResult(intent, action_code);
		} else if (id == ViewIds.copy_memorialday) {
			Intent intent = new Intent(this, MemorialDayEditView.class);

			action_code = 2;
			intent.putExtra("Intent_Action_Code", action_code);

			MemorialDay newMemDay = memDay.copy();

			// The duplicate goes out with id 0, which differs from both the source's id and the
			// placeholder's -1.
			newMemDay.id = 0;
			intent.putExtra("Intent_MemoData", newMemDay);
			startActivityForResult(intent, 1);
		} else if (id == ViewIds.delete_memorialday) {
			confirmDelete(memDay);
		} else {
			result = false;
		}
		return result;
	}

	private void confirmDelete(MemorialDay memDay) {
		// Deletion runs only if the user taps OK, through DeleteConfirmListener with this activity
		// and the entry; cancel just closes the dialog.
		new AlertDialog.Builder(this)
				.setTitle(StringResourceIds.delete_title)
				.setMessage(StringResourceIds.delete_this_memorialday_title)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(android.R.string.ok,
						new DeleteConfirmListener(this, memDay))
				.setNegativeButton(android.R.string.cancel, null).show();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// info.position indexes the adapter rows, and those include the trailing placeholder, so
		// the placeholder can also reach this handler.
		MemorialDay memDay = (MemorialDay) adapter.getItem(info.position);

		if (handleContextAction(item, memDay)) {
			return true;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MenuIds.memorialday_itemmenu, menu);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// Uses the same position lookup as onContextItemSelected, so the header names the
		// long-pressed row.
		MemorialDay memDay = (MemorialDay) adapter.getItem(info.position);

		menu.setHeaderTitle(memDay.title);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MenuIds.ace_memorialdaysview_optionsmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		// handle item selection
		final int id = item.getItemId();

		// The action-bar home arrow behaves exactly like the back key.
		if (id == android.R.id.home) {
			onBackPressed();
			result = true;
		} else {
			result = handleOptionsAction(item);
		}
		return result;
	}

	private boolean handleOptionsAction(MenuItem item) {
		boolean result = false;
		final int id = item.getItemId();

		// Only the add item is handled here; any other id yields false.
		if (id == ViewIds.memorialday_add) {
			this.releaseResources();
			result = true;
		}

		return result;
	}

	@Override
	public void onAddClick() {
		releaseResources();
	}
}
