package com.quavilia.android.caros2diarylib;

import android.os.AsyncTask;

import com.quavilia.android.cache.CalendarDbHelper;
import com.quavilia.android.cache.CalendarStore;
import com.quavilia.android.cache.SqlDbManager;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.calendar2.CalendarHelper;
import com.quavilia.android.calendarcontent.CalendarContentAccess;
import com.quavilia.android.plannerbasedef.CrashReporter;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The app as Robolectric starts it in tests (found by the "Test" name prefix). After each test it
 * waits until no worker thread (loaders, AsyncTasks, alarm and refresh threads) still runs app
 * code, then drops the data singletons, so the next test opens its own database and no late
 * worker meets the next test's data or the next Application's start.
 */
public class TestBradadexStaticData extends BradadexStaticData implements TestLifecycleApplication {

	@Override public void beforeTest(Method method) {
	}

	@Override public void prepareTest(Object test) {
	}

	@Override public void afterTest(Method method) {
		long deadline = System.currentTimeMillis() + 20000;
		for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < deadline; ) {
			quiet = workerBusy() ? 0 : quiet + 1;
			try { Thread.sleep(10); } catch (InterruptedException e) { break; }
		}
		synchronized (CrashReporter.LOCK) {
			try {
				for (Class<?> c : new Class<?>[] {PlannerDataManager.class, CalendarStore.class, SqlDbManager.class,
						CalendarDbHelper.class, CalendarHelper.class, CalendarContentAccess.class}) {
					clear(c, "instance");
				}
				clear(SqlDbManager.class, "dbHelper");
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static void clear(Class<?> c, String name) throws ReflectiveOperationException {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** An AsyncTask pending or running, or another thread in app code that is not an idle looper. */
	public static boolean workerBusy() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) return true;
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			if (e.getKey() == Thread.currentThread()) continue;
			boolean app = false;
			for (StackTraceElement f : e.getValue()) {
				if (f.getMethodName().equals("nativePollOnce")) { app = false; break; }
				String c = f.getClassName();
				app |= c.startsWith("com.quavilia.") || c.startsWith("com.bradadex.");
			}
			if (app) return true;
		}
		return false;
	}
}
