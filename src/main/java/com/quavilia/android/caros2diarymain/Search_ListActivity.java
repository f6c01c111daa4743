/*
 * Searches entries by text within a chosen set of calendars and shows the matches in a list. The
 * shared singleton searchData holds the mode (sessionCount), the selected calendars (fileList) and
 * the query text (userName). onCreate checks the selection against the calendars that still exist
 * and then shows their names. refreshResults runs the query for the current mode and swaps the
 * list's cursor: mode 0 searches events through CalendarProviderHelper, and mode 1 runs SQL on the
 * taskList table of a local database. onCreate ends by setting click listeners, built around this
 * activity, on the calendar button, the search button and the list items.
 */
package com.quavilia.android.caros2diarymain;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavilia.android.caros2diarylib.AdBannerActivity;
import com.quavilia.android.caros2diarylib.CalendarProviderHelper;
import com.quavilia.android.caros2diarylib.DimenIds;
import com.quavilia.android.caros2diarylib.BradadexStaticData;
import com.quavilia.android.caros2diarylib.LayoutIds;
import com.quavilia.android.caros2diarylib.StringResourceIds;
import com.quavilia.android.caros2diarylib.ViewIds;
import com.quavilia.android.cache.SqlDbManager;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.plannerbasedef.CalendarConfig;

import java.util.ArrayList;

public class Search_ListActivity extends AdBannerActivity {
	
	private ActionBar actionBar;
	
	/**
	 * Lets onResume skip querying on the resume that directly follows onCreate.
	 */
	private boolean firstResume = true;
	private ImageButton searchButton;
	private ListView searchListView;
	/**
	 * Cursor behind the current adapter, owned by this activity and closed when replaced in
	 * refreshResults or in onDestroy.
	 */
	private Cursor resultCursor;
	private SearchResultAdapter resultAdapter;

	public BradadexStaticData searchData;
	public PlannerDataManager dataManager;
	TextView selectedCalendarsView;
	private Button calendarSelectButton;
	private EditText searchEditText;

	/**
	 * Opened lazily by refreshResults the first time mode 1 is searched, then reused for later
	 * searches.
	 */
	private SQLiteDatabase database = null;
	/**
	 * These three hold a snapshot of the mode, calendar selection and query from the latest
	 * refreshResults call.
	 */
	public Integer lastMode = 1;
	public ArrayList lastCalendars = null;
	public String lastQuery;

	
	@Override
	protected void onResume() {
	super.onResume();
    		
	// Later resumes, such as returning from another screen, run the search again with the current
	// text and selection so the list shows fresh data.
	if (!firstResume) {
		refreshResults(getApplicationContext());
	} else {
		firstResume=false;		
	}
	
	}
	
	   @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	    	
	        searchData = BradadexStaticData.getInstance(getApplicationContext());

	        dataManager = PlannerDataManager.getInstance(getApplicationContext());

	     setContentView(LayoutIds.ace_search_listview);

			actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);

			actionBar.setTitle(StringResourceIds.search_tasks);

	     selectedCalendarsView = (TextView) findViewById(ViewIds.calendar_list);
	     calendarSelectButton = (Button) findViewById(ViewIds.calendersel_button);
	     searchEditText=(EditText)findViewById(ViewIds.search_edittext);
	     searchButton=(ImageButton)findViewById(ViewIds.search_button);
	     searchListView=(ListView)findViewById(ViewIds.search_listview);
	     
	     final LinearLayout main = (LinearLayout) findViewById(ViewIds.main_screen);
			main.setBackgroundColor(Color.WHITE);

	     // resultCursor is still null here, so the list starts empty until refreshResults supplies
	     // a cursor.
	     resultAdapter = new SearchResultAdapter(this, resultCursor, 2);
	     searchListView.setAdapter(resultAdapter);   
	     searchListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
	     searchListView.setItemsCanFocus(false);
	     
			//setup look of search list view
			ColorDrawable divColor = new ColorDrawable(0xffc1c1c1);
			searchListView.setDivider(divColor);
			Resources res = getResources();
			int dividerHeight=res.getDimensionPixelSize(DimenIds.con_1dip_4pixel);
			searchListView.setDividerHeight(dividerHeight);


			// Guarantees fileList is non-null for the pruning, fallback and name joining below.
			if (searchData.fileList==null) searchData.fileList = new ArrayList<CalendarConfig>(); 
			if (searchData.sessionCount == 0) {
				// With calendar sync off, mode 0 cannot be used: the mode switches to 1 and the
				// selection is cleared, so the fallback below picks the first local synced
				// calendar.
				if (dataManager.getCalSyncEnabled() == false) {
					searchData.sessionCount = 1;
					searchData.fileList.clear();
				} else {
					//remove non-current calendars
					ArrayList newList = dataManager.dao.getGoogleCalendars(getApplicationContext());
					// Drops selected calendars whose calId is no longer returned. After a removal,
					// i -= 1 keeps the loop on the element that shifted into slot i, so none is
					// skipped. Null entries are kept.
					for (int i=0;i<searchData.fileList.size();i++) {
						CalendarConfig cur = (CalendarConfig)searchData.fileList.get(i);
						if (cur != null) {
							boolean found = false;
							for (CalendarConfig test : (ArrayList<CalendarConfig>)newList) {
								if (cur.calId.equals(test.calId)) {
									found = true;
									break;
								}
							}
							if (found == false) {
				        		searchData.fileList.remove(i);
				        		i -= 1;
							}
						}
					}					
				}
			} else if (searchData.sessionCount == 1) {
				//remove non-current tasks
				ArrayList newList = dataManager.dao.getLocalSyncedCalendars(getApplicationContext());
				// Same pruning as in mode 0, checked against the local synced calendars instead.
				for (int i=0;i<searchData.fileList.size();i++) {
					CalendarConfig cur = (CalendarConfig)searchData.fileList.get(i);
					if (cur != null) {
						boolean found = false;
						for (CalendarConfig test : (ArrayList<CalendarConfig>)newList) {
							if (cur.calId.equals(test.calId)) {
								found = true;
								break;
							}
						}
						if (found == false) {
			        		searchData.fileList.remove(i);
			        		i -= 1;
						}
					}
				}
			}
			// If pruning emptied the selection, the first calendar from the current mode's source
			// is selected, and the list stays empty if that source has none. Example: sync off,
			// mode becomes 1, list cleared, so the first local synced calendar is added.
			if (searchData.fileList.size() < 1)
				if (searchData.sessionCount == 0) {
					ArrayList calendars = dataManager.dao.getGoogleCalendars(getApplicationContext());
					if (calendars.size() > 0)
						searchData.fileList.add(calendars.get(0));
				} else if (searchData.sessionCount == 1) {
					ArrayList calendars = dataManager.dao.getLocalSyncedCalendars(getApplicationContext());
					if (calendars.size() > 0)
						searchData.fileList.add(calendars.get(0));
				} 

			// The joined text is null when no calendar is selected.
			String str = joinCalendarNames(searchData.fileList);
			selectedCalendarsView.setText(str);
			
			
    	    this.calendarSelectButton.setOnClickListener(new SearchClickListener(this));
    	    
    	    this.searchButton.setOnClickListener(new SearchRefreshClickListener(this));

    	    this.searchListView.setOnItemClickListener(new SearchItemClickListener(this));
  	      
	   }
	   
	   final void refreshResults(Context context) {
   			// The edit text's content becomes the query stored in the shared searchData.
   			searchData.userName = searchEditText.getText().toString();
   			Cursor previousCursor = resultCursor;
   			// Any mode other than 0 or 1 leaves resultCursor unchanged, so the same cursor is
   			// bound again and, by the identity check below, not closed.
   			if (searchData.sessionCount == 0)
   				resultCursor = queryCalendarCursor(context, searchData.userName, searchData.fileList);
   			else if (searchData.sessionCount == 1) {
                if (database==null) {
                	SqlDbManager dbMgr = SqlDbManager.getInstance(context, "tasknote53.db", 22);
                	database=dbMgr.getDatabase();
    			}
   				resultCursor = queryTaskCursor(searchData.userName, searchData.fileList, database);
   			}
   			// The new adapter is bound before the old cursor is closed, so the list never reads
   			// from a closed cursor.
   			resultAdapter = new SearchResultAdapter(this, resultCursor, 2);
   		    searchListView.setAdapter(resultAdapter);
   		    if (previousCursor != null && previousCursor != resultCursor) previousCursor.close();
   		    
   		    // lastCalendars is filled as a separate list, so later additions or removals in
   		    // fileList do not change it.
   		    if (this.lastCalendars == null) this.lastCalendars = new ArrayList<CalendarConfig>();
   		    else this.lastCalendars.clear();
   		    this.lastCalendars.addAll(searchData.fileList);
   		    this.lastMode = searchData.sessionCount;
   		    this.lastQuery = searchData.userName;
			
	   }
	   
	/**
	 * Strips each selected calId with stripIdSuffix and hands the bare ids and the query to
	 * CalendarProviderHelper.searchEvents, whose cursor is returned as is.
	 */
	public Cursor queryCalendarCursor(Context context, String query, ArrayList fileList) {
	
	ArrayList<String> selectionList = new ArrayList<String>();
	for (CalendarConfig calFile : (ArrayList<CalendarConfig>)fileList) {
		String bareId = dataManager.stripIdSuffix(calFile.calId);					    		
		selectionList.add(bareId);
	}
	  	CalendarProviderHelper instance = CalendarProviderHelper.getInstance(getApplicationContext());
		return instance.searchEvents(context, selectionList, query); 
	}

	/**
	 * Returns null when no calendar is given. Otherwise the ids form an OR chain, e.g. ids A and B
	 * give calendar_id = 'A' OR calendar_id = 'B'. The chain is wrapped in parentheses so it stays
	 * joined by AND with folder_number = 0 and the LIKE test.
	 */
	public Cursor queryTaskCursor(String query, ArrayList calList, SQLiteDatabase database) {
		Cursor cursor=null;
		if (calList.size()>0) {
			String selection = null;
			for (CalendarConfig calFile : (ArrayList<CalendarConfig>) calList) {
				if (selection == null) {
					selection = "calendar_id = '" + calFile.calId + "'";
				} else {
					selection += " OR calendar_id = '" + calFile.calId + "'";
	    		}
			}
			// task_id is exposed as _id, the column name Android's CursorAdapter requires. Rows
			// are ordered by target_idate descending, then complete_flag ascending, important_flag
			// descending and task text.
			String sql="Select " +
					"task.task_id as _id, task.task, task.calendar_id, task.target_datetype, task.target_idate, task.end_time, task.timezone," +
					" task.important_flag, task.complete_flag, task.task_hascolor, task.task_textcolor," + 
					" task.back_applytime, task.back_textcolor, task.back_backgroundcolor, cal.task_textcolor," +
					" cal.back_applytime, cal.back_textcolor, cal.back_backgroundcolor, cal.cal_readonly," + 
					" cal.cal_displayname, " +
					" task.event_recurrence, task.repeat_start, task.repeat_end " +  
					" from taskList task " +
					" Inner Join combinedcalendars cal On task.calendar_id = cal.cal_id " +
					" Where task.folder_number = 0 And (" + selection + ") And task.task Like ?" +
					" Order By task.target_idate DESC, task.complete_flag ASC, task.important_flag DESC, task.task ASC";
			
			// The query is bound as a parameter wrapped in %, so milk becomes %milk% and matches
			// any task text containing it. An empty query matches every task in the selected
			// calendars.
			cursor = database.rawQuery(sql, new String[] {"%"+query+"%"});
		}
		return cursor;

	}

	/**
	 * Joins display names with a comma and space, e.g. Work and Home give "Work, Home", and
	 * returns null for an empty list.
	 */
	String joinCalendarNames(ArrayList calendars) {
		String str = null;
		for (CalendarConfig nextCal : (ArrayList<CalendarConfig>) calendars) {
			if (str == null)
				str = nextCal.displayName;
			else
				str += ", " + nextCal.displayName;
		}
		return str;
	}

	   @Override
	    protected void onActivityResult(int requestCode, int resultCode,
	            Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);

		}


		@Override
	    protected void onDestroy() {
	    	
			if (database!=null) {
				database=null;
			}
			// Closes the last result cursor, which the list adapter still references, before the
			// activity goes away.
			if (resultCursor != null) {
				resultCursor.close();
				resultCursor = null;
			}
			
	    	super.onDestroy();
	    }
		


		@Override 
		public boolean onOptionsItemSelected( MenuItem item )
		{

			final int itemId = item.getItemId();
			boolean processed = false;
			// The action bar's up arrow, enabled in onCreate, behaves like the back key.
			if (itemId == android.R.id.home)
			{
				onBackPressed();
				processed = true;
			}
			else
			{
				processed = super.onOptionsItemSelected(item);
			}
			return processed;
		} 

	
}
