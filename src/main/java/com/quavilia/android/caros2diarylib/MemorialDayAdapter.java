/*
 * Adapter for the memorial day list. Each item with id 0 or more gets a title and summary row, and
 * an item with a negative id gets the add row. A ViewHolder in each view's tag caches view lookups
 * for recycled rows. buildSummary joins the repeat label and a date text made by
 * MemorialDayEditView.
 */
package com.quavilia.android.caros2diarylib;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quavilia.android.plannerbasedef.MemorialDay;

import java.util.List;

public class MemorialDayAdapter extends ArrayAdapter
{
  public MemorialDayAddListener listener;
  
  private LayoutInflater inflater;

  private MemorialDayListMan activity = null;
  
  public MemorialDayAdapter( Context ctx, int listItemID, List list )
  {
    super(ctx, listItemID, list );

    // The context must be a MemorialDayListMan that also implements MemorialDayAddListener.
    // Otherwise these casts throw ClassCastException.
    activity = (MemorialDayListMan) ctx;
    inflater = LayoutInflater.from(ctx);
    listener = (MemorialDayAddListener)ctx;
  }
  
  @Override
  public View  getView( int position, View view, ViewGroup parent )
  {
    ViewHolder mHolder;
    Resources res = activity.getResources();
    
    if ( view == null )
    {
      mHolder = new ViewHolder(this);
      // A new view is inflated by its type. Because getViewTypeCount returns 2, recycled views
      // always come back with a matching layout.
      if ( getItemViewType(position) == 0 )
      {
        view = inflater.inflate( LayoutIds.memorial_listview, null);
        mHolder.setItemView(view);
      }
      else if ( getItemViewType(position) == 1 )
      {
        view = inflater.inflate( LayoutIds.memorial_listview_add_item, null);
        mHolder.setItemView(view);
        PlusShape img = (PlusShape)view.findViewById( ViewIds.memo_plusimage );
        img.setColor( res.getColor( ColorResources.color_gray ) );
        mHolder.setItemView(view);
        // Only the add row gets a click listener, and it is attached once, when the view is
        // inflated.
        mHolder.getTitleContainer().setOnClickListener( new AddItemClickListener(this) );
      }
      // The holder rides along in the tag, so a recycled view skips inflation and lookups.
      view.setTag( mHolder );
    }
    else
    {
      mHolder = (ViewHolder)view.getTag();
    }

    TextView titleView = mHolder.getTitleView();
    // The title carries its current position, which is refreshed on every bind because views are
    // reused.
    titleView.setTag( Integer.valueOf( position ) );
    
    MemorialDay memo = (MemorialDay)getItem( position );

    // The add row keeps its inflated text; only normal rows are filled from the item.
    if ( getItemViewType(position) == 0 )
    {  
      titleView.setText( memo.title );
    
      String memoText = buildSummary(res, memo);
      TextView dateTextView = (TextView)view.findViewById( ViewIds.date_textview );
      dateTextView.setText( memoText );
    }
    
    return view;
  }

  private String buildSummary(Resources res, MemorialDay day)
  {
    String summary = "";
    
    // repeatType indexes the option array directly, so it must lie within the array's length.
    String repeatText = res.getStringArray(ArrayResIds.memorialday_repeattype_option)[day.repeatType];
    summary += repeatText + ", ";
    // gregorian picks the date branch first; dateType is read only when gregorian is true. The result
    // reads "<repeat label>, <date text>".
    if ( day.gregorian )
    {
      if ( day.dateType == 0 )
      {
        String formattedDate = MemorialDayEditView.formatSolarDate(res, day);
        summary += formattedDate;
      }
      else
      {
        String formattedDate = MemorialDayEditView.formatRepeatText(res,day);
        summary += formattedDate;
      }
    }
    else
    {
      String lunarDate = MemorialDayEditView.formatLunarDateLabel(res, day);
      summary += lunarDate;
    }
    
    return summary;
  }
  
  // Items with a negative id are the trailing "add" row.
  @Override
  public int getItemViewType( int position )
  {
    MemorialDay memo = (MemorialDay)getItem( position );
    return memo.id >= 0 ? 0:1;
  }
  @Override
  public int getViewTypeCount()
  {
    // Must match the two values returned by getItemViewType.
    return 2;     
  }
}
