package com.quavilia.android.caros2diarymain;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.caros2diarylib.BaseActivity;
import com.quavilia.android.caros2diarylib.DimenIds;
import com.quavilia.android.caros2diarylib.LayoutIds;
import com.quavilia.android.caros2diarylib.PlusShape;
import com.quavilia.android.caros2diarylib.StringResourceIds;
import com.quavilia.android.caros2diarylib.TaskQueries;
import com.quavilia.android.caros2diarylib.TextSizeFragment;
import com.quavilia.android.caros2diarylib.TodoRowViews;
import com.quavilia.android.caros2diarylib.ViewIds;
import com.quavilia.android.graphiclib.StarView;
import com.quavilia.android.plannerbasedef.DatedEventRecord;

import java.util.ArrayList;

/**
 * List tab 3: the undated to-dos (date type 0) of the shown local calendars, followed by an add
 * row (viewType 5). Tapping a to-do opens it, the add row opens the editor for a new to-do, and
 * the checkbox marks it done (a read-only calendar shows its message instead).
 */
public class TaskListFragment extends TextSizeFragment {

	PlannerDataManager settings;
	ArrayList entries = new ArrayList();
	ListView listView;
	RowAdapter adapter;
	private DiaryListHost host;

	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		settings = PlannerDataManager.getInstance(getActivity().getApplicationContext());
		applyTextSizeSetting();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutIds.listfragment_body, container, false);
		view.findViewById(ViewIds.contents_container).setBackgroundColor(Color.WHITE);
		listView = (ListView) view.findViewById(ViewIds.listview);
		adapter = new RowAdapter();
		listView.setAdapter(adapter);
		listView.setItemsCanFocus(false);
		listView.setDivider(new ColorDrawable(Color.rgb(193, 193, 193)));
		listView.setDividerHeight(getResources().getDimensionPixelSize(DimenIds.con_1dip_4pixel));
		reloadTasks();
		return view;
	}

	final void reloadTasks() {
		entries.clear();
		entries.addAll(TaskQueries.getUndatedTasksExt(getActivity().getApplicationContext()));
		DatedEventRecord addRow = new DatedEventRecord();
		addRow.viewType = 5;
		entries.add(addRow);
		exitAnimate = false;
		adapter.notifyDataSetChanged();
	}

	/**
	 * The hosts call the refresh hooks off the main thread: a shown list reloads on the UI thread,
	 * any other on the next onShown.
	 */
	private void requestReload() {
		if (listView != null && s()) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					reloadTasks();
				}
			});
		} else {
			exitAnimate = true;
		}
	}

	final void openItem(int position) {
		DatedEventRecord item = (DatedEventRecord) entries.get(position);
		Intent intent;
		if (item.viewType == 5) {
			intent = new Intent(getActivity(), aceEditTaskContents.class);
			intent.putExtra("ActionType", 0);
			intent.putExtra("DateType", 0);
		} else {
			intent = new Intent(getActivity(), aceDisplayTask.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("ActionType", 1);
			intent.putExtra("TaskId", item.id);
			intent.putExtra("DateType", item.dateKind);
			intent.putExtra("CalendarId", item.memo);
		}
		exitAnimate = true;
		a(intent);
	}

	final void setItemChecked(int position, boolean isChecked) {
		DatedEventRecord item = (DatedEventRecord) entries.get(position);
		// Binding calls setChecked with the stored state; that is no change.
		if (item.viewType != 0 || item.done == isChecked || TextUtils.isEmpty(item.memo)) {
			return;
		}
		if (item.hidden) {
			Toast.makeText(getActivity(), StringResourceIds.msg_task_noteditable_calendar, Toast.LENGTH_SHORT).show();
			adapter.notifyDataSetChanged();
			return;
		}
		item.done = isChecked;
		TaskQueries.setTaskComplete(getActivity().getApplicationContext(), item.id, isChecked);
		BaseActivity.requestDataTypeSync(getActivity(), 8);
	}

	@Override
	public void onPlanUpdated(int what) {
		if ((what & 8) > 0) {
			requestReload();
		}
	}

	@Override
	public void onRefreshed() {
		requestReload();
	}

	@Override
	public void setupViews() {
		applyTextSizeSetting();
		requestReload();
	}

	@Override
	public void v() {
		super.v();
		onShown();
	}

	@Override
	public void onShown() {
		if (exitAnimate && listView != null) {
			reloadTasks();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		host = (DiaryListHost) activity;
	}

	/** Rows: to-dos (viewType 0) with a checkbox and the add row (viewType 5). */
	class RowAdapter extends ArrayAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

		RowAdapter() {
			super(getActivity(), 0, entries);
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return ((DatedEventRecord) entries.get(position)).viewType == 5 ? 1 : 0;
		}

		@Override
		public View getView(int position, View rowView, ViewGroup parent) {
			DatedEventRecord item = (DatedEventRecord) entries.get(position);
			boolean addRow = getItemViewType(position) == 1;
			TodoRowViews holder;
			if (rowView == null) {
				rowView = LayoutInflater.from(getActivity()).inflate(
						addRow ? LayoutIds.listview_one_add_button : LayoutIds.listview_one_content_checkbox, null);
				holder = new TodoRowViews();
				holder.setRowView(rowView);
				holder.getRightListenerView().setOnClickListener(this);
				if (!addRow) {
					holder.getCheckBox().setOnCheckedChangeListener(this);
				}
				rowView.setTag(holder);
			} else {
				holder = (TodoRowViews) rowView.getTag();
			}
			holder.getRightListenerView().setTag(Integer.valueOf(position));
			holder.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, listContentSize5);
			if (addRow) {
				((PlusShape) holder.getCustomImage()).setColor(0x80505050);
				return rowView;
			}
			holder.getTitle().setText(item.getTitle());
			String calendar = item.extraString == null ? "" : item.extraString;
			if (item.hidden) {
				calendar += getString(StringResourceIds.readonly_string_with_brackets);
			}
			holder.getDate().setText(calendar);
			holder.getDate().setTextSize(TypedValue.COMPLEX_UNIT_PX, listContentSize6);
			StarView star = (StarView) holder.getCustomImage();
			star.setVisibility(item.alarmOn ? View.VISIBLE : View.GONE);
			star.setStarColor(Color.RED);
			CheckBox check = holder.getCheckBox();
			// The tag goes first: setChecked fires the listener, which reads it.
			check.setTag(Integer.valueOf(position));
			check.setChecked(item.done);
			return rowView;
		}

		@Override
		public void onClick(View v) {
			openItem(((Number) v.getTag()).intValue());
		}

		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			setItemChecked(((Number) button.getTag()).intValue(), isChecked);
		}
	}
}
