/*
 * Feeds a ListView with three kinds of calendar rows and sends their checkbox changes to one
 * outside listener. Each ListItem is classed by kind and sortOrder: kind 1 with sortOrder 0 is the
 * whole-selection row, kind 0 is a group header, and anything else is a calendar row. getView,
 * getItemViewType and isEnabled all apply this same test, so the inflated layout, the recycled
 * view type and clickability stay in step. The adapter registers itself on every checkbox it binds
 * and forwards each change to the listener given at construction.
 */
package com.quavilia.android.caros2diarymain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import java.util.ArrayList;

import com.quavilia.android.caros2diarylib.LayoutIds;
import com.quavilia.android.caros2diarylib.StringResourceIds;

public class CalendarListAdapter extends ArrayAdapter implements CompoundButton.OnCheckedChangeListener {

    private LayoutInflater inflater;
    private int layoutRes;
    /**
     * Receives every checkbox change forwarded by onCheckedChanged, which calls it directly, so
     * the constructor needs a non-null listener.
     */
    private CompoundButton.OnCheckedChangeListener checkListener;

    public CalendarListAdapter(Context ctx, CompoundButton.OnCheckedChangeListener lstnr, int lyRes, ArrayList list)
    {
        super(ctx, lyRes, list);
        this.layoutRes = lyRes;
        this.inflater = LayoutInflater.from(ctx);
        this.checkListener = lstnr;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CalendarRowHolder rowHolder = null;

        ListItem item = (ListItem) this.getItem(position);

        // A view is inflated only when none is recycled. The holder is kept as the view's tag so
        // the else branch can reuse it, which relies on getItemViewType handing back a view of the
        // same row type.
        if (convertView == null){
            rowHolder = new CalendarRowHolder(this);

            if (item.kind == 1 && item.sortOrder == 0) {
                convertView = inflater.inflate(LayoutIds.displaycalendar_list_items_wholeselection, null);
                rowHolder.bindViews(convertView);
                rowHolder.getCheckBox().setOnCheckedChangeListener(this);
            }
            else if (item.kind == 0){
                convertView = inflater.inflate(LayoutIds.synccalendar_list_items_group, null);
                rowHolder.bindViews(convertView);
            }
            else {
                convertView = inflater.inflate(LayoutIds.synccalendar_list_items_layout, null);
                rowHolder.bindViews(convertView);
                rowHolder.getCheckBox().setOnCheckedChangeListener(this);
            }

            convertView.setTag(rowHolder);
        }
        else{
            rowHolder = (CalendarRowHolder) convertView.getTag();
        }

        // selectAll becomes false as soon as one calendar row is not visible. ALl becomes true
        // once the scan meets at least one calendar row, so with no calendar rows the box falls
        // back to the item's own visible flag.
        boolean selectAll = true;
        boolean ALl = false;
        if (item.kind == 1 && item.sortOrder == 0) {
            rowHolder.getTitleView().setText(item.title);
            // The position tag lets the listener look up the ListItem behind this checkbox. It is
            // set again on every bind because recycled views move between positions.
            rowHolder.getCheckBox().setTag(position);

            // The select-all box is checked only when every calendar row is synced.
            for (int i = 0; i < this.getCount(); i++) {
                ListItem chkItem = (ListItem) this.getItem(i);
                if (chkItem.kind == 1 && chkItem.sortOrder == 0) {
                    continue;
                }

                if (chkItem.kind == 0)
                    continue;

                // Example: calendar rows that are visible, visible, hidden set selectAll to false
                // at the third row and stop the scan, so the box shows unchecked.
                if(!chkItem.color.visible)
                {
                    selectAll = false;
                    ALl = true;
                    break;
                }

                ALl = true;
            }

            if (ALl)
            {
                // 이 상태는 체크박스에 값을 설정할 때 이벤트가 발생하여 DB Update가 발생하지 않도록 하기 위함
                rowHolder.getCheckBox().setOnCheckedChangeListener(null);
                rowHolder.getCheckBox().setChecked(selectAll);
                // Writes the derived state back, so the whole-selection item's visible flag
                // matches what its box shows.
                item.color.visible = selectAll;
                rowHolder.getCheckBox().setOnCheckedChangeListener(this);
            }
            else{
                // 이 상태는 체크박스에 값을 설정할 때 이벤트가 발생하여 DB Update가 발생하지 않도록 하기 위함
                rowHolder.getCheckBox().setOnCheckedChangeListener(null);
                rowHolder.getCheckBox().setChecked(item.color.visible);
                rowHolder.getCheckBox().setOnCheckedChangeListener(this);
            }
        }
        else if (item.kind == 0){
            rowHolder.getTitleView().setText(item.title);
        }
        else{
            // Calendar rows need a non-null color, since it supplies the circle colour, the title,
            // the status text and the checkbox state.
            rowHolder.getColorView().setCircleColor(item.color.todayColor);
            rowHolder.getTitleView().setText(item.color.displayName);

            // Calendars for which isCaCalendar or isMdCalendar is true use the activated wording
            // and all others use the synced wording; visible picks one text from each pair.
            if (item.color.isCaCalendar() || item.color.isMdCalendar()) {
                if (item.color.visible) {
                    rowHolder.getStatusView().setText(StringResourceIds.sync_activated);
                }
                else {
                    rowHolder.getStatusView().setText(StringResourceIds.sync_notactivated);
                }
            }
            else {
                if (item.color.visible) {
                    rowHolder.getStatusView().setText(StringResourceIds.sync_synced);
                }
                else {
                    rowHolder.getStatusView().setText(StringResourceIds.sync_notsynced);
                }
            }

            rowHolder.getCheckBox().setTag(position);

            // 이 상태는 체크박스에 값을 설정할 때 이벤트가 발생하여 DB Update가 발생하지 않도록 하기 위함
            rowHolder.getCheckBox().setOnCheckedChangeListener(null);
            rowHolder.getCheckBox().setChecked(item.color.visible);
            rowHolder.getCheckBox().setOnCheckedChangeListener(this);
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        ListItem item = (ListItem) this.getItem(position);

        int result = 0;
        // Returns 0, 1 or 2 in the same order that getView picks layouts, and each value must stay
        // below the 3 reported by getViewTypeCount.
        if (item.kind == 1 && item.sortOrder == 0) {
            result = 0;
        }
        else if (item.kind == 0) {
            result = 1;
        }
        else {
            result = 2;
        }

        return result;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public boolean isEnabled(int position) {
        ListItem item = (ListItem) this.getItem(position);

        boolean result = true;
        // Header rows and the whole-selection row are not clickable as list items; the
        // whole-selection row still reacts through its checkbox listener.
        if (item.kind == 1 && item.sortOrder == 0) {
            result = false;
        }
        else if (item.kind == 0) {
            result = false;
        }

        return result;
    }

    @Override
    public void onCheckedChanged(CompoundButton ctrl, boolean chk) {
        // The button is passed on unchanged, so the receiver can read the row position from its
        // tag.
        checkListener.onCheckedChanged(ctrl, chk);
    }

}
