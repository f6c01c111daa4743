package com.quavilia.android.caros2diarymain;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quavilia.android.calendar.AppUtils;
import com.quavilia.android.calendar.CalendarState;
import com.quavilia.android.calendar.DateLabelFormatter;
import com.quavilia.android.caros2diarylib.BaseActivity;
import com.quavilia.android.caros2diarylib.CalendarAlarmHelper;
import com.quavilia.android.caros2diarylib.LayoutIds;
import com.quavilia.android.caros2diarylib.PlusShape;
import com.quavilia.android.caros2diarylib.StringResourceIds;
import com.quavilia.android.caros2diarylib.TaskQueries;
import com.quavilia.android.caros2diarylib.TodoRowViews;
import com.quavilia.android.caros2diarylib.MemorialDayEditView;
import com.quavilia.android.graphiclib.ColorUtils;
import com.quavilia.android.graphiclib.StarView;
import com.quavilia.android.plannerbasedef.DatedEventRecord;
import com.quavilia.android.plannerbasedef.EventListItem;
import com.quavilia.android.plannerbasedef.MemorialDay;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class DiaryListAdapter extends ArrayAdapter {

	/**
	 * Label shown instead of a time range for all-day rows, loaded once in the constructor.
	 */
	private String allDayText = "";
	
	/**
	 * Same list handed to the superclass; getItemViewType checks positions against its size.
	 */
	private List items;
	
	/**
	 * Kept apart from getContext(); the toast runnables use it as their toast context.
	 */
	Context context;
	private LayoutInflater inflater;
	int resourceId;
	/**
	 * Supplies text sizes, the calendar state, the target date and the launcher a(Intent);
	 * openItem sets its pendingRefresh flag before each launch.
	 */
	private PlannerListFragment2 owner;
	
	public DiaryListAdapter(Context c, PlannerListFragment2 parent, int resourceId, List items){
		super(c,resourceId, items);
		this.items = items;
		context = c;
		owner = parent;
        inflater = LayoutInflater.from(c);
        this.resourceId = resourceId;        
        allDayText = c.getResources().getString(StringResourceIds.date_all_day_string);
	}
	

	/**
	 * Event rows pick a screen by the suffix of memo: "GG" or "CA" open the task display with id,
	 * calendar id, date kind and times, while "MD" looks up a memorial day by extraLong and opens
	 * its editor, or toasts if none is found. Add rows (types 4 and 5) open the new-entry editor
	 * on that row's date.
	 */
	public void openItem(int iPos){
		DatedEventRecord rItem = null;
		try{
			rItem = (DatedEventRecord) getItem(iPos);
		}catch(IndexOutOfBoundsException err){
			String sMsg = String.format("getSize:%d, iPos:%d", getCount(),iPos );
			AppUtils.logError(getContext(), err, sMsg);
			return;
		}
		
		// view type 0: event row
		if(rItem.viewType == 0){
			if(rItem.memo.endsWith("GG") || rItem.memo.endsWith("CA")){
				Intent i = new Intent(context,aceDisplayTask.class);
				// With CLEAR_TOP, an instance of the display screen already in the task is brought
				// forward and the activities above it are closed.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				i.putExtra("TaskId", rItem.id);
				i.putExtra("CalendarId", rItem.memo);
				i.putExtra("DateType", rItem.dateKind);
				i.putExtra("EVENT_BEGIN_TIME", rItem.startTime);
				i.putExtra("EVENT_END_TIME", rItem.endTime);
				owner.pendingRefresh = true;
				owner.a(i);				
			}else if(rItem.memo.endsWith("MD")){
				MemorialDay data = owner.calendarState.dao.getMemorial(rItem.extraLong);
				if(data != null){
					Intent i = new Intent(context, MemorialDayEditView.class);
					i.putExtra("Intent_Action_Code", 1);
					i.putExtra("Intent_MemoData",data);
					
					owner.pendingRefresh = true;
					owner.a(i);				
				}else{
					Toast.makeText(context, StringResourceIds.msg_task_not_exist, Toast.LENGTH_SHORT).show();
					
				}
			}
		}else if(rItem.viewType == 4 || rItem.viewType == 5){
			// add rows open the editor for a new all-day entry on that day
			Intent i = new Intent(context, aceEditTaskContents.class);
			// Date type 1 is the value formatDate treats as all-day; the month goes out as stored,
			// which the header row treats as 1-based.
			i.putExtra("ActionType", 0);
			i.putExtra("DateType", 1);
			i.putExtra("targetYear",rItem.dayYear);
			i.putExtra("targetMonth", rItem.dayMonth);
			i.putExtra("targetDay", rItem.dayValue);
			owner.pendingRefresh = true;
			owner.a(i);				

		}
	}

	/**
	 * Only event rows act. The call returns if the record already has this done state, which also
	 * covers the listener firing from setChecked in getView, or if memo is empty, since saving
	 * branches on its suffix. The displayed record is flipped at once and the save runs on a new
	 * thread, off the calling thread.
	 */
	public void setItemChecked(Context context, int iPos, boolean bState){
		// Positions at or past the end are logged and dropped.
		if(iPos >= getCount()){
			Exception err = new Exception("Out of Bound Error");
			String sMsg = String.format("Bound Error getSize:%d, iPos:%d", getCount(),iPos );
			AppUtils.logError(getContext(), err, sMsg);
			return;
		}

		int iType = getItemViewType(iPos);
		if(iType == 0){
			final DatedEventRecord rItem = (DatedEventRecord) getItem(iPos);
			if(rItem.done == bState){
				String.format("Check Listener ==> return:%d", rItem.id );
				return;
			}
			if(TextUtils.isEmpty(rItem.memo)){
				Throwable err = new Throwable("CalendarId Null Error");
				String sMsg = String.format("CalendarId = null, getSize:%d, iPos:%d", getCount(),iPos );
				AppUtils.logError(getContext(), err, sMsg);				
				return;
			}

			// The worker gets its own copy, so later changes to the displayed record do not reach
			// the save in progress.
			final DatedEventRecord rItem2 = rItem.copyDated();	// for saving
			rItem.done = bState;	// for display
			Thread t = new Thread(new CheckStateTask(this, rItem2, bState));
			t.start();
		}
	}
	
	/**
	 * Writes a done state back to its source on the worker thread. Toasts are posted to the
	 * main thread. A "GG" record without write access refreshes
	 * the calendar list and requests a sync of data type 4; a hidden "CA" record is refused.
	 */
	public void saveItemChecked(Context context, DatedEventRecord rItem, boolean bState){

		if(rItem.memo.endsWith("GG")){
			if(!CalendarAlarmHelper.queryCalendarAccess(context, this.context.getContentResolver(), rItem).hasFullAccess){
				Handler h = new Handler(Looper.getMainLooper());
				h.post(new NoteditableCalendarToast(this));
				owner.calendarState.refreshStore();
				BaseActivity.requestDataTypeSync(getContext(), 4);				
				return;
			}
		}else if(rItem.memo.endsWith("CA")){
			if(rItem.hidden){
				Handler h = new Handler(Looper.getMainLooper());
				h.post(new NoteditableCalendarToastTwo(this));
				return;
			}			
		}

		// A non-empty extraText takes the instance path: "CA" records look up the task instance
		// for these start and end times and pass it to splitRecurringTask, while other records
		// look up the event with these times and move it with the new done state. A missing item
		// or a failed move posts a toast; a sync of data type 4 follows either way.
		if(!TextUtils.isEmpty(rItem.extraText)){
			rItem.done = bState;
			if(rItem.memo.endsWith("CA")){
				EventListItem item = TaskQueries.getTaskForInstance(context, rItem.id, rItem.startTime, rItem.endTime);
	
				if(item == null){
					Handler h = new Handler(Looper.getMainLooper());
					h.post(new NoteditableEventToast(this));
				}else{
					TaskQueries.splitRecurringTask(getContext(), item, bState);
				}
			}else{
				EventListItem item = CalendarAlarmHelper.getEventWithTimes(this.context.getApplicationContext(), rItem.id, rItem.startTime, rItem.endTime);
				if(item == null){
					Handler h = new Handler(Looper.getMainLooper());
					h.post(new NoteditableEventToastTwo(this));
				}else{
					// The copy carries the new done state, and the unchanged original is passed
					// beside it to moveGoogleEvent.
					EventListItem updateItem = item.copyItem();
					updateItem.done = rItem.done;
					ContentResolver resolver = this.context.getContentResolver();
					if(!owner.calendarState.moveGoogleEvent(resolver, updateItem, item)){
						Handler h = new Handler(Looper.getMainLooper());
						h.post(new NoteditableEventToastThree(this));
					}
				}
			}
			BaseActivity.requestDataTypeSync(getContext(), 4);
		}else{
			
			rItem.done = bState;
			if(rItem.memo.endsWith("CA")){
				TaskQueries.setTaskComplete(context, rItem.id, bState);
			}else{
				EventListItem item = CalendarAlarmHelper.getEventWithTimes(this.context.getApplicationContext(), rItem.id, rItem.startTime, rItem.endTime);
				if(item != null){
					EventListItem updateItem = item.copyItem();
					updateItem.done = rItem.done;
					ContentResolver resolver = this.context.getContentResolver();
					owner.calendarState.saveGoogleEvent(resolver, updateItem);
				}				
			}
			BaseActivity.requestDataTypeSync(getContext(), 4);			
		}
	}

	/**
	 * Because getViewTypeCount declares ten types, ListView only passes back a convertView of the
	 * same type, so the cached holder fits the layout. The first switch runs only for new views,
	 * which are inflated, sized and wired with listeners. The second switch runs on every call, so
	 * a recycled view drops the previous row's data.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int iType;
		int iColor;
		Resources res = getContext().getResources();
		
		DatedEventRecord rItem = (DatedEventRecord) getItem(position);
		iType = getItemViewType(position);

		TodoRowViews views;
		if(convertView == null){			
			views = new TodoRowViews();
			CheckBox cb = null; 
			View rightView = null;

			switch(iType){
			case 0:	// event row
				convertView = inflater.inflate(LayoutIds.listview_one_content_date_checkbox, null);
				views.setRowView(convertView);
				cb = views.getCheckBox();
				rightView = views.getRightListenerView();
				views.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.listContentSize5);
				views.getCheckBox().setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.listContentSize5);
				views.getDate().setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.listContentSize6);
				
				// The star is square at 80% of the content text size; e.g. 40 px gives (int)(40 *
				// 0.8) = 32, so a 32 x 32 px star.
				StarView star = (StarView) views.getCustomImage();
				ViewGroup.LayoutParams par = star.getLayoutParams();
				par.height = (int)(owner.listContentSize5 * 0.8);
				par.width = par.height;
				star.setLayoutParams(par);
				break;
			case 1:	// date header
				convertView = inflater.inflate(LayoutIds.listview_one_title, null);
				views.setRowView(convertView);
				views.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.listSubtitleSize3);
				views.getTitleRight().setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.listSubtitleSize3);
				break;

			case 5:	// add button
				convertView = inflater.inflate(LayoutIds.listview_one_add_button, null);
				views.setRowView(convertView);
				rightView = views.getRightListenerView();
				views.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.listContentSize5);
				break;
		
			case 6:	// read more before
				convertView = inflater.inflate(LayoutIds.listview_one_readmore_before, null);
				views.setRowView(convertView);
				views.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.listContentSize5);
				break;
			case 7:	// read more after
				convertView = inflater.inflate(LayoutIds.listview_one_readmore_after, null);
				views.setRowView(convertView);
				views.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.listContentSize5);
				break;

			case 9:	// ad row
				convertView = inflater.inflate(LayoutIds.listview_one_dailyad, null);
				views.setRowView(convertView);
				break;
			}
			
			// Listeners are attached once per inflated view and find their row through the
			// position tags set on each bind, so a recycled row reports its new position.
			if(cb != null){
				cb.setOnCheckedChangeListener(new CheckChangeListener3(this));
			}
			if(rightView != null){
				rightView.setOnClickListener(new RightClickListener(this));
			}
			convertView.setTag(views);
		}else{
			views = (TodoRowViews)convertView.getTag();
		}
		
		// Refresh content
		switch(iType){
		case 0:
			views.getMainContainer().setBackgroundColor(-460552);
			
			StarView star = (StarView) views.getCustomImage();
			if(rItem.alarmOn){
				star.setStarColor(-65536);
				star.setVisibility(View.VISIBLE);
			}else
				star.setVisibility(View.GONE);
			
			String sTitle = rItem.getTitle();
			TextView titleView = views.getTitle();
			titleView.setText(sTitle);
			iColor = -15724528;
			titleView.setTextColor(iColor);

			String sDate = formatDate(rItem);			
			// The date line joins the time text, a comma and extraString, plus the read-only label
			// for hidden rows.
			if(rItem.hidden){
				String readOnlyText = res.getString(StringResourceIds.readonly_string_with_brackets);
				sDate = sDate + ", " + rItem.extraString + readOnlyText;
			}else
				sDate = sDate + ", " + rItem.extraString;
			TextView dateView = views.getDate();
			dateView.setText(sDate);
			iColor = -11513776;
			dateView.setTextColor(iColor);

			View rightView = views.getRightListenerView();
			rightView.setTag(Integer.valueOf(position));
			
			CheckBox cb = views.getCheckBox(); 
			if(cb != null){
				cb.setTextColor(-15724528);
				// The tag is set before setChecked because the listener fires on setChecked and
				// reads it; the done state already matches, so setItemChecked returns early.
				cb.setTag(Integer.valueOf(position));
				cb.setChecked(rItem.done);
				// "GG" boxes show only while calendar sync is on and are disabled for hidden rows;
				// "CA" boxes always show but are disabled when hidden; "MD" rows hide the box.
				if(rItem.memo.endsWith("GG")){
					if(owner.calendarState.getCalSyncEnabled()){
						if(rItem.hidden){
							cb.setVisibility(View.VISIBLE);
							cb.setEnabled(false);
						}else{
							cb.setVisibility(View.VISIBLE);
							cb.setEnabled(true);
						}
					}else{
						cb.setVisibility(View.GONE);
						cb.setEnabled(false);
					}
				}else if(rItem.memo.endsWith("CA")){
					if(rItem.hidden){
						cb.setVisibility(View.VISIBLE);
						cb.setEnabled(false);
					}else{
						cb.setVisibility(View.VISIBLE);
						cb.setEnabled(true);
					}
				}else if(rItem.memo.endsWith("MD")){
					cb.setVisibility(View.GONE);
					cb.setEnabled(false);
				}
			}
			
			View v = views.getBottomLine();
			if(v != null){
				v.setBackgroundColor(-4079167);
			}
			
			// Applied on each bind as well as at inflation, so recycled rows pick up the owner's
			// current sizes.
			views.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.listContentSize5);
			views.getCheckBox().setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.listContentSize5);
			views.getDate().setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.listContentSize6);
			
			StarView star2 = (StarView) views.getCustomImage();
			ViewGroup.LayoutParams par = star2.getLayoutParams();
			par.height = (int)(owner.listContentSize5 * 0.8);
			par.width = par.height;
			star2.setLayoutParams(par);
			break;
			
		case 1:
			// Calendar months are zero-based, so the stored 1-based month is reduced by one; e.g.
			// dayMonth 3 sets March.
			Calendar cal = GregorianCalendar.getInstance();
			cal.set(rItem.dayYear, rItem.dayMonth-1, rItem.dayValue);
			int iDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
			String[] labels;
			int mainColor;
			int subColor;

			int bkgColor;
			
			// Today's date wins over the owner's target date, which wins over the weekday colours;
			// the two highlight flags passed to formatDateHighlight follow the same choice.
			CalendarState tempState = owner.calendarState.getCurrentDate();
			if(rItem.dayYear == tempState.year 
					&& rItem.dayMonth	== tempState.month 
					&& rItem.dayValue == tempState.day){
				bkgColor = -3881757;
				subColor = -469827584;
				mainColor = subColor;	
				labels = DateLabelFormatter.formatDateHighlight(res, rItem.dayValue, rItem.dayMonth, rItem.dayYear, iDayOfWeek, true, false);
			}else if(rItem.dayYear == owner.targetYear 
					&& rItem.dayMonth == owner.targetMonth 
					&& rItem.dayValue == owner.targetDay){
				bkgColor = -3881755;
				subColor = -822083329;				
				mainColor = subColor;
				labels = DateLabelFormatter.formatDateHighlight(res, rItem.dayValue, rItem.dayMonth, rItem.dayYear, iDayOfWeek, false, true);
			}else{
				bkgColor = -2039584;
				if (iDayOfWeek == Calendar.SUNDAY){
					mainColor = -2489324;	
					subColor = mainColor;
				}else if(iDayOfWeek == Calendar.SATURDAY){
					mainColor = -16628565;
					subColor = mainColor;
				}else{
					mainColor = -15724528;
					subColor = mainColor;
				}				
				labels = DateLabelFormatter.formatDateHighlight(res, rItem.dayValue, rItem.dayMonth, rItem.dayYear, iDayOfWeek, false, false);
			}
			GradientDrawable bkgDrawable = ColorUtils.subtleGradient(bkgColor);
			views.getMainContainer().setBackgroundDrawable(bkgDrawable);
			
			views.getTitle().setTextColor(mainColor);
			
			// append the lunar date to the right-hand label
			if(rItem.extraInt2 > 0){
				String sLunarDate = String.format(rItem.extraFlag?res.getString(StringResourceIds.listview_lunar_leapmonth_display_format):res.getString(StringResourceIds.listview_lunar_display_format), rItem.extraInt2, rItem.extraInt3);
				if(labels[1].length() > 0){
					labels[1] = labels[1] + "," + sLunarDate;
				}else{
					labels[1] = sLunarDate;
				}
			}
			views.getTitle().setText(labels[0]);
			
			views.getTitleRight().setTextColor(subColor);
			views.getTitleRight().setText(labels[1]);

			views.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.listSubtitleSize3);
			views.getTitleRight().setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.listSubtitleSize3);
			break;

		case 5:
			iColor = -15724528;
			// Title and plus sign are drawn translucent through withAlpha, with alpha arguments 20
			// and 50.
			int titleColor = ColorUtils.withAlpha(iColor, 20);
			
			iColor = -11513776;
			int iAlpha=50;
			iColor = ColorUtils.withAlpha(iColor, iAlpha);

			LinearLayout main = views.getMainContainer();
			main.setBackgroundColor(-460552);
			views.getTitle().setTextColor(titleColor);
			View addView = views.getRightListenerView();
			addView.setTag(Integer.valueOf(position));
			
			PlusShape plus = (PlusShape) views.getCustomImage();
			plus.setColor(iColor);
			
			views.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.listContentSize5);
			break;
		
		case 6:
			LinearLayout mainTwo = views.getMainContainer();
			mainTwo.setBackgroundColor(-460552);
			TextView titleTwo = views.getTitle();
			titleTwo.setTextColor(-15724528);
			ProgressBar pbarTwo = views.getProgressBar();
			// An extraInt1 of 0 shows the loading text with a visible spinner; any other value
			// shows the read-more text and hides the spinner with INVISIBLE, which keeps its
			// space.
			if(rItem.extraInt1 == 0){
				titleTwo.setText(owner.getString(StringResourceIds.listview_readmore_before_loading));
				pbarTwo.setVisibility(View.VISIBLE);
			}else{
				titleTwo.setText(owner.getString(StringResourceIds.listview_daily_readmore_before));
				pbarTwo.setVisibility(View.INVISIBLE);
			}
			
			views.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.listContentSize5);
			break;
			
		case 7:
			LinearLayout main2 = views.getMainContainer();
			main2.setBackgroundColor(-460552);
			TextView title = views.getTitle();
			title.setTextColor(-15724528);
			ProgressBar pbar = views.getProgressBar();
			// Same loading rule as the before row, with the after strings.
			if(rItem.extraInt1 == 0){
				title.setText(owner.getString(StringResourceIds.listview_readmore_after_loading));
				pbar.setVisibility(View.VISIBLE);
			}else{
				title.setText(owner.getString(StringResourceIds.listview_daily_readmore_after));
				pbar.setVisibility(View.INVISIBLE);
			}
			
			views.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.listContentSize5);
			break;

		case 9:
			LinearLayout main3 = views.getMainContainer();
			main3.setBackgroundColor(-460552);
			break;
			
		}

		return convertView;
	}
	
	/**
	 * Returns the all-day label when dateKind is 1; otherwise the start-to-end time range, with
	 * FORMAT_24HOUR added when the device uses 24-hour time.
	 */
	private String formatDate(DatedEventRecord rItem){
		// dateKind 1 marks an all-day entry
		boolean bAllday = (rItem.dateKind == 1);
		String sDate = "";
		if(bAllday){
			sDate = allDayText;
		}else{
			boolean is24Hour = DateFormat.is24HourFormat(getContext());
			int iDateFormat = DateUtils.FORMAT_SHOW_TIME;
			if(is24Hour) iDateFormat = iDateFormat | DateUtils.FORMAT_24HOUR;

			sDate = DateUtils.formatDateRange(getContext(), rItem.startTime, rItem.endTime, iDateFormat);				
		}
		return  sDate;		
	}
	
	@Override
	public int getItemViewType(int position) {
		if(position < items.size()){
			DatedEventRecord rItem = (DatedEventRecord) getItem(position);
			return rItem.viewType;
		}else{
			return 0;
		}
	}
	@Override
	public int getViewTypeCount() {
		return 10;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return super.areAllItemsEnabled();
	}
	@Override
	public boolean isEnabled(int position) {
		DatedEventRecord rItem = (DatedEventRecord) getItem(position);
		if(rItem.viewType == 1){
			return false;
		}
		return true;
	}
	
}
