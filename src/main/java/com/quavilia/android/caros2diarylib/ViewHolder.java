/*
 * Caches a list row's view and looks up its title views lazily, once per row, for
 * MemorialDayAdapter's recycled views.
 */
package com.quavilia.android.caros2diarylib;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder
{
  public View itemView = null;
  public LinearLayout titleContainer = null;
  public TextView titleView = null;
  final MemorialDayAdapter           adapter;

  ViewHolder(MemorialDayAdapter adapter) {
	    this.adapter = adapter;
	  }

  public void setItemView(View view)
  {
    itemView = view;
  }
  public LinearLayout getTitleContainer()
  {
    // Needs setItemView first; otherwise itemView is null and the lookup throws
    // NullPointerException.
    if ( titleContainer == null )
    {
      titleContainer = (LinearLayout)itemView.findViewById( ViewIds.title_container );
    }
    return titleContainer;
  }
  public TextView getTitleView()
  {
    if ( titleView == null )
    {
      titleView = (TextView)itemView.findViewById( ViewIds.memo_title );
    }
    return titleView;
  }
}
