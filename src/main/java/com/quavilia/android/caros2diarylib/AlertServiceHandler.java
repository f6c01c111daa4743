/*
 * Runs each message on the given looper: the owning service's processMessage handles it, then
 * finishService is called with that service and msg.arg1.
 */
package com.quavilia.android.caros2diarylib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class AlertServiceHandler extends Handler 
{
	final AlertServiceBradadex owner;

	public AlertServiceHandler(AlertServiceBradadex service, Looper looper) 
	{
	    super(looper);
	    owner = service;
	}
	
	@Override
	public void handleMessage(Message msg) 
	{
	    owner.processMessage(msg);
	    AlertReceiverBradadex.finishService(owner, msg.arg1);
	}
	
}
