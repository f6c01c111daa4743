/*
 * Calls CrashHandler.uncaughtException directly with a wrapped exception and checks three results:
 * the root cause's class and message and a crash time are written to the shared preferences, and
 * the process exit is attempted. A SecurityManager turns that exit into a SecurityException and
 * counts down a latch. A default handler swallows exceptions from the thread that tried to exit,
 * so the JVM running the tests survives. restore() waits for that thread before putting the saved
 * handler and SecurityManager back.
 */
package com.quavilia.android.caros2diarylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavilia.android.plannerbasedef.PrefsHelper;

import java.security.Permission;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An uncaught exception is stored, reported, and the process is ended. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	/**
	 * Both are captured when the test object is built, before the test swaps in its own, so
	 * restore() can put them back.
	 */
	private final SecurityManager previous = System.getSecurityManager();
	private final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
	/**
	 * Written by whichever thread calls System.exit and read by the test thread and the handler
	 * lambda, hence volatile.
	 */
	private volatile Thread exitThread;

	/**
	 * The blocked exit throws in the handler's exit thread; uncaught, it would reach the app's
	 * CrashHandler (the default handler), which ends the process again once the exit is allowed.
	 */
	@After
	public void restore() throws InterruptedException {
		if (exitThread != null) exitThread.join(10000);
		Thread.setDefaultUncaughtExceptionHandler(previousHandler);
		System.setSecurityManager(previous);
	}

	@Test
	public void storesTheRootCauseAndEndsTheProcess() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		final CountDownLatch exited = new CountDownLatch(1);
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
			if (t != exitThread && previousHandler != null) previousHandler.uncaughtException(t, e);
		});
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// Recorded before throwing, so the default handler above can tell the blocked
				// exit's SecurityException from any other uncaught exception.
				exitThread = Thread.currentThread();
				exited.countDown();
				throw new SecurityException("exit blocked by the test");
			}
		});

		new CrashHandler(context, null).uncaughtException(Thread.currentThread(),
				new RuntimeException("outer", new IllegalStateException("root cause")));

		SharedPreferences prefs = PrefsHelper.getPrefs(context);
		// The outer RuntimeException is unwrapped to its root: Class.toString() gives "class
		// java.lang.IllegalStateException", joined to "root cause" by " - ".
		assertEquals("class java.lang.IllegalStateException - root cause",
				prefs.getString("LastExceptionMessage", ""));
		assertTrue(prefs.getLong("LastExceptionTime", 0L) > 0L);
		assertTrue("the process is ended", exited.await(20, TimeUnit.SECONDS));
	}
}
