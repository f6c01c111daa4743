package com.quavilia.android.caros2diarylib;

import android.os.Handler;
import android.os.Message;

/**
 * Same message codes as PasswordServiceHandler, delivered to the activity instead: 0 confirm, 1
 * input (set), 2 change, and other codes are ignored.
 */
class PasswordServiceActivityHandler extends Handler
{
  final PasswordServiceActivity      activity;

  PasswordServiceActivityHandler( PasswordServiceActivity activity)
  {
    // Binds to the creating thread's looper, so construction needs a thread that has one.
    super();
    this.activity = activity;
  }
  
  @Override
  public void handleMessage( Message message )
  {
    int what = message.what;
    String string = (String)message.obj;

    switch( what )
    {
    case 0:
      activity.checkPassword( string );
      break;
    case 1:
      activity.handleNewPassword( string );
      break;
    case 2:
      activity.handleChangeInput( string );
      break;
    }
  }
}
