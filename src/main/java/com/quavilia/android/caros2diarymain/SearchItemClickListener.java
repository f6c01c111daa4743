package com.quavilia.android.caros2diarymain;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quavilia.android.caros2diarylib.TodoRowViews;

class SearchItemClickListener implements AdapterView.OnItemClickListener
{
    final Search_ListActivity owner;

    SearchItemClickListener(Search_ListActivity activity)
    {
        owner = activity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id)
    {
        TodoRowViews rowViews=(TodoRowViews)(view.getTag());
        View itemView=rowViews.getRightListenerView();
        SearchItemTag tag=(SearchItemTag)(itemView.getTag());
        Intent intent=new Intent(owner, aceDisplayTask.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ActionType", 1);
        intent.putExtra("TaskId", tag.itemId);
        intent.putExtra("DateType", tag.itemType);
        intent.putExtra("CalendarId", tag.calendarId);
        // Type 4 passes monthStart and monthEnd under the targetMonthly keys, and type 8 passes
        // weekStart and weekEnd under the targetData keys; other types send only the common
        // extras.
        switch(tag.itemType)
        {
            case 1:
            case 3:
                intent.putExtra("EVENT_BEGIN_TIME", tag.startDate);
                intent.putExtra("EVENT_END_TIME", tag.endDate);
                break;
            case 4:
                intent.putExtra("targetMonthlyYear", tag.monthStart);
                intent.putExtra("targetMonthlyMonth", tag.monthEnd);
                break;
            case 8:
                intent.putExtra("targetDataYear", tag.weekStart);
                intent.putExtra("targetDataWeek", tag.weekEnd);
                break;
            default:
                break;
        }
        owner.startActivity(intent);
    }
}
