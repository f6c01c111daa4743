/*
 * Shows a short help toast on a normal tap of a list item, whatever the position. The toast text
 * is msg_help_long_touch.
 */
package com.quavilia.android.caros2diarylib;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class HelpToastItemClickListener implements AdapterView.OnItemClickListener
{
  final MemorialDayListMan           activity;

  HelpToastItemClickListener( MemorialDayListMan activity )
  {
    this.activity = activity;
  }

  @Override
  public void onItemClick( AdapterView parent, View view, int position, long id )
  {
    Toast.makeText( activity, StringResourceIds.msg_help_long_touch, Toast.LENGTH_SHORT).show();
  }
}
