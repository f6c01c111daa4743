package com.quavilia.android.caros2diarylib;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * Receives the reminder alarm that BradadexStaticData.scheduleAlarm sets and hands it to
 * AlertServiceBradadex, holding a wake lock until the service has handled it.
 */
public class AlertReceiverBradadex extends BroadcastReceiver {

	private static final Object wakeLockSync = new Object();
	private static PowerManager.WakeLock wakeLock;

	public static String getAlertAction(Context context) {
		return context.getPackageName() + ".ALERT_ALARM";
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(context, AlertServiceBradadex.class);
		service.setAction(intent.getAction());
		if (intent.getExtras() != null) {
			service.putExtras(intent.getExtras());
		}
		synchronized (wakeLockSync) {
			if (wakeLock == null) {
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "planner:alert");
				wakeLock.setReferenceCounted(false);
			}
			wakeLock.acquire();
		}
		context.startService(service);
	}

	/**
	 * Stops the service for this start id and lets the device sleep once the service has stopped.
	 */
	public static void finishService(Service service, int startId) {
		synchronized (wakeLockSync) {
			if (service.stopSelfResult(startId) && wakeLock != null) {
				wakeLock.release();
			}
		}
	}
}
