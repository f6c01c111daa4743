package com.quavilia.android.caros2diarymain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quavilia.android.calendar.AppUtils;
import com.quavilia.android.calendar.CalendarState;
import com.quavilia.android.calendar.DateLabelFormatter;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.caros2diarylib.BaseActivity;
import com.quavilia.android.caros2diarylib.PlusShape;
import com.quavilia.android.caros2diarylib.R;
import com.quavilia.android.caros2diarylib.TaskQueries;
import com.quavilia.android.caros2diarylib.TodoRowViews;
import com.quavilia.android.graphiclib.ColorUtils;
import com.quavilia.android.graphiclib.StarView;
import com.quavilia.android.plannerbasedef.DatedEventRecord;
import com.quavilia.android.plannerbasedef.EventListItem;

import java.util.List;

/**
 * Adapter for the diary list. Each DatedEventRecord's viewType is used directly as its view type, so
 * every viewType must stay within 0..9 to match getViewTypeCount.
 */
public class TaskListAdapter extends ArrayAdapter {
	/**
	 * Fragment that supplies settings, target month and text sizes, and through which both launch
	 * paths start their activity after setting its loaded flag.
	 */
	DiaryListFragment owner;
	Activity activity;
	int resourceId;
	private LayoutInflater inflater;

	//-------------------------------------------
	// constructor
	//-------------------------------------------
	public TaskListAdapter(Context context, DiaryListFragment owner, int textViewResourceId,
			List objects) {
		super(context, textViewResourceId, objects);
		// The cast throws ClassCastException unless the adapter is built with an Activity; this
		// reference is the context for intents and toasts.
		this.activity = (Activity)context;
		this.owner = owner;
		inflater = LayoutInflater.from(context);
		resourceId = textViewResourceId;
		Resources r = this.getContext().getResources();
	}

	//-------------------------------------------
	// open Task
	// 
	//　check box以外の部分をクリックされた時に画面を出す
	// ・task row:aceDisplayTask
	// ・add row:aceEditTaskContents
	//-------------------------------------------
	public void openItem(int iPos) {
		DatedEventRecord task = null;
		
		// getItem throws IndexOutOfBoundsException when iPos is outside 0..getCount()-1, for
		// example a tag holding 5 in a 5-item list; the size and position are logged and nothing
		// opens.
		try {
			task = (DatedEventRecord)getItem(iPos);
		}catch(IndexOutOfBoundsException e) {
			String errInfo = String.format("getSize:%d, iPos:%d", getCount(), iPos); 
			AppUtils.logError(getContext(), e, errInfo);
			return;
		}		

		// Add rows start the editor with ActionType 0, DateType 4 and only the row's year and
		// month; no task id is sent.
		if (task.viewType == 5) {
			// add row
			Intent intent = new Intent(activity, aceEditTaskContents.class);
			intent.putExtra("ActionType", 0);
			intent.putExtra("DateType", 4);
			intent.putExtra("targetMonthlyYear", task.monthYear);
			intent.putExtra("targetMonthlyMonth", task.monthValue);
			owner.loaded = true;
			owner.startActivity(intent);
			return;
		} else if (task.viewType != 0) {
			// only task rows open the display screen
			return;
		}	

		// Task rows pass id, date kind, memo as CalendarId, month and begin/end times; CLEAR_TOP
		// reuses an aceDisplayTask already in the task, closing the activities above it instead of
		// stacking another copy.
		Intent intent = new Intent(activity, aceDisplayTask.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("ActionType", 1);
		intent.putExtra("TaskId",  task.id);
		intent.putExtra("DateType", task.dateKind);
		intent.putExtra("CalendarId",  task.memo);
		intent.putExtra("targetMonthlyYear", task.monthYear);
		intent.putExtra("targetMonthlyMonth", task.monthValue);
		intent.putExtra("EVENT_BEGIN_TIME", task.startTime);
		intent.putExtra("EVENT_END_TIME", task.endTime);
		owner.loaded = true;
		owner.startActivity(intent);
     }

	 //-------------------------------------------
	 // set Task Complete
	 //-------------------------------------------
	public void setItemChecked(int iPos, boolean isChecked) {
		DatedEventRecord task = null;
		
		// Same range guard as openItem: an out-of-range position is logged and ignored.
		try {
			task = (DatedEventRecord)getItem(iPos);
		}catch(IndexOutOfBoundsException e) {
			String errInfo = String.format("getSize:%d, iPos:%d", getCount(), iPos); 
			AppUtils.logError(getContext(), e, errInfo);
			return;
		}
		
		// Only task rows (type 0) can be completed; header, add, ad and read-more rows stop here.
		int iType = getItemViewType(iPos);
		if (iType != 0) {
			return;
		}

		// getView calls setChecked(task.done) when binding a row, which fires the listener
		// with the stored value. This return keeps that from writing to the store.
		if (task.done == isChecked) {
			String log = String.format("Check Listener ==> return:%d", task.id);
			return;
		}
		
		// Records with an empty memo or a memo ending in GG return without touching task.done, so
		// the checkbox can show a state the record does not hold.
		if (TextUtils.isEmpty(task.memo) || task.memo.endsWith("GG")) {
			return;
		}  
		
		// A memo ending in CA on a hidden record shows the not-editable toast and leaves the
		// record unchanged.
		if (task.memo.endsWith("CA") && task.hidden == true) {
			Toast.makeText(activity, R.string.msg_task_noteditable_calendar, Toast.LENGTH_SHORT).show();
			return;
		}

		// A non-empty extraText sends the change to the instance found for this id and month. With
		// no instance found, a toast is posted instead, yet task.done is still updated and a sync
		// requested.
		if (!TextUtils.isEmpty(task.extraText)) {
			task.done = isChecked;
			EventListItem exEvent = TaskQueries.getTaskInstanceOnDayWeek(getContext(), task.id, task.monthYear, task.monthValue); 
			if (exEvent != null) {
				TaskQueries.splitRecurringTask(getContext(), exEvent, isChecked);
			} else {
				// The Handler uses the calling thread's Looper, so the toast runs after this
				// checked-change callback returns.
				final Handler handler = new Handler();
				Runnable rThread = new EditableEventToastTask(this);
				handler.post(rThread);
			}
			BaseActivity.requestDataTypeSync(getContext(), 1);
			return;
		}
		// The record is updated before the store write, so a later rebind's setChecked(task.done)
		// matches and the guard above returns early.
		task.done = isChecked;
		TaskQueries.setTaskComplete(getContext(), task.id, isChecked);
		BaseActivity.requestDataTypeSync(getContext(), 1);
	}

	//-------------------------------------------
	// build or reuse a row view
	//-------------------------------------------
	@Override
    public View getView(int iPos, View rowView, ViewGroup parent) {
		Resources r = getContext().getResources();
		DatedEventRecord task = (DatedEventRecord)getItem(iPos);
		int iType = getItemViewType(iPos);
		TodoRowViews holder;
		// A layout is inflated only when nothing is reused; because view types are overridden, the
		// views passed back come from the same type, so the holder taken from the tag matches the
		// layout.
		if (rowView == null) {
			PlannerDataManager settings = owner.settings;
			holder = new TodoRowViews();
			switch(iType) {
			case 1:
				// year-month header
				rowView = inflater.inflate(R.layout.listview_one_title, null);
				holder.setRowView(rowView);
				holder.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.listSubtitleSize3);
				holder.getTitleRight().setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.listSubtitleSize3);
				break;
			case 0:
				// task
				rowView = inflater.inflate(R.layout.listview_one_content_checkbox, null);
				holder.setRowView(rowView);
				
				// リスナーなら何でもいいが、ここではCheckBox　リスナーとする 
				CheckBox chk = holder.getCheckBox();
				// Listeners are attached once per created view and read the position from tags
				// refreshed on every bind, so one listener serves every position the view is
				// reused for.
				chk.setOnCheckedChangeListener(new CheckChangeListener(this));
				View rLayout = holder.getRightListenerView();
				rLayout.setOnClickListener(new ItemClickListener(this));
				
				holder.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.listContentSize5);
				holder.getDate().setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.listContentSize6);
				chk = holder.getCheckBox();
				chk.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.listContentSize5);
				StarView img = (StarView)holder.getCustomImage();
				ViewGroup.LayoutParams params = img.getLayoutParams();
				// The star is a square sized at 80% of the content text size, for example 30 px
				// text gives 24 px by 24 px.
				params.height = (int)(owner.listContentSize5 * 0.8);
				params.width = (int)params.height;
				img.setLayoutParams(params);
				break;
			case 5:
				// add button
				rowView = inflater.inflate(R.layout.listview_one_add_button, null);
				holder.setRowView(rowView);
				View rLayout2 = holder.getRightListenerView();
				rLayout2.setOnClickListener(new ItemClickListener(this));
				holder.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.listContentSize5);
				break;
			case 9:
				// monthly ad
				rowView = inflater.inflate(R.layout.listview_one_monthlyad, null);
				holder.setRowView(rowView);
				break;
			case 6:
				// read more (before)
				rowView = inflater.inflate(R.layout.listview_one_readmore_before, null);
				holder.setRowView(rowView);
				holder.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.listContentSize5);
				break;
			case 7:
				// read more (after)
				rowView = inflater.inflate(R.layout.listview_one_readmore_after, null);
				holder.setRowView(rowView);
				holder.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.listContentSize5);
				break;
			}
			// The holder travels with the view so a reused row skips inflation and view lookups.
			rowView.setTag(holder);
		} else {
			holder = (TodoRowViews)rowView.getTag();
		}

    	// Binding runs for new and reused views alike, so each case resets what it sets
    	// conditionally: visibility, enabled state and text.
    	switch(iType) {
		case 1:
			PlannerDataManager threeMonths = owner.settings;
			CalendarState current = threeMonths.getCurrentDate();
			int colorSel = -3881757;
			int colorTitle = -469827584; 
			String []parts;
			// Current month is checked first, then the fragment's target month, which counts only
			// when targetYear and targetMonth are both positive; the two booleans tell the
			// formatter which one matched.
			if (task.monthYear == current.year &&
				task.monthValue == current.month) {
				colorTitle = -469827584; 
				colorSel = -3881757;
				parts = DateLabelFormatter.formatYearMonthHighlight(getContext(), r, task.monthYear, task.monthValue, true, false);
			} else if (owner.targetYear > 0 &&
				owner.targetMonth > 0 &&
				task.monthYear == owner.targetYear &&
				task.monthValue == owner.targetMonth) {
				colorTitle = -822083329;
				colorSel = -3881755;
				parts = DateLabelFormatter.formatYearMonthHighlight(getContext(), r, task.monthYear, task.monthValue, false, true);
			} else {
				colorTitle = -15724528;
				colorSel = -4075045;
				parts = DateLabelFormatter.formatYearMonthHighlight(getContext(), r, task.monthYear, task.monthValue, false, false);
			}
			
			GradientDrawable gSelected = ColorUtils.subtleGradient(colorSel);
			holder.getMainContainer().setBackgroundDrawable(gSelected);
			
			holder.getTitle().setTextColor(colorTitle);
			// The formatter's result must hold at least two entries: the first for the left title,
			// the second for the right.
			holder.getTitle().setText(parts[0]);
			holder.getTitleRight().setTextColor(colorTitle);
			holder.getTitleRight().setText(parts[1]);

			holder.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.listSubtitleSize3);
			holder.getTitleRight().setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.listSubtitleSize3);
			break;
		case 0:
			holder.getMainContainer().setBackgroundColor(-460552);
			
			StarView img = (StarView)holder.getCustomImage();
			// Both branches are needed because a reused view may still show the star from an
			// earlier record.
			if (task.alarmOn) {
				img.setStarColor(Color.RED);
				img.setVisibility(View.VISIBLE);
			} else {
				img.setVisibility(View.GONE);
			}
			
			String strTitle = task.getTitle();
			TextView tvTitle = holder.getTitle();
			tvTitle.setTextColor(-15724528);
			tvTitle.setText(strTitle); 
			TextView tvDate = holder.getDate();
			// Hidden records get the bracketed read-only suffix after extraString.
			if (task.hidden) {
				String readOnly = r.getString(R.string.readonly_string_with_brackets);
				tvDate.setText(task.extraString + readOnly);
			} else {
				tvDate.setText(task.extraString);
			}
			tvDate.setTextColor(-11513776);
			CheckBox chk = holder.getCheckBox();
			if (chk != null) {
				chk.setTextColor(-15724528);
				// The position tag is set before setChecked, so if setChecked fires the listener,
				// that callback addresses this row and not the view's previous position.
				chk.setTag(Integer.valueOf(iPos));
				chk.setChecked(task.done);
				// Hidden records cannot be toggled from the list.
				if (task.hidden == true) {
					chk.setEnabled(false);
				} else {
					chk.setEnabled(true);
				}
			}
			View rLayout = holder.getRightListenerView();
			// ItemClickListener reads this tag to open the row.
			rLayout.setTag(Integer.valueOf(iPos));
			
			
			holder.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.listContentSize5);
			holder.getDate().setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.listContentSize6);
			chk = holder.getCheckBox();
			chk.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.listContentSize5);
			img = (StarView)holder.getCustomImage();
			ViewGroup.LayoutParams params = img.getLayoutParams();
			params.height = (int)(owner.listContentSize5 * 0.8);
			params.width = (int)params.height;
			img.setLayoutParams(params);
			break;

		case 5:
			int iTextColor = ColorUtils.withAlpha(-15724528, 20);
			int iShapeColor = ColorUtils.withAlpha(-11513776, 50);
			holder.getMainContainer().setBackgroundColor(-460552);
			holder.getTitle().setTextColor(iTextColor);
			View rLayout2 = holder.getRightListenerView();
			rLayout2.setTag(Integer.valueOf(iPos));
			
			// The same getCustomImage slot holds a PlusShape in the add layout and a StarView in
			// the task layout, so each cast relies on its view type.
			PlusShape plus = (PlusShape)holder.getCustomImage();
			plus.setColor(iShapeColor);
			
			holder.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.listContentSize5);
			break;
		case 9:
			holder.getMainContainer().setBackgroundColor(-460552);
			break;
		case 6:
			holder.getMainContainer().setBackgroundColor(-460552);
			holder.getTitle().setTextColor(-15724528);
			
			ProgressBar pbW = holder.getProgressBar();
			
			// extraInt1 0 shows the loading text with a spinner. Any other value shows the prompt
			// and hides the spinner. INVISIBLE keeps its space, so the row height stays the same.
			if (task.extraInt1 == 0) {
				holder.getTitle().setText(owner.getString(R.string.listview_readmore_before_loading));
				pbW.setVisibility(View.VISIBLE);
			} else {
				holder.getTitle().setText(owner.getString(R.string.listview_monthly_readmore_before));
				pbW.setVisibility(View.INVISIBLE);
			}
			
			holder.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.listContentSize5);
			break;
		case 7:
			holder.getMainContainer().setBackgroundColor(-460552);
			holder.getTitle().setTextColor(-15724528);
			ProgressBar pbE = holder.getProgressBar();
			
			// Same extraInt1 rule as the before row, using the after-loading and after-prompt
			// texts.
			if (task.extraInt1 == 0) {
				holder.getTitle().setText(owner.getString(R.string.listview_readmore_after_loading));
				pbE.setVisibility(View.VISIBLE);
			} else {
				holder.getTitle().setText(owner.getString(R.string.listview_monthly_readmore_after));
				pbE.setVisibility(View.INVISIBLE);
			}
			
			holder.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.listContentSize5);
			break;
		}
		return rowView;
    } 
	
	@Override
	public int getItemViewType(int iPos) {
		// ListView keeps a separate reuse pool per returned value, which is why getView can trust
		// the recycled view's layout.
		DatedEventRecord task = (DatedEventRecord)getItem(iPos);
		int iType = task.viewType;
		return iType;
	}

	@Override
	public int getViewTypeCount() {
		// Ten pools, indexed 0..9; getView inflates only types 0, 1, 5, 6, 7 and 9.
		return 10;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return super.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows return false so ListView neither clicks nor highlights them; every other
		// type, including ad and read-more rows, stays enabled.
		DatedEventRecord task = (DatedEventRecord)getItem(position);
		
		// year-month header rows are not selectable
		if (task.viewType == 1) {
			return false;
		}
		return true;
	}
	
}
