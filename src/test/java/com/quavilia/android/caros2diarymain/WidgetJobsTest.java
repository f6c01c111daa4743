/*
 * Plays the launcher's side for the 2x2 widget under Robolectric with native graphics. place()
 * reads the provider's manifest meta-data and widget XML to bind a widget in the shadow
 * AppWidgetManager. configure() drives the configure screen's spinners, seek bar and save item.
 * The tests then check the stored WidgetSettings, the widget's views and the PNG the app writes as
 * widget<id>_ in its files directory. The refresh writes that file on its own thread, so
 * awaitNewImage starts the services the app asked for, idles the looper and polls until a newly
 * named file stops growing.
 */
package com.quavilia.android.caros2diarymain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.bradadex.android.kerosplanner.WidgetBradadex_2x2;
import com.bradadex.android.kerosplanner.WidgetConfigure_2x2;
import com.quavilia.android.cache.SqlDbManager;
import com.quavilia.android.calendar.DateLabelFormatter;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.caros2diarylib.BaseActivity;
import com.quavilia.android.caros2diarylib.R;
import com.quavilia.android.caros2diarylib.ViewIds;
import com.quavilia.android.plannerbasedef.EventListItem;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Widgets placed, configured, redrawn, tapped and removed as a launcher would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetJobsTest {
	private static final int PINK_MONTH_BODY = 0xFFFFF3F7; // caros_pinkgg monthcell_content_bg

	private Application app;
	private AppWidgetManager manager;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The manager whose shadow holds the bound widgets and their inflated views.
		manager = AppWidgetManager.getInstance(app);
	}

	@Test
	public void configuredWidgetSavesChoicesAndDrawsThisMonthsPlans() throws Exception {
		addMonthlyPlan("Pay rent");
		int id = place(WidgetBradadex_2x2.class);
		// Content type 5 is matched by value, the other choices by their shown text; transparency
		// is 0.
		Activity config = configure(id, 5, "140%", "Pink", 0);

		assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
		WidgetSettings saved = WidgetPrefs.loadWidgetSettings(app, id);
		assertEquals(5, saved.contentType);
		assertEquals("Pink", saved.themeName);
		// "140%" is stored as the rate 1.4, compared with no tolerance.
		assertEquals(1.4f, saved.textSizeRate, 0f);
		assertEquals(0, saved.transparency);
		assertEquals(22, saved.sizeCode);

		TextView title = (TextView) shadowOf(manager).getViewFor(id).findViewById(ViewIds.widget_title);
		// Calendar months are 0-based, hence + 1 for the 1-based month-name lookup.
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		assertTrue(title.getText().toString().endsWith("(" + DateLabelFormatter.shortMonthName(app.getResources(), month) + ")"));
		Bitmap body = decode(image(id));
		// Three quarters down the middle column lies below the area ink() scans, so the month
		// background shows there.
		assertEquals(PINK_MONTH_BODY, body.getPixel(body.getWidth() / 2, body.getHeight() * 3 / 4));
		assertTrue(ink(body) > 0);
	}

	@Test
	public void widgetRedrawsAfterEditsAndDateChangeOpensAppAndIsRemoved() throws Exception {
		addMonthlyPlan("Pay rent");
		int id = place(WidgetBradadex_2x2.class);
		configure(id, 5, "100%", "Pink", 0);
		// Each render gets a new file name, which awaitNewImage uses to tell a new image from this
		// one.
		File first = image(id);
		int inkBefore = ink(decode(first));

		addMonthlyPlan("Book dentist");
		// Requests the sync after which the widget redraws; awaitNewImage starts any service this
		// queued.
		BaseActivity.requestDataTypeSync(app, 255);
		File second = awaitNewImage(id, first);
		assertTrue(ink(decode(second)) > inkBefore);

		app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
		// A date change alone also yields a new image, compared against the second one.
		awaitNewImage(id, second);

		View widget = shadowOf(manager).getViewFor(id);
		// Tapping the body opens the month tab at the current month; tapping the title reopens the
		// configuration for this id.
		widget.findViewById(ViewIds.widget_container).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(MonthWeekActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(0, open.getIntExtra("StartViewPosition", -1));
		ContentValues target = open.getParcelableExtra("MessageValues");
		assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, (int) target.getAsInteger("targetMonth"));
		widget.findViewById(ViewIds.widget_title_container).performClick();
		Intent reconfigure = shadowOf(app).getNextStartedActivity();
		assertEquals(WidgetConfigMan.class.getName(), reconfigure.getComponent().getClassName());
		assertEquals(id, reconfigure.getIntExtra("WidgetId", -1));

		// The explicit component delivers the deletion to this provider; afterwards both the
		// stored settings and the image file are gone.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.setComponent(new ComponentName(app, WidgetBradadex_2x2.class))
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(WidgetPrefs.loadWidgetSettings(app, id));
		assertNull(image(id));
	}

	/** Each render starts from the theme again (no fading) and sizes the image in cells of dp, not px. */
	@Test
	@Config(qualifiers = "xhdpi")
	public void repeatedRenderKeepsTransparencyAndCellSize() throws Exception {
		int id = place(WidgetBradadex_2x2.class);
		configure(id, 5, "100%", "Pink", 20);
		WidgetSettings settings = WidgetPrefs.loadWidgetSettings(app, id);
		// Two direct renders with the same settings; the asserts read the image of the second.
		WidgetRenderer.updateWidget(app, settings);
		WidgetRenderer.updateWidget(app, settings);

		Bitmap body = decode(image(id));
		// Two cells of 80 dp at xhdpi's density 2: 2 × 80 × 2 = 320 px wide.
		assertEquals(2 * 80 * 2, body.getWidth());
		// The unsigned shift takes the alpha byte; 20% transparency leaves 255 × 80 / 100 = 204 in
		// integer arithmetic.
		assertEquals(0xFF * (100 - 20) / 100, body.getPixel(body.getWidth() / 2, body.getHeight() * 3 / 4) >>> 24);
	}

	/** Binds a widget of the provider with the size and layout its manifest meta-data names. */
	private int place(Class<? extends AppWidgetProvider> provider) throws Exception {
		ComponentName cn = new ComponentName(app, provider);
		// GET_META_DATA is needed for metaData to be filled in; that meta-data names the provider
		// XML resource.
		ActivityInfo receiver = app.getPackageManager().getReceiverInfo(cn, PackageManager.GET_META_DATA);
		XmlResourceParser xml = app.getResources().getXml(receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
		// Advances to the root element, so its attributes can be read as an AttributeSet.
		while (xml.next() != XmlResourceParser.START_TAG) { }
		// The order of this array gives the indices 0 to 3 read below.
		TypedArray a = app.getResources().obtainAttributes(Xml.asAttributeSet(xml), new int[] {
				android.R.attr.minWidth, android.R.attr.minHeight, android.R.attr.initialLayout, android.R.attr.configure });
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = cn;
		// Dimensions come back in pixels for the current density, or 0 if absent.
		info.minWidth = a.getDimensionPixelSize(0, 0);
		info.minHeight = a.getDimensionPixelSize(1, 0);
		info.initialLayout = a.getResourceId(2, 0);
		info.configure = new ComponentName(app, a.getString(3));
		a.recycle();
		// createWidget inflates the initial layout and returns a new id; putWidgetInfo lets the
		// app look up this widget's info by id, as for a launcher-bound widget.
		int id = shadowOf(manager).createWidget(provider, info.initialLayout);
		shadowOf(manager).putWidgetInfo(id, info);
		return id;
	}

	/** Runs the provider's configure screen for the widget, picks the choices and saves. */
	private Activity configure(int id, int contentType, String textSize, String theme, int transparency) {
		// The configure action and widget id a launcher sends when a widget is placed.
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		WidgetConfigure_2x2 activity = Robolectric.buildActivity(WidgetConfigure_2x2.class, intent).setup().get();
		select((Spinner) activity.findViewById(R.id.spinner_displayinfo), String.valueOf(contentType), true);
		select((Spinner) activity.findViewById(R.id.spinner_textsize_rate), textSize, false);
		select((Spinner) activity.findViewById(R.id.themelist_spinner), theme, false);
		((SeekBar) activity.findViewById(R.id.widget_trans)).setProgress(transparency);
		// Saving stores the settings and sets the result the first test checks.
		shadowOf(activity).clickMenuItem(R.id.option_save);
		return activity;
	}

	private static void select(Spinner spinner, String wanted, boolean byValue) {
		for (int i = 0; i < spinner.getCount(); i++) {
			Object item = spinner.getItemAtPosition(i);
			// Content-type items are ValueItems compared by their value; the other spinners are
			// compared by their text.
			String key = byValue ? String.valueOf(((ValueItem) item).value) : item.toString();
			if (key.equals(wanted)) {
				spinner.setSelection(i);
				// setSelection only reports the change after a later layout, so the listener is
				// called directly, with a null view and the position as the id.
				AdapterView.OnItemSelectedListener l = spinner.getOnItemSelectedListener();
				l.onItemSelected(spinner, null, i, i);
				return;
			}
		}
		throw new AssertionError("no item " + wanted);
	}

	private void addMonthlyPlan(String title) {
		PlannerDataManager data = PlannerDataManager.getInstance(app);
		// The app's own database name and version, so the plan lands in the store the widget
		// reads.
		SQLiteDatabase db = SqlDbManager.getInstance(app, "tasknote53.db", 22).getDatabase();
		Calendar now = Calendar.getInstance();
		EventListItem plan = new EventListItem();
		plan.title = title;
		plan.dateKind = 4;
		plan.monthYear = now.get(Calendar.YEAR);
		plan.monthValue = now.get(Calendar.MONTH) + 1;
		plan.startTime = EventListItem.toWeekKey(plan.monthYear, plan.monthValue); // as the editor stores a monthly plan
		plan.location = "UTC";
		// The memo carries the id of a local calendar named "Plans", created if it is missing.
		plan.memo = data.getOrCreateLocalCalendar(db, "Plans", false).calId;
		data.insertLocalTask(plan);
	}

	/** The widget's current image file, or null. */
	private File image(int id) {
		// The trailing underscore keeps widget 1 from matching widget12_ files; listFiles returns
		// null when the directory cannot be listed.
		File[] files = app.getFilesDir().listFiles((dir, name) -> name.startsWith("widget" + id + "_"));
		return files == null || files.length == 0 ? null : files[0];
	}

	/** Plays the platform: starts the services the app asked for, lets the refresh run, waits for a new image. */
	private File awaitNewImage(int id, File old) throws Exception {
		long written = -1;
		// At most 100 rounds, each idling 200 ms of looper clock and sleeping 50 ms of real time:
		// about five seconds of real waiting before giving up.
		for (int i = 0; i < 100; i++) {
			Intent started;
			// Drains every service start the app queued, creating and starting each one as the
			// platform would.
			while ((started = shadowOf(app).getNextStartedService()) != null) {
				Class<? extends Service> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
				Robolectric.buildService(cls, started).create().startCommand(0, 1);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			File now = image(id);
			if (now != null && !now.getName().equals(old.getName())) {
				// A new name is not enough: the size must be positive and equal to the size seen
				// in the round before, and the file must decode, so a half-written file is not
				// returned.
				if (now.length() > 0 && now.length() == written && decode(now) != null) {
					return now; // the refresh thread has finished writing it
				}
				written = now.length();
			}
			// The real sleep gives the refresh thread time, since idling only advances the
			// looper's clock.
			Thread.sleep(50);
		}
		throw new AssertionError("widget was not redrawn");
	}

	private static Bitmap decode(File png) throws Exception {
		byte[] bytes = java.nio.file.Files.readAllBytes(png.toPath());
		// decodeByteArray returns null when the bytes are not a complete image, which
		// awaitNewImage treats as not finished.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/** Pixels in the upper-left text area of the body that differ from the body background. */
	private static int ink(Bitmap body) {
		// The background is sampled in the middle column, 12 px above the bottom edge.
		int bg = body.getPixel(body.getWidth() / 2, body.getHeight() - 12);
		int n = 0;
		// Scans rows 4 up to half the height across the left three quarters of the width; a 320 ×
		// 320 body gives up to 156 × 240 = 37,440 pixels.
		for (int y = 4; y < body.getHeight() / 2; y++) {
			for (int x = 0; x < body.getWidth() * 3 / 4; x++) {
				if (body.getPixel(x, y) != bg) {
					n++;
				}
			}
		}
		return n;
	}
}
