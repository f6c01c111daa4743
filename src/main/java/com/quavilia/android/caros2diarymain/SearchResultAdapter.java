/*
 * Binds search results from a Cursor into rows built from one layout. bindView reads a
 * DatedEventRecord from the current cursor row, using the activity's lastMode to choose between
 * the recurring-instance reader and the task reader, and sends it by dateKind to one of four
 * binders. Each binder sets text sizes from the activity's static sizes, sizes the star icon and
 * applies the alarm state, fills the title and a detail line, and attaches a new SearchItemTag to
 * the right listener view so a tap can find the item. The adapter must be created with a
 * Search_ListActivity context, whose dataManager supplies calendar names.
 */
package com.quavilia.android.caros2diarymain;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavilia.android.calendar.DateLabelFormatter;
import com.quavilia.android.caros2diarylib.CalendarAlarmHelper;
import com.quavilia.android.caros2diarylib.LayoutIds;
import com.quavilia.android.caros2diarylib.StringResourceIds;
import com.quavilia.android.caros2diarylib.TaskQueries;
import com.quavilia.android.caros2diarylib.TodoRowViews;
import com.quavilia.android.graphiclib.StarView;
import com.quavilia.android.plannerbasedef.CalendarConfig;
import com.quavilia.android.plannerbasedef.DatedEventRecord;

public class SearchResultAdapter  extends CursorAdapter
{
    private final LayoutInflater inflater;
    private Search_ListActivity activity;
    private String allDayText = "";
    private boolean includeAllDay = false;

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        // The holder comes from the tag set in newView, so every row view passed here must have
        // been created by newView.
        TodoRowViews holder = (TodoRowViews) view.getTag();

        Resources res = activity.getResources();

        // Starts as an empty record, so a lastMode other than 0 or 1 still leaves a record to
        // dispatch on.
        DatedEventRecord ievent = new DatedEventRecord();
        if (activity.lastMode == 0)
        {
            int versioninfo = android.os.Build.VERSION.SDK_INT;
            if (versioninfo >= 14)
            {//for 4.0
                 ievent = CalendarAlarmHelper.recurringInstanceFromCursor(cursor, includeAllDay);
            }
            else
            {//for 2.x, 3.x
                 ievent = CalendarAlarmHelper.recurringInstanceFromCursor(cursor, includeAllDay);
            }
        }
        else if (activity.lastMode == 1)
        {
            // lastMode 1 reads the row as a task together with its calendar.
            ievent = TaskQueries.readTaskWithCalendar(cursor);
        }

        // dateKind picks the binder: 4 goes to bindMonthlyItem, 8 to bindWeeklyItem, 1 or 3 to
        // bindScheduleItem and 0 to bindDailyItem; any other value is not bound here.
        if (ievent.dateKind == 4)
        {
            this.bindMonthlyItem(ievent, holder, res);
        }
        else if (ievent.dateKind == 8)
        {
            this.bindWeeklyItem(ievent, holder, res);
        }
        else if (ievent.dateKind == 1 ||
                ievent.dateKind == 3)
        {
            this.bindScheduleItem(ievent, holder, res);
        }
        else if (ievent.dateKind == 0)
        {
            this.bindDailyItem(ievent, holder, res);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        // Inflated against the parent without attaching to it, so the list adds the row itself
        // while the layout params still suit the parent.
        View newView = inflater.inflate(LayoutIds.ace_listview_one_content_date_search, parent, false);

        TodoRowViews holder = new TodoRowViews();
        holder.setRowView(newView);
        newView.setTag(holder);
        this.bindView(newView, context, cursor);
        return newView;
    }

    public SearchResultAdapter(Context context, Cursor cursor, int flags)
    {
        super(context, cursor, flags);
        // The cast requires the context to be a Search_ListActivity; bindView later reads its
        // lastMode, its resources and its dataManager.
        this.activity = (Search_ListActivity) context;
        inflater = LayoutInflater.from(context);

        this.allDayText = context.getResources().getString(StringResourceIds.date_all_day_string);
    }

    private void bindScheduleItem(DatedEventRecord ievent, TodoRowViews holder, Resources res)
    {
		// Each binder resets sizes, colours and visibility on every bind, because a recycled view
		// may last have been bound as another kind.
		holder.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, Search_ListActivity.listContentSize5);
		holder.getTitle().setTextColor(0xFF101010);

		holder.getDate().setTextSize(TypedValue.COMPLEX_UNIT_PX, Search_ListActivity.listContentSize6);
		holder.getDate().setTextColor(0xFF505050);

		StarView starView = (StarView) holder.getCustomImage();
		ViewGroup.LayoutParams lp = starView.getLayoutParams();
		// The star is square at 80% of the title size, truncated to an int: a title size of 41 px
		// gives 32.8, so 32 px.
		lp.height = (int) (Search_ListActivity.listContentSize5 * 0.8);
		lp.width = lp.height;
		starView.setLayoutParams(lp);

		LinearLayout layout = holder.getMainContainer();
		layout.setBackgroundColor(0xFFF8F8F8);

        StarView iconView = (StarView) holder.getCustomImage();
        // With an alarm the star is shown in red; without one it is set to GONE, so it takes no
        // space in the row.
        if (ievent.alarmOn) {
            iconView.setStarColor(0xFFFF0000);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }

		// title
		String title = ievent.getTitle();
		holder.getTitle().setText(title);

		//calendar name
		CalendarConfig cconfig = activity.dataManager.dao.getCalendarById(
		        activity.getApplicationContext(), ievent.memo);

		String typeStr = res
				.getString(StringResourceIds.datatype_dailyschedule);
		// formatDateTime receives true as its third argument only for dateKind 1, not for 3.
		String tStr = DateLabelFormatter.formatDateTime(res,
		        ievent.startTime, ievent.dateKind == 1);

        // The detail line is the formatted time, a comma and the calendar's display name, with the
        // read-only suffix added when syncEnabled is set; a calendar named Work gives the time
        // followed by ", Work".
        if (cconfig.syncEnabled) {
            String readOnlyStr = res.getString(StringResourceIds.readonly_string_with_brackets);
            tStr += ", " + cconfig.displayName + readOnlyStr;
        } else {
            tStr += ", " + cconfig.displayName;
        }

		holder.getDate().setText(tStr);
		holder.getDate().setTextColor(0xFF505050);

		View bottomLine = holder.getBottomLine();
		if (bottomLine != null) {
			bottomLine.setVisibility(View.VISIBLE);
			bottomLine.setBackgroundColor(0xFFC1C1C1);
		}

        // A new tag on each bind carries no fields over from an earlier row; schedule rows add
        // start and end times to the id, kind and calendar id.
        SearchItemTag itemTag = new SearchItemTag();
        itemTag.itemId = ievent.id;
        itemTag.itemType = ievent.dateKind;
        itemTag.calendarId = ievent.memo;
        itemTag.startDate = ievent.startTime;
        itemTag.endDate = ievent.endTime;
        holder.getRightListenerView().setTag(itemTag);
    }

    private void bindMonthlyItem(DatedEventRecord ievent, TodoRowViews holder, Resources res)
    {
		holder.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, Search_ListActivity.listContentSize5);
		holder.getTitle().setTextColor(0xFF101010);

		holder.getDate().setTextSize(TypedValue.COMPLEX_UNIT_PX, Search_ListActivity.listContentSize6);
		holder.getDate().setTextColor(0xFF505050);

		View bottomLine = holder.getBottomLine();
		if (bottomLine != null) {
			// 8 is View.GONE, so monthly rows show no bottom line; the other binders make it
			// visible again when the view is reused.
			bottomLine.setVisibility(8);
		}

		StarView starView = (StarView) holder.getCustomImage();
		ViewGroup.LayoutParams lp = starView.getLayoutParams();
		lp.height = (int) (Search_ListActivity.listContentSize5 * 0.8);
		lp.width = lp.height;
		starView.setLayoutParams(lp);

		LinearLayout layout = holder.getMainContainer();
		layout.setBackgroundColor(0xFFF8F8F8);

        StarView iconView = (StarView) holder.getCustomImage();
        if (ievent.alarmOn) {
            iconView.setStarColor(0xFFFF0000);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }

        String title = ievent.getTitle();
		TextView titleView = holder.getTitle();

        //calendar name
        CalendarConfig cconfig = activity.dataManager.dao.getCalendarById(
		        activity.getApplicationContext(), ievent.memo);

		titleView.setText(title);

        String typeStr = res
                .getString(StringResourceIds.datatype_monthlyplan);
        // Only the first string of the returned array is used, as the leading part of the detail
        // line.
        String[] months =  DateLabelFormatter.formatYearMonthHighlight(activity.getApplicationContext(),
                                    res, ievent.monthYear, ievent.monthValue, false, false);
        typeStr = typeStr + ", " + months[0];

        String calName;
        if (cconfig.syncEnabled) {
            String readOnlyStr = res.getString(StringResourceIds.readonly_string_with_brackets);
            calName = cconfig.displayName + readOnlyStr;
        } else {
            calName = cconfig.displayName;
        }
        // The detail line becomes the first month label, a comma and the calendar name with any
        // read-only suffix.
        typeStr = months[0] + ", " + calName;

		holder.getDate().setText(typeStr);
		holder.getDate().setTextColor(0xFF505050);

        SearchItemTag itemTag = new SearchItemTag();
        itemTag.itemId = ievent.id;
        itemTag.itemType = ievent.dateKind;
        itemTag.calendarId = ievent.memo;
        // Monthly tags store monthYear in monthStart and monthValue in monthEnd, and their start
        // and end time fields stay zero.
        itemTag.monthStart = ievent.monthYear;
        itemTag.monthEnd = ievent.monthValue;
        holder.getRightListenerView().setTag(itemTag);
    }

    private void bindWeeklyItem(DatedEventRecord ievent, TodoRowViews holder, Resources res)
    {
		holder.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, Search_ListActivity.listContentSize5);
		holder.getTitle().setTextColor(0xFF101010);

		holder.getDate().setTextSize(TypedValue.COMPLEX_UNIT_PX, Search_ListActivity.listContentSize6);
		holder.getDate().setTextColor(0xFF505050);

		View bottomLine = holder.getBottomLine();
		if (bottomLine != null) {
			// The line is made visible without setting a colour, so it keeps whatever background
			// it already had.
			bottomLine.setVisibility(View.VISIBLE);
		}

		StarView starView = (StarView) holder.getCustomImage();
		ViewGroup.LayoutParams lp = starView.getLayoutParams();
		lp.height = (int) (Search_ListActivity.listContentSize5 * 0.8);
		lp.width = lp.height;
		starView.setLayoutParams(lp);

		LinearLayout layout = holder.getMainContainer();
		layout.setBackgroundColor(0xFFF8F8F8);

        StarView iconView = (StarView) holder.getCustomImage();
        if (ievent.alarmOn) {
            iconView.setStarColor(0xFFFF0000);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }

		// title
		String title = ievent.getTitle();
		holder.getTitle().setText(title);

		String typeStr = res.getString(StringResourceIds.datatype_weeklyplan);
		// Weekly rows take their suffix from extraString rather than a calendar lookup. The
		// read-only marker follows ievent.hidden instead of cconfig.syncEnabled.
		String[] weeks = DateLabelFormatter.formatWeekRangeHighlight(activity,
		        ievent.year, ievent.week, false, false, false);
		String extraStr = ievent.extraString;
		if (ievent.hidden) {
			String readOnlyStr = res.getString(StringResourceIds.readonly_string_with_brackets);
			extraStr += readOnlyStr;
		}
		typeStr = weeks[0] + ", " + extraStr;

		holder.getDate().setText(typeStr);
		holder.getDate().setTextColor(0xFF505050);

        SearchItemTag itemTag = new SearchItemTag();
        itemTag.itemId = ievent.id;
        itemTag.itemType = ievent.dateKind;
        itemTag.calendarId = ievent.memo;
        // Weekly tags store ievent.year in weekStart and ievent.week in weekEnd, and their month
        // and time fields stay zero.
        itemTag.weekStart = ievent.year;
        itemTag.weekEnd = ievent.week;
        holder.getRightListenerView().setTag(itemTag);
    }

    private void bindDailyItem(DatedEventRecord ievent, TodoRowViews holder, Resources res)
    {
		holder.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, Search_ListActivity.listContentSize5);
		holder.getTitle().setTextColor(0xFF101010);

		holder.getDate().setTextSize(TypedValue.COMPLEX_UNIT_PX, Search_ListActivity.listContentSize6);
		holder.getDate().setTextColor(0xFF505050);

		StarView starView = (StarView) holder.getCustomImage();
		ViewGroup.LayoutParams lp = starView.getLayoutParams();
		lp.height = (int) (Search_ListActivity.listContentSize5 * 0.8);
		lp.width = lp.height;
		starView.setLayoutParams(lp);

		LinearLayout layout = holder.getMainContainer();
		layout.setBackgroundColor(0xFFF8F8F8);

        StarView iconView = (StarView) holder.getCustomImage();
        if (ievent.alarmOn) {
            iconView.setStarColor(0xFFFF0000);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }

        TextView titleView = holder.getTitle();
        //calendar name
        CalendarConfig cconfig = activity.dataManager.dao.getCalendarById(
		        activity.getApplicationContext(), ievent.memo);

        String title = ievent.getTitle();
		titleView.setText(title);

		// Daily rows show only the calendar name in the detail line, with the read-only suffix
		// when syncEnabled is set, and no date or time.
		String typeStr = "";
		if (cconfig.syncEnabled) {
            String readOnlyStr = res.getString(StringResourceIds.readonly_string_with_brackets);
            typeStr = cconfig.displayName + readOnlyStr;
        } else {
            typeStr = cconfig.displayName;
        }
		holder.getDate().setText(typeStr);
        holder.getDate().setTextColor(0xFF505050);

        View bottomLine = holder.getBottomLine();
		if (bottomLine != null) {
			bottomLine.setVisibility(View.VISIBLE);
			bottomLine.setBackgroundColor(0xFFC1C1C1);
		}

        // Daily tags carry only the id, the kind and the calendar id, so every date field stays
        // zero.
        SearchItemTag itemTag = new SearchItemTag();
        itemTag.itemId = ievent.id;
        itemTag.itemType = ievent.dateKind;
        itemTag.calendarId = ievent.memo;
        holder.getRightListenerView().setTag(itemTag);
    }
}
