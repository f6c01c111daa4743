package com.bradadex.android.kerosplanner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;

import com.android.calendar.standin.DeviceCalendarProvider;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app in Robolectric as the launcher would, follows it to the screen that opens and
 * writes that screen to a PNG (system property screenshot.file, default start.png).
 * Not part of the test run: start it with {@code mvn test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		Robolectric.setupContentProvider(DeviceCalendarProvider.class, CalendarContract.AUTHORITY);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = start(launch);
		// follow the activities it starts, as the system would
		for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null;) {
			activity = start(next);
		}
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String out = System.getProperty("screenshot.file", "start.png");
		try (FileOutputStream f = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
		}
		System.out.println("Screen " + activity.getClass().getName() + " written to " + out);
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(c, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}
}
