/*
 * Shows and edits the list of calendars. buildCalendarItems turns a calendar list into grouped
 * header and calendar rows, and the adapter shows listItems, the same list object that the add and
 * remove paths change directly. Row buttons are routed through onClick by their tags to the add
 * dialog, the holiday picker or the delete checks, and a tapped row opens CalendarEditDialog. The
 * database writes here take CrashReporter.LOCK, bracket the work with the manager's onCreate and
 * onUpgrade calls, then notify the data manager and request a sync. pendingToggleView links a
 * disabled Delete button to the dialog listeners that re-enable it.
 */
package com.quavilia.android.caros2diarymain;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavilia.android.cache.SqlDbManager;
import com.quavilia.android.calendar.AppUtils;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.caros2diarylib.ArrayResIds;
import com.quavilia.android.caros2diarylib.BaseActivity;
import com.quavilia.android.caros2diarylib.BradadexStaticData;
import com.quavilia.android.caros2diarylib.LayoutIds;
import com.quavilia.android.caros2diarylib.StringResourceIds;
import com.quavilia.android.caros2diarylib.ViewIds;
import com.quavilia.android.plannerbasedef.CalendarConfig;
import com.quavilia.android.plannerbasedef.CrashReporter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows every calendar as a flat list of header rows (kind 0) and calendar rows (kind 1).
 * backEnabled asks for a full reload and homeEnabled for a redraw only; refreshOptions acts
 * on them.
 */
public class CalendarListFragment extends BaseDiaryActivity 
		implements View.OnClickListener , AdapterView.OnItemClickListener ,
		AdapterView.OnItemLongClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Wraps listItems; after changing that list, call notifyDataSetChanged so the rows redraw.
	 */
	ItemListAdapter calendarAdapter;
	private ListView listView;
	/**
	 * The Delete view that is disabled while a delete dialog is up. The Reenable listeners turn it
	 * back on and set this field to null, so it is re-enabled at most once.
	 */
	View pendingToggleView = null;
	/**
	 * Raw list of ListItem rows shared by reference with the adapter. AddCalendarOkListener
	 * inserts into it and removeCalendarAt removes from it, so its indexes are the adapter
	 * positions carried in the button tags.
	 */
	ArrayList listItems = new ArrayList();
	/**
	 * Row index recorded when the holiday picker opens; HolidayImportListener adds one to it on
	 * OK.
	 */
	int holidayInsertPosition;
	/**
	 * Picker choice, starting at 0. Because it is a field it keeps the last choice, which the next
	 * picker shows preselected.
	 */
	int selectedHolidayIndex;
	
	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
	}
	
	/**
	 * Builds the view, binds the adapter to listItems and starts an initial LoadEventsTask. It
	 * then clears both refresh flags, so the following refreshOptions does not reload again at
	 * once.
	 */
	@Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	((android.support.v7.app.AppCompatActivity) k()).getSupportActionBar().setTitle(StringResourceIds.option_caroscal_calman);

         final View rootView = inflater.inflate(
                LayoutIds.editcalendars_fragment, container, false);
         
         listView = (ListView)rootView.findViewById(ViewIds.displaycalendars_listview);
				
 		 calendarAdapter = new ItemListAdapter(k(), this, 
 				LayoutIds.displaycalendar_list_items_layout, listItems);
 		listView.setAdapter(calendarAdapter);

		listView.setOnItemClickListener(this);
		
		new LoadEventsTask(this, k().getApplicationContext()).execute();

         backEnabled = false;
         homeEnabled = false;

         return rootView;
	}
    
	@Override
	public void v() {
		super.v();
		
		// Applies any refresh that backEnabled or homeEnabled has marked.
		refreshOptions();
	}
	 /**
	  * Reloads at once when the check passes. Otherwise it only marks backEnabled, so the next
	  * refreshOptions reloads.
	  */
	 @Override
	 public void handleChange(int handleChange) {
	    	if (s()) {
				new LoadEventsTask(this, k().getApplicationContext()).execute();
	    	} else {
	         backEnabled = true;
	    	}
	 }

	 @Override
	 public void onRefreshAction() {
	 }

	 @Override
	 public void checkPendingChanges() {
	 }

    /**
     * A reload takes priority. With both flags set only LoadEventsTask runs, because the notify
     * call is in the else branch; both flags are cleared either way.
     */
    @Override
    public void refreshOptions() {
        if (backEnabled) {
			new LoadEventsTask(this, k().getApplicationContext()).execute();
        } else
        if (homeEnabled) {
        	calendarAdapter.notifyDataSetChanged();
        }
        
    	backEnabled = false;
    	homeEnabled = false;
		
    }
    /**
     * Returns rows in a fixed section order: an optional whole-selection row, local calendars,
     * memorial days, holiday calendars, then synced calendars grouped by account when
     * calSyncEnabled. With includeHeaders each of the first three sections gets a header even when
     * it is empty; without it, a header is added only before that section's first calendar. The
     * sort is done in place, so the caller's list is reordered, and a null calId throws.
     */
    static public ArrayList buildCalendarItems(Context context, ArrayList calendars,
    		boolean includeWholeSelect, boolean includeHeaders) {
    	ArrayList items = new ArrayList();
    	PlannerDataManager plannerDataManager = PlannerDataManager.getInstance(context.getApplicationContext());
    	
        if (includeWholeSelect) {
        	ListItem item = new ListItem();
        	item.kind = 1;
        	item.sortOrder = 0;
        	item.title = context.getString(StringResourceIds.calendar_whole_selection);
        	// set default values i.e. visible==true 
        	item.color = new CalendarConfig();
        	item.color.visible = true;
        	item.color.showWeekNumbers = false;
        	items.add(item);
        }

    	
		// Sorting by account and then name sets the order inside each section and keeps each
		// account's synced calendars adjacent, which the per-account headers below depend on.
		Collections.sort(calendars, new CalendarComparator());

        boolean calendarHeaderFlag = false;
        if (includeHeaders) {
	        ListItem item = new ListItem();
        	item.kind = 0;
	        item.sortOrder = 1;
        	item.title = context.getString(StringResourceIds.calendar_caros_calendar);
        	items.add(item);
        	calendarHeaderFlag = true;
        }
		for (CalendarConfig cal : (ArrayList<CalendarConfig>)calendars) {
			if (cal.calId.endsWith("CA")) {  // local calendars
				// exclude holiday calendars
				int calNum = plannerDataManager.parseCalendarId(cal.calId);  
				// Numbers 1001 to 1999 mark holiday calendars: a calendar numbered 1500 is skipped
				// here and listed in the third section, while one numbered 7 is listed here.
				if (calNum >= 1001 && 
					calNum <= 1999)  {
					continue;
				}
				if (calendarHeaderFlag == false) {
			        ListItem item = new ListItem();
		        	item.kind = 0;
			        item.sortOrder = 1;
		        	item.title = context.getString(StringResourceIds.calendar_caros_calendar);
		        	items.add(item);
		        	calendarHeaderFlag = true;
				}
		        ListItem item = new ListItem();
	        	item.kind = 1;
		        item.sortOrder = 1;
	        	item.color = cal;
	        	items.add(item);
			}
		}
		
		boolean memorialHeaderFlag = false;
		if (includeHeaders) {
	        ListItem item = new ListItem();
        	item.kind = 0;
	        item.sortOrder = 2;
        	item.title = context.getString(StringResourceIds.calendar_memorialdays);
        	items.add(item);
        	memorialHeaderFlag = true;
		}
		for (CalendarConfig cal : (ArrayList<CalendarConfig>)calendars) {
			if (cal.calId.endsWith("MD")) {  // memorial days
				if (memorialHeaderFlag == false) {
			        ListItem item = new ListItem();
		        	item.kind = 0;
			        item.sortOrder = 2;
		        	item.title = context.getString(StringResourceIds.calendar_memorialdays);
		        	items.add(item);
		        	memorialHeaderFlag = true;
				}
		        ListItem item = new ListItem();
	        	item.kind = 1;
		        item.sortOrder = 2;
	        	item.color = cal;
	        	items.add(item);
			}
		}
		
    		
		boolean holidayHeaderFlag = false;
        if (includeHeaders) {
	        ListItem item = new ListItem();
        	item.kind = 0;
	        item.sortOrder = 3;
        	item.title = context.getString(StringResourceIds.calendar_holidays);
        	items.add(item);
        	holidayHeaderFlag = true;
        }
		for (CalendarConfig cal : (ArrayList<CalendarConfig>)calendars) {
			if (cal.calId.endsWith("CA")) {  // local calendars
				// include holiday calendars only
				int calNum = plannerDataManager.parseCalendarId(cal.calId);  
				if (calNum >= 1001 && 
					calNum <= 1999)  {
					if (holidayHeaderFlag == false) {
				        ListItem item = new ListItem();
			        	item.kind = 0;
				        item.sortOrder = 3;
			        	item.title = context.getString(StringResourceIds.calendar_holidays);
			        	items.add(item);
			        	holidayHeaderFlag = true;
					}
			        ListItem item = new ListItem();
		        	item.kind = 1;
			        item.sortOrder = 3;
		        	item.color = cal;
		        	items.add(item);
				}
			}
		}

    	
    	
    	// Synced calendars appear only when calendar sync is on. currentCal.account starts empty,
    	// so a header is added whenever the account changes: accounts A, A, B give header A, two
    	// rows, header B, one row. An empty account name sorts first and so gets no header.
    	if (plannerDataManager.calSyncEnabled) {
    		CalendarConfig currentCal = new CalendarConfig();
    		currentCal.account = "";
    		for (CalendarConfig cal : (ArrayList<CalendarConfig>)calendars) {
    			if (cal.calId.endsWith("GG")) {
    				if (! currentCal.account.equals(cal.account)) {
    					ListItem item = new ListItem();
    					item.kind = 0;
    					item.sortOrder = 4;
            			item.title = cal.account;
            			items.add(item);
            			currentCal.account = cal.account;
    				}
    				
			        ListItem item = new ListItem();
		        	item.kind = 1;
			        item.sortOrder = 4;
		        	item.color = cal;
		        	items.add(item);
    			}
    		}
    	}
    	return items;
    }
	//
	// save the calendar's display flag to the calendar table.
	//
	private void saveCalendarDisplay(CalendarConfig cal, boolean displayed) {
		// The displayed flag is kept in showWeekNumbers, and that field is what gets written to
		// cal_display as 1 or 0.
		cal.showWeekNumbers = displayed;				
		
		PlannerDataManager plannerDataManager = PlannerDataManager.getInstance(k().getApplicationContext());
		// make sure that there is no concurrent use
    	synchronized (CrashReporter.LOCK) {
            ContentValues values = new ContentValues();
            values.put("cal_display", cal.showWeekNumbers ? 1 : 0);
			SQLiteDatabase db = SqlDbManager.getInstance(k().getApplicationContext(), "tasknote53.db", 22).getDatabase();
            SqlDbManager.getInstance(k().getApplicationContext(), "tasknote53.db", 22).onCreate(db);
	        try {
    	        // The row is matched by comCalId, not by calId.
    	        plannerDataManager.dao.updateCalendarRow(db, values, cal.comCalId);
           		SqlDbManager.getInstance(k().getApplicationContext(), "tasknote53.db", 22).release();
	        } catch (Exception ex) {
	        	String errstr = String.format("Exception 10");
	            AppUtils.logError(k().getApplicationContext(), ex, errstr);
	        } finally {
	       		SqlDbManager.getInstance(k().getApplicationContext(), "tasknote53.db", 22).onUpgrade(db);
	        }
	        // These run even if the update threw, because the exception is only logged.
	        plannerDataManager.onDataChanged();
	        plannerDataManager.refreshStoreFrom(k().getApplicationContext());
        	BaseActivity.requestDataTypeSync(k(), 255);
    	}
	    // Started after the lock has been released.
	    plannerDataManager.dao.startRefreshThread(false);
	}
	
	/**
	 * Synced calendars are changed through the calendar syncer rather than the local table, then
	 * reloaded; this path takes no lock.
	 */
	private void setCalendarSyncEnabled(CalendarConfig cal, boolean enabled) {
		PlannerDataManager plannerDataManager = PlannerDataManager.getInstance(k().getApplicationContext());
		long id = plannerDataManager.parseCalendarId(cal.calId);
		plannerDataManager.calendarSyncer.updateCalendarFlags(true, enabled, id);

		plannerDataManager.reloadGoogleCalendars();
		plannerDataManager.onDataChanged();
		BaseActivity.requestDataTypeSync(k(), 255);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    	// The tag holds the row's adapter position; a view with no tag is ignored.
    	Integer indexObj = (Integer) buttonView.getTag();
    	if (indexObj != null) {
    		int index = indexObj.intValue();
    		ListItem item = (ListItem)calendarAdapter.getItem(index);
    		// The in-memory flag changes for every suffix, but only CA, MD and GG calendars are
    		// stored.
    		item.color.showWeekNumbers = isChecked;						
    		if (item.color.calId.endsWith("CA") || item.color.calId.endsWith("MD")) {
    			saveCalendarDisplay(item.color, isChecked);
    		} else if (item.color.calId.endsWith("GG")) {
    			setCalendarSyncEnabled(item.color, isChecked);
    		}
    	}
	}
	/**
	 * Opens a dialog without a title for the new calendar's name; AddCalendarOkListener receives
	 * position and inserts the new row at position+1.
	 */
	private void showAddCalendarDialog(int position) {
		final Dialog dialog;
		
		dialog = new Dialog(k());

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutIds.msgandeditview_newdlg);
        TextView title_text = (TextView)dialog.findViewById(ViewIds.dlg_maintitle);
		title_text.setText(StringResourceIds.configitems_calendaradd_dlgtitle);
		TextView msg_text = (TextView)dialog.findViewById(ViewIds.msg_text);
		msg_text.setText(StringResourceIds.configitems_calname_input);

		final EditText edit_text  = (EditText)dialog.findViewById(ViewIds.edit_text);
		
		Button ok   = (Button)dialog.findViewById(ViewIds.ok_bt);	
		Button cancel  = (Button)dialog.findViewById(ViewIds.cancel_bt);	

		ok.setOnClickListener(new AddCalendarOkListener(this, edit_text, position, dialog));

		cancel.setOnClickListener(new DialogCancelListener(this, dialog));

        dialog.show();
	}


	/**
	 * Decides whether the calendar at index may be deleted and opens the matching dialog. Only
	 * non-holiday local calendars go through the count check, so the last such calendar cannot be
	 * removed; holiday, memorial-day and synced calendars go straight to the task count. If the
	 * calendar has tasks, the warning dialog states the count; otherwise a plain confirm dialog
	 * opens.
	 */
	private void confirmDeleteCalendar(int index) {
		
		ListItem item = (ListItem)calendarAdapter.getItem(index);
		CalendarConfig cal = item.color;
		PlannerDataManager plannerDataManager = PlannerDataManager.getInstance(k().getApplicationContext());
		if (cal.calId.endsWith("CA")) {
				int calNum = plannerDataManager.parseCalendarId(cal.calId);
				if (calNum >= 1001 && 
					calNum <= 1999)  {
					// nothing
				} else {
					int calendarCount = 0;
	            	ArrayList calendars = plannerDataManager.dao.getLocalCalendars(k().getApplicationContext());
		            for (CalendarConfig calItem : (ArrayList<CalendarConfig>)calendars) {
			            // Counts the local calendars whose number is outside 1001-1999. Example:
			            // one local calendar plus two holiday calendars gives 1, so deletion is
			            // refused.
			            calNum = plannerDataManager.parseCalendarId(calItem.calId);
		            	if (!(calNum >= 1001 &&
		            			calNum <= 1999)) {
		            		calendarCount++;
		            	}
	            	}
	            	if (calendarCount <= 1) {
	            		showCannotDeleteDialog(cal);
	            		return;
	            	}
				}
		}
		int taskCount = plannerDataManager.countTasks(cal.calId); 
		if (taskCount > 0) {
			showDeleteWarningDialog(index, taskCount);
		} else {
			showDeleteConfirmDialog(index);
		}
	}
	/**
	 * Shown instead of any delete dialog when the target is the last non-holiday local calendar;
	 * displayName fills the message.
	 */
	private void showCannotDeleteDialog(CalendarConfig cal) {
        AlertDialog.Builder builder = new AlertDialog.Builder(k());
        
        builder.setTitle(StringResourceIds.configitems_deldlg_title);
        String message = l().getString(StringResourceIds.configitems_deldlg_cant_message, cal.displayName);
        builder.setMessage(message);

        builder.setPositiveButton(StringResourceIds.button_confirm, new ReenableClickListener(this));
        builder.setOnCancelListener(new ReenableCancelListener(this));

        builder.show();
	}
	
	@SuppressLint("NewApi")
	private void showDeleteWarningDialog(int index, int taskCount) {
		ListItem item = (ListItem)calendarAdapter.getItem(index);
		CalendarConfig cal = item.color;
		AlertDialog.Builder builder = BradadexStaticData.createAlertDialog(k(),StringResourceIds.configitems_deldlg_title);
		
		builder.setTitle(StringResourceIds.configitems_deldlg_title);
        String format=l().getString(StringResourceIds.configitems_msg_for_warn_removecal);
        // The format string takes the calendar name first and the task count second.
        String message = String.format(format, cal.displayName, taskCount);
        builder.setMessage(message);

        builder.setPositiveButton(StringResourceIds.button_confirm, new DeleteItemClickListener(this, index));
        builder.setNegativeButton(StringResourceIds.button_cancel, new ReenableClickListener(this));
		// AlertDialog.Builder.setOnDismissListener exists from API 17, hence the SuppressLint;
		// older versions get only a cancel listener.
		if (Build.VERSION.SDK_INT >= 17) {
	        builder.setOnDismissListener(new ReenableDismissListener(this));
		} else {
	        builder.setOnCancelListener(new ReenableCancelListener(this));
		}
        builder.show();
	}
	
	
	@SuppressLint("NewApi")
	private void showDeleteConfirmDialog(int index) {
		ListItem item = (ListItem)calendarAdapter.getItem(index);
		CalendarConfig cal = item.color;
		AlertDialog.Builder builder = BradadexStaticData.createAlertDialog(k(), StringResourceIds.configitems_deldlg_title);

        String msg = cal.displayName + l().getString(StringResourceIds.configitems_msg_for_removecal);;
        builder.setMessage(msg);

        builder.setPositiveButton(StringResourceIds.button_delete, new DeleteItemClickListener2(this, index));
        builder.setNegativeButton(StringResourceIds.button_cancel, new ReenableOnCancelClickListener(this));
		if (Build.VERSION.SDK_INT >= 17) {
	        // From API 17 the Delete view is re-enabled on every dismissal, including after Delete
	        // is chosen. Below that, only a cancel (back key or outside touch) or the Cancel
	        // button re-enables it.
	        builder.setOnDismissListener(new ReenableOnDismissListener(this));
		} else {
	        builder.setOnCancelListener(new ReenableOnCancelListener(this));
		}
        builder.show();
	}

	/**
	 * Removes the row at index from listItems, then deletes the calendar's tasks and its row under
	 * the lock. index must be a position in listItems, which is the adapter's list; the adapter is
	 * not notified here.
	 */
	void removeCalendarAt(int index) {
		PlannerDataManager plannerDataManager = PlannerDataManager.getInstance(k().getApplicationContext());
		// make sure that there is no concurrent use
    	synchronized (CrashReporter.LOCK) {
			ListItem item = (ListItem)listItems.remove(index);
			CalendarConfig cal = item.color;
				SQLiteDatabase db = SqlDbManager.getInstance(k().getApplicationContext(), "tasknote53.db", 22).getDatabase();
	            SqlDbManager.getInstance(k().getApplicationContext(), "tasknote53.db", 22).onCreate(db);
		        try {
	    	        // Tasks are removed before the calendar row; tasks are matched by calId and
	    	        // the row by comCalId.
	    	        plannerDataManager.dao.deleteTasksInCalendar(db, plannerDataManager.defaultFolderNum, cal.calId);
	    	        plannerDataManager.dao.deleteCalendar(db, cal.comCalId);
		            SqlDbManager.getInstance(k().getApplicationContext(), "tasknote53.db", 22).release();
		        } catch (Exception ex) {
		        	String errstr = String.format("Exception 10");
		            AppUtils.logError(k().getApplicationContext(), ex, errstr);
		        } finally {
		        	SqlDbManager.getInstance(k().getApplicationContext(), "tasknote53.db", 22).onUpgrade(db);
		        }
		        plannerDataManager.onDataChanged();
		        plannerDataManager.refreshStoreFrom(k().getApplicationContext());
	        	BaseActivity.requestDataTypeSync(k(), 255);
		}
	}
	
	/**
	 * The display-name and file-name arrays are parallel: entry i of one matches entry i of the
	 * other, and both listeners index them with selectedHolidayIndex.
	 */
	private void showHolidayImportDialog(int position) {
		Resources r = l();
		final String displayholidaylist[] = r.getStringArray(ArrayResIds.national_holidays_list_displayname);
		final String fileholidaylist[]    = r.getStringArray(ArrayResIds.national_holidays_list_filename);
		holidayInsertPosition = position;
	    AlertDialog.Builder builder = new AlertDialog.Builder(k());
	    builder.setTitle(StringResourceIds.calendar_add_holidays)
	           .setSingleChoiceItems(displayholidaylist, selectedHolidayIndex, new HolidaySelectListener(this))
	           .setPositiveButton(StringResourceIds.button_ok, new HolidayImportListener(this, displayholidaylist, fileholidaylist))
	           .setNegativeButton(StringResourceIds.button_cancel, new CancelDialogListener(this));
	    AlertDialog dialog = builder.create();
	    dialog.show();
	}
	
	void importHolidays(String filename, String name) {
    	// Starts HolidayImportTask with the file name, two fixed strings and the display name, in
    	// that order.
    	new HolidayImportTask(this, k()).execute(filename, "Task_Holidays", "0", name);
	}
    /**
     * Used for holiday rows. confirmDeleteCalendar skips the count check for holiday ids and
     * returns as soon as a dialog is shown, so the store refresh and the sync request run before
     * the user answers.
     */
    private void deleteCalendarAndRefresh(int index) {
    	PlannerDataManager plannerDataManager = PlannerDataManager.getInstance(k().getApplicationContext());
        confirmDeleteCalendar(index);
        plannerDataManager.refreshStore();
        BaseActivity.requestDataTypeSync(k(), 255);
    }

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean b(MenuItem item) {
		return super.b(item);
	}

	/**
	 * Each button carries a command tag, a row kind in TAG_Param1 (1 for a calendar, 3 for
	 * holidays) and a position in TAG_Param2; other kinds do nothing.
	 */
	@Override
	public void onClick(View v) {
		String command = (String) v.getTag(ViewIds.TAG_Command);
		if (command.equals("Add")) {
			int itemKindParam1 = (Integer)v.getTag(ViewIds.TAG_Param1);
			if (itemKindParam1 == 1) {
				int position = (Integer)v.getTag(ViewIds.TAG_Param2);
				showAddCalendarDialog(position); 
			} else if (itemKindParam1 == 3) {
				int position = (Integer)v.getTag(ViewIds.TAG_Param2);
				showHolidayImportDialog(position);
			}
		} else if (command.equals("Delete")) {
			// Kept so the dialog listeners can re-enable this exact view afterwards.
			pendingToggleView = v;
			pendingToggleView.setEnabled(false); // disable it while showing confirm dialog
			int itemKindParam1 = (Integer)v.getTag(ViewIds.TAG_Param1);
			if (itemKindParam1 == 1) {
				int position = (Integer)v.getTag(ViewIds.TAG_Param2);
				confirmDeleteCalendar(position);
			} else if (itemKindParam1 == 3) {
				int position = (Integer)v.getTag(ViewIds.TAG_Param2);
				deleteCalendarAndRefresh(position);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		ListItem item = (ListItem)calendarAdapter.getItem(position);
		if (item != null) {
            android.support.v4.app.FragmentTransaction ft = k().getSupportFragmentManager().beginTransaction();
            // Any edit dialog already shown under this tag is removed in the same transaction, so
            // at most one is open.
            Fragment prev = m().findFragmentByTag("edit_calendar_Dialog");
            if (prev != null) {
                ft.remove(prev);
            }

            CalendarEditDialog newFragment = CalendarEditDialog.newInstance(item);
            newFragment.show(ft, "edit_calendar_Dialog");
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		// Returning false leaves the long click unconsumed.
		return false;
	}
}
