/*
 * Forwards a tap on the list's add row to the adapter's listener, which MemorialDayAdapter takes
 * from its context.
 */
package com.quavilia.android.caros2diarylib;

import android.view.View;

class AddItemClickListener implements View.OnClickListener
{
  final MemorialDayAdapter           adapter;

  AddItemClickListener( MemorialDayAdapter adapter )
  {
    this.adapter = adapter;
  }

  @Override
  public void onClick( View view )
  {
    adapter.listener.onAddClick(); 
  }
  
}
