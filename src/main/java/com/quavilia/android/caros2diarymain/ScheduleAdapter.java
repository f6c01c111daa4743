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

import com.quavilia.android.caros2diarylib.BaseActivity;
import com.quavilia.android.caros2diarylib.LayoutIds;
import com.quavilia.android.caros2diarylib.PlusShape;
import com.quavilia.android.caros2diarylib.StringResourceIds;
import com.quavilia.android.caros2diarylib.TaskQueries;
import com.quavilia.android.caros2diarylib.TodoRowViews;
import com.quavilia.android.graphiclib.StarView;
import com.quavilia.android.plannerbasedef.DatedEventRecord;
import com.quavilia.android.plannerbasedef.EventListItem;
import com.quavilia.android.calendar.AppUtils;
import com.quavilia.android.calendar.CalendarState;
import com.quavilia.android.graphiclib.ColorUtils;
import com.quavilia.android.calendar.DateLabelFormatter;

import java.util.List;

/**
 * Custom View Adapter for cells 
 */
public class ScheduleAdapter extends ArrayAdapter {
	/**
	 * Set by casting the constructor's context, so the adapter must be created with an Activity;
	 * intents and toasts use it.
	 */
	Activity activity;
	/**
	 * Supplies text sizes, settings, loaded week data and startActivity, and has its loading flag
	 * raised when a row opens another screen.
	 */
	PlannerListFragment listener;
	int layoutResId;

	private LayoutInflater inflater;

	/**
	 * Constructor
	 */
	public ScheduleAdapter(Context context, PlannerListFragment listener0,
			int layoutResId, List objects) {
		super(context, layoutResId, objects);
		activity = (Activity) context;
		listener = listener0;
		inflater = LayoutInflater.from(context);
		this.layoutResId = layoutResId;
	}

	/**
	 * Open a list item for display or editing
	 */
	public void openItem(int iPos) {
		DatedEventRecord item;

		try {
			// A position outside the list is logged with the list size and then ignored.
			item = (DatedEventRecord) this.getItem(iPos);
		} catch (IndexOutOfBoundsException ex) {
			String debug = String.format("getSize:%d, iPos:%d", getCount(), iPos);
			AppUtils.logError(this.getContext(), ex, debug);
			return;
		}

		// Only task rows (0) and add-button rows (5) open anything; every other view type falls
		// through with no action.
		if (item.viewType == 0) {
			// task row: open for display
			Intent intent = new Intent(activity, aceDisplayTask.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			intent.putExtra("ActionType", 1);
			intent.putExtra("TaskId", item.id);
			intent.putExtra("DateType", item.dateKind);
			intent.putExtra("CalendarId", item.memo);

			intent.putExtra("targetDataYear", item.year);
			intent.putExtra("targetDataWeek", item.week);

			intent.putExtra(
					"EVENT_BEGIN_TIME",
					item.startTime);
			intent.putExtra(
					"EVENT_END_TIME",
					item.endTime);
			
			// The fragment's loading flag is raised before it starts the other screen.
			listener.loading = true;
			listener.startActivity(intent);

		} else if (item.viewType == 5) {
			// add button row: create new contents
			Intent intent = new Intent(activity, aceEditTaskContents.class);
			intent.putExtra("ActionType", 0);
			// A new entry opens in edit mode (ActionType 0) with DateType 8 and the row's year and
			// week, unlike task rows, which open in display mode (ActionType 1).
			intent.putExtra("DateType", 8);
			intent.putExtra("targetDataYear", item.year);
			intent.putExtra("targetDataWeek", item.week);
			listener.loading = true;
			listener.startActivity(intent);
		}
	}

	/**
	 * Click on task completed check mark
	 * 
	 * @param iPos    - Position of selected item
	 * @param isChecked - new check state 
	 */
	public void setItemChecked(int iPos, boolean isChecked) {
		DatedEventRecord item;

		try {
			item = (DatedEventRecord) this.getItem(iPos);
		} catch (IndexOutOfBoundsException ex) {
			String debug = String.format("getSize:%d, iPos:%d", getCount(), iPos);
			AppUtils.logError(this.getContext(), ex, debug);
			return;
		}

		// This equals item.viewType; only task rows react to a check change.
		int iViewType = this.getItemViewType(iPos);

		if (iViewType == 0) {
			// An unchanged state writes nothing. This also covers getView's setChecked(item.done)
			// on a rebound row, because the tag already points at the new position, where done
			// equals the checked state.
			if (item.done == isChecked) {
				// no change
				String msg = String.format("Check Listener ==> return:%d", item.id);
			} else {
				// The memo decides the handling: an empty memo or one ending in "GG" is ignored;
				// one ending in "CA" on a hidden item shows a toast and keeps its state; otherwise
				// an empty extraText marks a single task and a non-empty one a recurring task.
				if (TextUtils.isEmpty(item.memo)
						|| item.memo.endsWith("GG")) {
					// these entries are left unchanged
				} else if (item.memo.endsWith("CA") && item.hidden) {
					Toast.makeText(activity, StringResourceIds.msg_task_noteditable_calendar, Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(item.extraText)) {
					// process non recurring tasks
					item.done = isChecked;
					// The in-memory done flag is updated first so that a rebind shows the new
					// state; the change is then saved, and a sync of data type 2 is requested.
					TaskQueries.setTaskComplete(getContext(), item.id, isChecked);

					BaseActivity.requestDataTypeSync(
							getContext(),
							2);

				} else {
					// process recurring tasks, need to update instance data
					item.done = isChecked;
					// For a recurring task, the instance for the row's year and week is looked up
					// and split with the new state; the sync is requested even when no instance is
					// found.
					EventListItem taskInstance = TaskQueries.getTaskInstanceOnWeek(
							activity.getApplicationContext(), 
							item.id, 
							item.year, 
							item.week);
					
					// The toast is posted through a Handler on the current thread's looper, so it
					// shows after this callback has returned.
					if (taskInstance == null)
						new Handler().post(new ToastRunnable(this));
					else TaskQueries.splitRecurringTask(
								this.getContext(),
								taskInstance,
								isChecked);

					BaseActivity.requestDataTypeSync(
							getContext(),
							2);

				}
			}
		}
	}

	/**
	 * Builds or recycles the row view for the given position
	 */
	@Override
	public View getView(int position, View myView, ViewGroup myGroup) {
		Resources r = getContext().getResources();

		DatedEventRecord item = (DatedEventRecord) getItem(position);

		TodoRowViews viewHolder;

		int iViewType = getItemViewType(position);

		if (myView == null) {
			// ---------- create row view variable
			viewHolder = new TodoRowViews();
			CheckBox checkbox = null;
			View addButton = null;

			// Items must carry one of these six view types, because myView is used right after the
			// switch.
			switch (iViewType) {
			case 0: // task
				// inflates the listitem's view from resource
				myView = inflater.inflate(
						LayoutIds.listview_one_content_checkbox, null);
				viewHolder.setRowView(myView);

				checkbox = viewHolder.getCheckBox();
				addButton = viewHolder.getRightListenerView();
				viewHolder.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX,
						listener.listContentSize5);
				viewHolder.getDate().setTextSize(TypedValue.COMPLEX_UNIT_PX,
						listener.listContentSize6);
				viewHolder.getCheckBox().setTextSize(TypedValue.COMPLEX_UNIT_PX, listener.listContentSize5);
				
				// set Star icon size
				StarView starIcon = (StarView) viewHolder.getCustomImage();
				ViewGroup.LayoutParams iconParam = starIcon.getLayoutParams();
				// The star is a square at 0.8 of the content text size: for example,
				// listContentSize5 = 40 px gives a 32 × 32 px icon.
				iconParam.height = (int) (0.8 * listener.listContentSize5);
				iconParam.width = iconParam.height;
				starIcon.setLayoutParams(iconParam);
				break;

			case 1: // week title
				// inflates the listitem's view from resource
				myView = inflater.inflate(
						LayoutIds.listview_one_title, null);
				viewHolder.setRowView(myView);

				viewHolder.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX,
						listener.listSubtitleSize3);
				viewHolder.getTitleRight().setTextSize(TypedValue.COMPLEX_UNIT_PX,
						listener.listSubtitleSize3);
				break;

			case 9: // advertisement
				// inflates the listitem's view from resource
				myView = inflater.inflate(
						LayoutIds.listview_one_weeklyad, null);
				viewHolder.setRowView(myView);
				break;

			case 5: // add button
				// inflates the listitem's view from resource
				myView = inflater.inflate(
						LayoutIds.listview_one_add_button, null);
				viewHolder.setRowView(myView);

				addButton = viewHolder.getRightListenerView();
				viewHolder.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX,
						listener.listContentSize5);
				break;

			case 6: // read more before
				// inflates the listitem's view from resource
				myView = inflater.inflate(
						LayoutIds.listview_one_readmore_before, null);
				viewHolder.setRowView(myView);
				viewHolder.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX,
						listener.listContentSize5);
				break;

			case 7: // read more after
				// inflates the listitem's view from resource
				myView = inflater.inflate(
						LayoutIds.listview_one_readmore_after, null);
				viewHolder.setRowView(myView);
				viewHolder.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX,
						listener.listContentSize5);
				break;
			}

			// Listeners are attached only when the row is created; they find their row through the
			// position tag that is updated on each bind, so recycled views need no new listeners.
			if (checkbox != null) {
				checkbox.setOnCheckedChangeListener(new CheckChangeListener2(this));
			}

			if (addButton != null) {
				addButton.setOnClickListener(new ClickListener(this));
			}

			myView.setTag(viewHolder);

		} else {
			viewHolder = (TodoRowViews) myView.getTag();
		}

		// Binding runs for new and recycled rows alike, so every visible property is set on each
		// call, text sizes included, which keeps rows current if the fragment's sizes change.
		int color;
		switch (iViewType) {
		case 0: // task
			// set recundo background
			viewHolder
					.getMainContainer()
					.setBackgroundColor(0xfff8f8f8);

			// set/hide recmark star
			StarView star = (StarView) viewHolder.getCustomImage();
			// An alarm shows a red star; otherwise the star is GONE and takes no space in the row.
			if (item.alarmOn) {
				star.setStarColor(Color.RED);
				star.setVisibility(View.VISIBLE);
			} else {
				star.setVisibility(View.GONE);
			}

			// set Title text and color
			String title = item.getTitle();

			TextView t1 = viewHolder.getTitle();
			color = 0xff101010;
			t1.setTextColor(color);
			t1.setText(title);

			// set Date text and color
			TextView t2 = viewHolder.getDate();

			// read-only event
			if (item.hidden) {
				// A read-only (hidden) item gets a suffix on its date line and a disabled
				// checkbox.
				String tmpReadOnly = r.getString(StringResourceIds.readonly_string_with_brackets);
				t2.setText(item.extraString + tmpReadOnly);
			} else {
				t2.setText(item.extraString);
			}
			color = 0xff505050;
			t2.setTextColor(color);

			// set CheckBox text
			CheckBox cbox = viewHolder.getCheckBox();
			if (cbox != null) {
				color = 0xff101010;
				cbox.setTextColor(color);
				// The tag is set before setChecked, so a change callback fired by setChecked reads
				// the new position, whose done value already matches, and writes nothing.
				cbox.setTag(Integer.valueOf(position));
				cbox.setChecked(item.done);

				if (item.hidden) // read-only event
					cbox.setEnabled(false);
				else
					cbox.setEnabled(true);
			}

			// ClickListener reads this tag to find the row.
			viewHolder.getRightListenerView().setTag(Integer.valueOf(position));

			// text size
			viewHolder.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX,
					listener.listContentSize5);
			viewHolder.getDate().setTextSize(TypedValue.COMPLEX_UNIT_PX,
					listener.listContentSize6);
			viewHolder.getCheckBox().setTextSize(TypedValue.COMPLEX_UNIT_PX,
					listener.listContentSize5);

			// set Star icon size
			StarView starIcon = (StarView) viewHolder.getCustomImage();
			ViewGroup.LayoutParams iconParam = starIcon.getLayoutParams();
			iconParam.height = (int) (0.8 * listener.listContentSize5);
			iconParam.width = iconParam.height;
			starIcon.setLayoutParams(iconParam);
			break;

		case 1: // week title

			// get display text
			CalendarState curState = listener.settings.getCurrentDate();
			int textColor = 0, backgroundColor = 0;
			String[] texts;

			// Week-title styling, where the first match wins: the week of the settings' current
			// date; else, when needsRefresh is set, the fragment's loaded week; else a plain
			// style. The flags passed to formatWeekRangeHighlight follow the same choice.
			if (item.year == curState.dataYear
					&& item.week == curState.dataWeek) {
  
				texts = DateLabelFormatter.formatWeekRangeHighlight(
						getContext(), item.year, item.week, true,
						false, false);
				backgroundColor = 0xffc4c4e3;
				textColor = 0xe3ff0000;
			} else if (listener.needsRefresh
					&& (item.year == listener.getDataYear() && item.week == listener
							.getDataWeek())) {

				texts = DateLabelFormatter.formatWeekRangeHighlight(
						getContext(), item.year, item.week, false,
						true, false);
				backgroundColor = 0xffc4c4e5;
				textColor = 0xcf0000ff;
			} else {

				texts = DateLabelFormatter.formatWeekRangeHighlight(
						getContext(), item.year, item.week, false,
						false, false);
				backgroundColor = 0xffc1d1db;
				textColor = 0xff101010;
			}

			// The background is a gradient that ColorUtils derives from the chosen colour.
			GradientDrawable gradient = ColorUtils
					.subtleGradient(backgroundColor);

			viewHolder.getMainContainer().setBackgroundDrawable(gradient);

			color = textColor;
			viewHolder.getTitle().setTextColor(color);
			// texts[0] fills the left title and texts[1] the right, so the formatter's result must
			// have at least two entries.
			viewHolder.getTitle().setText(texts[0]);

			color = textColor;
			viewHolder.getTitleRight().setTextColor(color);
			viewHolder.getTitleRight().setText(texts[1]);

			viewHolder.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX,
					listener.listSubtitleSize3);
			viewHolder.getTitleRight().setTextSize(TypedValue.COMPLEX_UNIT_PX,
					listener.listSubtitleSize3);
			break;

		case 9: // advertisement
			viewHolder
					.getMainContainer()
					.setBackgroundColor(
							0xfff8f8f8);
			break;
		case 5: // add button
			// set recundo background
			int labelColor = ColorUtils.withAlpha(
					0xff101010,
					20);
			int iconColor = ColorUtils.withAlpha(
					0xff505050,
					50);
			
			viewHolder.getMainContainer()
			.setBackgroundColor(0xfff8f8f8);

			viewHolder.getTitle().setTextColor(labelColor);

			View addButton1 = viewHolder.getRightListenerView();
			// The add button carries the position so that ClickListener can pass it to openItem,
			// which starts the edit screen for type 5.
			addButton1.setTag(Integer.valueOf(position));

			PlusShape plusIcon = (PlusShape) viewHolder.getCustomImage();
			plusIcon.setColor(iconColor);

			viewHolder.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX,
					listener.listContentSize5);
			break;

		case 6: // read more before
			// set recundo background
			viewHolder
					.getMainContainer()
					.setBackgroundColor(
							0xfff8f8f8);

			TextView readMoreText1 = viewHolder.getTitle();

			color = 0xff101010;
			readMoreText1.setTextColor(color);

			ProgressBar readBar1 = viewHolder.getProgressBar();

			// An extraInt1 of 0 shows the loading text and a visible progress bar; any other value
			// shows the read-more prompt and makes the bar INVISIBLE, which keeps its space so the
			// row height does not change.
			if (item.extraInt1 == 0) {
				readMoreText1.setText(listener
						.getString(StringResourceIds.listview_readmore_before_loading));
				readBar1.setVisibility(View.VISIBLE);
			} else {
				readMoreText1.setText(listener
						.getString(StringResourceIds.listview_weekly_readmore_before));
				readBar1.setVisibility(View.INVISIBLE);
			}
			viewHolder.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX,
					listener.listContentSize5);
			break;

		case 7: // read more after
			// set recundo background
			viewHolder
					.getMainContainer()
					.setBackgroundColor(
							0xfff8f8f8);

			TextView readMoreText = viewHolder.getTitle();

			color = 0xff101010;
			readMoreText.setTextColor(color);

			ProgressBar readBar = viewHolder.getProgressBar();

			if (item.extraInt1 == 0) {
				readMoreText.setText(listener
						.getString(StringResourceIds.listview_readmore_after_loading));
				readBar.setVisibility(View.VISIBLE);
			} else {
				readMoreText.setText(listener
						.getString(StringResourceIds.listview_weekly_readmore_after));
				readBar.setVisibility(View.INVISIBLE);
			}

			viewHolder.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX,
					listener.listContentSize5);
			break;
		}

		return myView;
	}

	@Override
	public int getItemViewType(int position) {
		// Each item's type is its own viewType field.
		DatedEventRecord item = (DatedEventRecord) this.getItem(position);
		return item.viewType;
	}

	@Override
	public int getViewTypeCount() {
		// ListView requires every type to lie in 0..count-1; the highest type handled in getView
		// is 9, so the count must be at least 10.
		return 10;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return super.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		// Week-title rows (1) are disabled, so the list does not select or click them; every other
		// row is enabled.
		return !(getItemViewType(position) == 1);
	}

}
