/*
 * Spinner adapter over String items with a parallel list of Boolean enabled flags. isEnabled reads
 * the flag for a position, and getDropDownView uses it to pick a different text color for disabled
 * entries, while the closed spinner view shows only the text. Items must be Strings, or the casts
 * in both view methods throw.
 */
package com.quavilia.android.caros2diarymain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.quavilia.android.caros2diarylib.LayoutIds;
import com.quavilia.android.caros2diarylib.ViewIds;

import java.util.ArrayList;

public class SpinnerAdapter extends ArrayAdapter {

	private ArrayList enabledFlags;
	private LayoutInflater inflater;

	public SpinnerAdapter(Context context, int resource, ArrayList objects, ArrayList flags) {
		super(context, resource, objects);
        this.enabledFlags = flags;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public boolean isEnabled(int position) {
		
		// Positions beyond the flag list count as disabled; a null flag would fail when unboxed.
		if(position < enabledFlags.size()){
			return (Boolean)(enabledFlags.get(position));
		} else {
			return false;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Rows are inflated without a parent and reused whenever the list hands back a
			// convertView.
			convertView = inflater.inflate(LayoutIds.search_calenderkind_spinner_item, null);
		}
        TextView textView = (TextView) convertView.findViewById(ViewIds.text_textview);
        textView.setText((String) this.getItem(position));

        return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = inflater.inflate(
                        LayoutIds.search_calenderkind_spinner_dropdown_item, null);
		}

        CheckedTextView textView = (CheckedTextView) convertView.findViewById(ViewIds.text1_ctv);
        textView.setText((String)this.getItem(position));
        
        if(isEnabled(position)){
        	textView.setTextColor(0xff101010);
        } else {
        	textView.setTextColor(0xff808080);
        }
        // The divider line shows under every row but the last, e.g. with 4 items, positions 0 to 2
        // show it and position 3 hides it.
        if(position + 1 < getCount()){
        	convertView.findViewById(ViewIds.line_view).setVisibility(View.VISIBLE);
        } else {
        	convertView.findViewById(ViewIds.line_view).setVisibility(View.GONE);
        }
        return convertView;
	}
}
