/*
 * Shows the same fixed short toast through the app object's application context for every message,
 * without reading the message's contents.
 */
package com.quavilia.android.caros2diarylib;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ToastHandler extends Handler {
  final BradadexStaticData app;
  
	public ToastHandler(BradadexStaticData app){
		this.app = app;
	}
	
	public void handleMessage(Message msg) {
		Toast.makeText(app.getApplicationContext(), " text 00llgooogllg", Toast.LENGTH_SHORT).show();
	}	
}
