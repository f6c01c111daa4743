/*
 * ArrayAdapter over HashMap items whose "text_1" and "text_2" values fill one or two TextViews
 * found through a TextPairViewHolder stored as each row's tag. The closed view shows one text:
 * text_1 in MODE_SINGLE, text_2 in MODE_DOUBLE. The drop-down shows text_1 alone in MODE_SINGLE
 * and both texts in MODE_DOUBLE. A mode other than these two sets no text, so a recycled row keeps
 * its old text.
 */
package com.quavilia.android.caros2diarymain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.HashMap;
import java.util.List;

	public class TextPairAdapter extends ArrayAdapter
	{
		public static int MODE_SINGLE=0;
		public static int MODE_DOUBLE=1;

		private int layoutResource;
		/**
		 * Starts at 0 and is set only by setDropDownViewResource, which must be called before any
		 * drop-down row is inflated.
		 */
		private int dropDownResource;
		private int displayMode;
		private LayoutInflater inflater;

		public TextPairAdapter(Context context, int resource, List objects, int mode)
		{
			super(context, resource, objects);

			this.layoutResource=resource;
			this.displayMode=mode;
			this.inflater=LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			TextPairViewHolder holder;

			// A recycled row already carries its holder as its tag, so only new rows inflate and
			// look up their views.
			if (convertView == null)
			{
				holder=new TextPairViewHolder(this);
				convertView=inflater.inflate(this.layoutResource, null);
				holder.setItemView(convertView);
				convertView.setTag(holder);
			}
			else
			{
				holder=(TextPairViewHolder)convertView.getTag();
			}

			HashMap map=(HashMap)(getItem(position));

			if(displayMode==MODE_SINGLE)
			{
				String calendarName=(String)map.get("text_1");
				holder.getText1().setText(calendarName);
			}
			else if(displayMode==MODE_DOUBLE)
			{
				String calendarName=(String)map.get("text_2");
				holder.getText1().setText(calendarName);
			}

			return(convertView);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent)
		{
			TextPairViewHolder holder;

			if (convertView == null)
			{
				holder=new TextPairViewHolder(this);
				convertView=inflater.inflate(this.dropDownResource, parent, false);
				holder.setItemView(convertView);
				convertView.setTag(holder);
			}
			else
			{
				holder=(TextPairViewHolder)convertView.getTag();
			}

			HashMap map=(HashMap)(getItem(position));

			if(displayMode==MODE_SINGLE)
			{
				String calendarName=(String)map.get("text_1");
				holder.getText1().setText(calendarName);
			}
			else if(displayMode==MODE_DOUBLE)
			{
				String calendarName1=(String)map.get("text_1");
				String calendarName2=(String)map.get("text_2");
			
				holder.getText1().setText(calendarName1);
				holder.getText2().setText(calendarName2);
			}

			return(convertView);
		}

		/**
		 * Keeps its own copy of the resource because getDropDownView inflates it itself.
		 */
		@Override
		public void setDropDownViewResource(int resource)
		{
			super.setDropDownViewResource(resource);
			this.dropDownResource=resource;
		}
	}
