/*
 * Started service that batches widget refresh requests. Each start with an intent removes any
 * pending message 12 from a static handler, posts a new one 1000 ms later and stops the service;
 * the queued message stays in the handler's queue after stopSelf. updateAllWidgets loads every
 * stored widget's settings and redraws each in turn.
 */
package com.quavilia.android.caros2diarymain;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;

/*
 * Refreshes all stored widgets after a short delay.
 */
public class WidgetUpdateAllService extends Service {

	/**
	 * Set to this service on each start that schedules an update; being static, it keeps that
	 * reference after the instance stops.
	 */
	static Context appContext;
	public static int UPDATE_DELAY_MS = 1000;
	
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
    
    /**
     * Redraws every stored widget in load order, e.g. three stored widgets give three render
     * calls; with none stored it does nothing.
     */
    static void updateAllWidgets(Context context){
    	ArrayList<WidgetSettings> allWidget = new ArrayList<WidgetSettings>();
    	WidgetPrefs.loadAllWidgetSettings(context, allWidget);
    	Iterator<WidgetSettings> wit = allWidget.iterator();
    	while(wit.hasNext()){
    		WidgetSettings st = wit.next();
    		updateWidget(context, st);
    	}
    }
    private static void updateWidget(Context context, WidgetSettings st) {
    	
		WidgetRenderer.updateWidget(context, st);

    }    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }    
 
    @Override
    public void onStart(Intent intent, int startid) {
    	scheduleUpdate(intent);
    }
    
    private static Handler updateHandler = new WidgetRefreshHandler();
    
    private  void scheduleUpdate(Intent intent) {
		// A START_STICKY restart can deliver a null intent; in that case the service only stops.
		if (intent == null) {
			stopSelf();
		} else {
			try {
				appContext = this;
				// drop any pending update and schedule a fresh one
				updateHandler.removeMessages(12);

					Message msg = updateHandler.obtainMessage();
					msg.what = 12;
					updateHandler.sendMessageDelayed(msg, 1000L);
			} catch (Exception ex) {
				// Any exception is rethrown unchecked, and the finally block still stops the
				// service.
				throw (new RuntimeException(ex));
			} finally {
				stopSelf();
			}
		}
	}
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	scheduleUpdate(intent);
    	return START_STICKY;
    }         


}
