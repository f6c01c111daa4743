/*
 * Holds one row view and finds its text1 and text2 TextViews on first request, caching each for
 * later calls. setItemView must run before either getter, since both search itemView. A later
 * setItemView does not clear TextViews already cached from the earlier view.
 */
package com.quavilia.android.caros2diarymain;

import android.view.View;
import android.widget.TextView;

import com.quavilia.android.caros2diarylib.ViewIds;

	public class TextPairViewHolder
	{
		private View itemView;
		private TextView text1View; 
		private TextView text2View; 
		
		protected TextPairViewHolder(TextPairAdapter textPairAdapter)
		{
            owner=textPairAdapter;
        }

        public void setItemView(View view)
		{
			itemView=view;
		}
		
		public TextView getText1()
		{
			if(text1View==null)
			{
				text1View=(TextView) itemView.findViewById(ViewIds.text1);
			}
			return text1View;
		}
		
		public TextView getText2()
		{
			if(text2View==null)
			{
				text2View=(TextView) itemView.findViewById(ViewIds.text2);
			}
			return text2View;
		}

        final TextPairAdapter owner;
    }
