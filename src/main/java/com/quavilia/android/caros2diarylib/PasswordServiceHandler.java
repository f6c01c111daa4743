package com.quavilia.android.caros2diarylib;

import android.os.Handler;
import android.os.Message;

/**
 * Dispatches by message.what: 0 goes to confirm, 1 to input (set), 2 to change, and other codes
 * are ignored. obj must be a String or null.
 */
class PasswordServiceHandler extends Handler
{
  final PasswordService      service;

   PasswordServiceHandler(PasswordService passwordService) {
     // The no-argument Handler binds to the looper of the creating thread, so this must be built
     // on a thread that has one.
     super();
    this.service =  passwordService;
    }
  
  @Override
  public void handleMessage(Message message)
  {
    int what = message.what;
    String string = (String)message.obj;

    switch( what )
    {
    case 0:
      service.verifyPassword( string );
      break;
    case 1:
      service.handleInputPassword( string );
      break;
    case 2:
      service.handleChangePassword( string );
      break;
    }
  }
}
