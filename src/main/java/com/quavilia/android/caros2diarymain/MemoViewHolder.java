/*
 * Caches the widgets of one inflated memo row for MemoListAdapter. setView stores the row's root
 * view, and each getter finds its widget by id under that root on the first call and returns the
 * stored field afterwards, so setView must come first. The adapter keeps the holder in the row's
 * tag, so a reused row skips repeated lookups.
 */
package com.quavilia.android.caros2diarymain;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavilia.android.caros2diarylib.ViewIds;

class MemoViewHolder {
  final MemoListAdapter adapter;
  public View rootView;
  public TextView titleView;
  public TextView contentView;
  public TextView updatedDateView;
  public LinearLayout titleContainer;
  public LinearLayout contentsContainer;


  MemoViewHolder(MemoListAdapter ada) {
    adapter = ada;
  }

  public  void setView(View root)
  {
      rootView = root;
  }

  public LinearLayout getTitleContainer()
  {
     // If the id is missing from the layout, the field stays null and the lookup repeats on the
     // next call.
     if ( titleContainer==null )
     {
        titleContainer = (LinearLayout)rootView.findViewById(ViewIds.title_container);
     }
     return titleContainer;
  }

  public LinearLayout getContentsContainer()
  {
      if ( contentsContainer==null )
      {
          contentsContainer = (LinearLayout)rootView.findViewById(ViewIds.contents_container);
      }
      return contentsContainer;
  }

  public TextView getTitleView()
  {
      if ( titleView==null )
      {
          titleView = (TextView)rootView.findViewById(ViewIds.memo_title);
      }
      return titleView;
  }

  public TextView getContentView()
  {
      if ( contentView==null )
      {
          contentView = (TextView)rootView.findViewById(ViewIds.memo_content);
      }
      return contentView;
  }

  public TextView getUpdatedDateView()
  {
      if ( updatedDateView==null )
      {
          updatedDateView = (TextView)rootView.findViewById(ViewIds.memo_updated_date);
      }
      return updatedDateView;
  }

}
