package com.quavilia.android.caros2diarymain;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner adapter of the widget content types; each item shows its label.
 */
class ContentAdapter extends ArrayAdapter<ValueItem> {

	ContentAdapter(Context context, int resource, ArrayList<ValueItem> items) {
		super(context, resource, items);
	}
}
