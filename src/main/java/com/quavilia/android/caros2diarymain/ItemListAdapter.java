/*
 * Adapts a calendar list made of header rows (kind 0) and calendar rows (kind 1). Each new row
 * inflates the layout for its kind and caches its children in an ItemViewHolder stored as the
 * view's tag. Recycled views are rebound on every getView call. Visible row buttons carry their
 * command, sort order, position and, for calendar rows, the calendar id as keyed tags. Every
 * button click is forwarded to the listener given to the constructor.
 */
package com.quavilia.android.caros2diarymain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import com.quavilia.android.caros2diarylib.LayoutIds;
import com.quavilia.android.caros2diarylib.ViewIds;

public class ItemListAdapter extends ArrayAdapter<ListItem> implements View.OnClickListener {
	private int layoutId;
	private LayoutInflater inflater;
	private View.OnClickListener itemClickListener;
	
	/**
	 * Create a new ListAdapter
	 * 
	 * @param context The Context the view is running in, through which it can
	 *        access the current theme, resources, etc.
	 */
	public ItemListAdapter(Context context, View.OnClickListener listener, int layoutId, ArrayList<ListItem> data) {
		super(context, layoutId, data);
		this.layoutId = layoutId;
		inflater = LayoutInflater.from(context);
		itemClickListener = listener;
	}

	/**
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ListItem li = getItem(position);
		
		final ItemViewHolder holder;
		if (convertView == null) {
			holder = new ItemViewHolder(this);

			// Assumes kind is 0 or 1. Because getItemViewType returns kind, a recycled convertView
			// always comes from a row of the same kind.
			if (li.kind == 0) {
				convertView = inflater.inflate(LayoutIds.displaycalendar_list_items_group_add, null);
				holder.setView(convertView);
				holder.getButton().setOnClickListener(this);
			} else if (li.kind == 1) {
				convertView = inflater.inflate(LayoutIds.displaycalendar_list_items_layout_delete, null);
				holder.setView(convertView);
				holder.getButton().setOnClickListener(this);
			}
			
			convertView.setTag(holder);
			
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		
		// Bind the data efficiently with the holder.
		if (li.kind == 0) {
			holder.getTextView().setText(li.title);
			// The button shows only when sortOrder is 1 or 3. Making it non-focusable lets the row
			// still receive list item clicks.
			if (li.sortOrder == 1 || li.sortOrder == 3) {
				holder.getButton().setVisibility(View.VISIBLE);
				holder.getButton().setTag(ViewIds.TAG_Command, "Add");
				holder.getButton().setTag(ViewIds.TAG_Param1, li.sortOrder);
				holder.getButton().setTag(ViewIds.TAG_Param2, position);
				holder.getButton().setFocusable(false);
			} else {
				holder.getButton().setVisibility(View.GONE);
			}
		} else {
			// Calendar rows take their circle color and name from the CalendarConfig. calId goes
			// into TAG_Param3 so the click handler can identify the calendar without relying on
			// the position.
			holder.getCircleView().setCircleColor(li.color.todayColor);
			holder.getTextView().setText(li.color.displayName);
			if (li.sortOrder == 1 || li.sortOrder == 3) {
				holder.getButton().setVisibility(View.VISIBLE);
				holder.getButton().setTag(ViewIds.TAG_Command, "Delete");
				holder.getButton().setTag(ViewIds.TAG_Param1, li.sortOrder);
				holder.getButton().setTag(ViewIds.TAG_Param2, position);
				holder.getButton().setTag(ViewIds.TAG_Param3, li.color.calId);
				holder.getButton().setFocusable(false);
			} else {
				holder.getButton().setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
	
	@Override
	public int getItemViewType(int position) {
		final ListItem li = getItem(position);
		return li.kind;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must be greater than every kind value returned by getItemViewType.
		return 3;
	}
	
	@Override
	public boolean isEnabled(int position) {
		final ListItem li = getItem(position);
		// Only calendar rows can be clicked. Header rows act as separators.
		return (li.kind == 1);
	}

	@Override
	public void onClick(View v) {
		// Forwards the click to the constructor's listener. A null listener throws here.
		itemClickListener.onClick(v);
	}
}
