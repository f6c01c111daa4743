/*
 * Binds the alarm records of an alert list into row views, and sends each row's snooze, dismiss
 * and body taps to the hosting context through ValueChangeListener. getView inflates a row only
 * when none is recycled, fills it through the static bindAlertItemView, and tags the three
 * clickable views with the row position. onClick then reads that tag back, so tags must be set on
 * every bind.
 */
package com.quavilia.android.caros2diarylib;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavilia.android.caros2diary.alarm.AlarmRecord;

import java.util.Formatter;
import java.util.List;

public class AlertListAdapter extends ArrayAdapter implements View.OnClickListener {

  /**
   * The context must implement ValueChangeListener, or the cast throws a ClassCastException when
   * the adapter is built.
   */
  public AlertListAdapter(Context context, int textViewResourceId, List objects) {
    super(context, textViewResourceId, objects);
    callback = (ValueChangeListener) context;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Click listeners are attached only when a row is first inflated. Recycled rows keep them, and
    // only their tags change below.
    if (convertView == null) {
      convertView = LayoutInflater.from(getContext()).inflate(LayoutIds.alert_activity_dialog_item, null);
      ((TextView) convertView.findViewById(ViewIds.snooze_item)).setOnClickListener(this);
      ((TextView) convertView.findViewById(ViewIds.dismiss_item)).setOnClickListener(this);
      ((LinearLayout) convertView.findViewById(ViewIds.task_container)).setOnClickListener(this);
    }
    AlarmRecord task = (AlarmRecord) getItem(position);

    View repeatIcon = convertView.findViewById(ViewIds.repeat_icon);
    // bindAlertItemView sets this same icon again from the recurrence text, so its empty check
    // wins: an rrule of "" ends up hidden.
    if (task.rrule != null) {
      repeatIcon.setVisibility(View.VISIBLE);
    } else {
      repeatIcon.setVisibility(View.GONE);
    }

    bindAlertItemView(getContext(), convertView, task.title, task.location, task.rrule, task.startTime, task.endTime, task.dateKind);

    ((TextView) convertView.findViewById(ViewIds.snooze_item)).setTag(position);
    ((TextView) convertView.findViewById(ViewIds.dismiss_item)).setTag(position);
    ((LinearLayout) convertView.findViewById(ViewIds.task_container)).setTag(position);

    LinearLayout btnContainer = (LinearLayout) convertView.findViewById(ViewIds.button_container);
    // With a single alert the snooze and dismiss buttons are hidden, so that row can only be
    // tapped as a whole.
    if (getCount() < 2) {
      btnContainer.setVisibility(View.GONE);
    } else {
      btnContainer.setVisibility(View.VISIBLE);
    }

    return convertView;
  }

  public static void bindAlertItemView(Context context, View convertView, String title, String location, String recurrence, long startTime, long endTime, int allDay) {

    Resources res = context.getResources();

    if (TextUtils.isEmpty(title)) {
      title = res.getString(StringResourceIds.no_title_label);
    }
    ((TextView) convertView.findViewById(ViewIds.event_title)).setText(title);
    String when;
    // All-day items are formatted in UTC with date and weekday and no time. Other items show date
    // and time in the device zone.
    if (allDay == 1) {
      when = DateUtils.formatDateRange(context, new Formatter(), startTime, endTime, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY, Time.TIMEZONE_UTC).toString();
    } else {
      when = DateUtils.formatDateRange(context, startTime, endTime, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }
    ((TextView) convertView.findViewById(ViewIds.when)).setText(when);

    ImageView rview = (ImageView)convertView.findViewById(ViewIds.repeat_icon);
    if (TextUtils.isEmpty(recurrence)) {
        rview.setVisibility(View.GONE);
    } else {
        rview.setVisibility(View.VISIBLE);
    }

    TextView where = (TextView) convertView.findViewById(ViewIds.where);
    if (TextUtils.isEmpty(location)) {
      where.setVisibility(View.GONE);
    } else {
      where.setVisibility(View.VISIBLE);
      where.setText(location);
    }
  }

  private ValueChangeListener callback;

  @Override
  public void onClick(View view) {
    int id = view.getId();
    // The tag is the position set in getView. The view id tells the listener whether snooze,
    // dismiss or the task container was tapped.
    int position = (Integer) view.getTag();
    callback.onValueChanged(id, position);
  }
}
