/*
 * Renders one home-screen widget into a bitmap and publishes it through RemoteViews. updateWidget
 * calls renderWidget, which loads the shared planner data and the current target date into static
 * fields and sizes a bitmap from the widget's provider info. It then refreshes and fades the theme
 * colors, reads the task display preferences, and dispatches on settings.contentType to one of the
 * draw routines: today header, week view, month view, monthly plan, weekly plan or task list
 * panel. Those routines read the static fields, cacheHelper and the text scale values set earlier
 * in the same pass, so that setup must come first. Finally it attaches two tap intents, replaces
 * the widget's saved PNG copy in private storage and hands the bitmap to AppWidgetManager.
 */
package com.quavilia.android.caros2diarymain;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.quavilia.android.cache.WeekCalendarUtils;
import com.quavilia.android.caros2diarylib.CarosWidgetProvider;
import com.quavilia.android.caros2diarylib.DimenIds;
import com.quavilia.android.caros2diarylib.DrawableIds;
import com.quavilia.android.caros2diarylib.BradadexStaticData;
import com.quavilia.android.caros2diarylib.LayoutIds;
import com.quavilia.android.caros2diarylib.StringResourceIds;
import com.quavilia.android.caros2diarylib.TaskQueries;
import com.quavilia.android.caros2diarylib.ViewIds;
import com.quavilia.android.graphiclib.ShapeFactory;
import com.quavilia.android.plannerbasedef.PrefsHelper;
import com.quavilia.android.plannerbasedef.EventRecord;
import com.quavilia.android.calendar.CalendarState;
import com.quavilia.android.graphiclib.ColorUtils;
import com.quavilia.android.calendar.DateLabelFormatter;
import com.quavilia.android.calendar.AppUtils;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.calendar.ThemeManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Every field here is static, so all widgets share one copy of the date, preference and size
 * state. updateWidget is static synchronized and locks the class, so two renders cannot interleave
 * their writes to these fields.
 */
public class WidgetRenderer extends CarosWidgetProvider {


    /**
     * Created on the first render from the application context and reused afterwards; if
     * getInstance yields null, renderWidget returns without touching the widget and tries again on
     * the next render.
     */
    private static PlannerDataManager appData = null;
    static Object lock = new Object();
    /**
     * Re-read from preferences on every render, with a default of 2. drawTaskList skips done tasks
     * when it is 1, draws a solid line through them when it is 2 and a dashed line when it is 3;
     * any other value leaves done tasks unmarked.
     */
    private static int completedTaskDisplayOption = 0;
    private static int completedTaskColor = 0xfff00000;
    /**
     * When 1, drawTaskList draws the star drawable before each important task and shifts that
     * task's text right by markSize. Re-read from preferences on each render.
     */
    private static int importantTaskDisplayOption = 1;
    private static int importantTaskColor = 0xfff00000;
    /**
     * When true, drawTaskList puts the formatted start time and " - " before the title of tasks
     * whose dateKind is 3.
     */
    private static boolean showEventTime = false;
    /**
     * Replaced on each render with appData.newConfiguredCalendar(); drawTodayHeader formats it for
     * the title and uses it to query the day's tasks.
     */
    private static Calendar today;
    /**
     * targetYear, targetMonth and targetDay feed the month title and month grid; targetDataYear
     * and targetDataWeek feed the week routines. All five are also packed into the launch intent,
     * so the app opens on the date the widget shows.
     */
    private static int targetYear;
    private static int targetMonth;
    private static int targetDay;
    private static int targetDataYear;
    private static int targetDataWeek;
    private static ShapeDrawable bgShapeDrawable = null;
    /**
     * Rebuilt by loadDimensions with the current importantTaskColor, so loadDimensions must run
     * after the preferences are read and before drawTaskList draws it.
     */
    private static ShapeDrawable importantMarkDrawable = null;
    /**
     * Both sizes come from iconScale in loadDimensions: with iconScale 20 px, smallMarkSize is 14
     * px and markSize is 16 px.
     */
    private static float smallMarkSize = 0;
    private static float markSize = 0;
    /**
     * Chosen in loadDimensions from the 14sp threshold; strokeWidth sets the strike line's
     * thickness and dashLength the dash pattern unit for done tasks.
     */
    private static float strokeWidth = 0;
    private static float dashLength = 0;

    /**
     * Only starts WidgetUpdateService with the widget id as the EXTRA_APPWIDGET_ID extra; no
     * drawing happens here.
     */
    public static void startWidgetUpdateService(Context context, WidgetSettings settings) {

        Intent intentSvc = new Intent(context, WidgetUpdateService.class);
        intentSvc.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, settings.widgetId);
        context.startService(intentSvc);

    }

    /**
     * Applies the transparency percent to the theme's lines and backgrounds. loadColorScheme sets
     * them again before every render, so the alpha is not applied twice.
     */
    public static void applyColorAlpha(int alpha) {

        // Each color is replaced with an alpha-adjusted copy of itself, so the result depends on
        // the colors being freshly loaded by the call that precedes this one in renderWidget.
        cacheHelper.lineColor = ColorUtils.withAlpha(cacheHelper.lineColor, alpha);
        cacheHelper.backgroundColor = ColorUtils.withAlpha(cacheHelper.backgroundColor, alpha);
        cacheHelper.titleSubtitleBg = ColorUtils.withAlpha(cacheHelper.titleSubtitleBg, alpha);
        cacheHelper.titleContentBg = ColorUtils.withAlpha(cacheHelper.titleContentBg, alpha);
        cacheHelper.monthcellSubtitleBg = ColorUtils.withAlpha(cacheHelper.monthcellSubtitleBg, alpha);
        cacheHelper.monthcellContentBg = ColorUtils.withAlpha(cacheHelper.monthcellContentBg, alpha);
        cacheHelper.weekcellSubtitleBg = ColorUtils.withAlpha(cacheHelper.weekcellSubtitleBg, alpha);
        cacheHelper.weekcellContentBg = ColorUtils.withAlpha(cacheHelper.weekcellContentBg, alpha);
        cacheHelper.taskcellSubtitleBg = ColorUtils.withAlpha(cacheHelper.taskcellSubtitleBg, alpha);
        cacheHelper.taskcellContentBg = ColorUtils.withAlpha(cacheHelper.taskcellContentBg, alpha);
        cacheHelper.daycellSubtitleBg = ColorUtils.withAlpha(cacheHelper.daycellSubtitleBg, alpha);
        cacheHelper.daycellContentBg = ColorUtils.withAlpha(cacheHelper.daycellContentBg, alpha);
        cacheHelper.daycellSundaySubtitleBg = ColorUtils.withAlpha(cacheHelper.daycellSundaySubtitleBg, alpha);
        cacheHelper.daycellSundayContentBg = ColorUtils.withAlpha(cacheHelper.daycellSundayContentBg, alpha);
        cacheHelper.daycellSaturdaySubtitleBg = ColorUtils.withAlpha(cacheHelper.daycellSaturdaySubtitleBg, alpha);
        cacheHelper.daycellSaturdayContentBg = ColorUtils.withAlpha(cacheHelper.daycellSaturdayContentBg, alpha);
        cacheHelper.daycellTodaySubtitleBg = ColorUtils.withAlpha(cacheHelper.daycellTodaySubtitleBg, alpha);
        cacheHelper.daycellTodayContentBg = ColorUtils.withAlpha(cacheHelper.daycellTodayContentBg, alpha);
        cacheHelper.daycellSelectedDaySubtitleBg = ColorUtils.withAlpha(cacheHelper.daycellSelectedDaySubtitleBg, alpha);
        cacheHelper.daycellSelectedDayContentBg = ColorUtils.withAlpha(cacheHelper.daycellSelectedDayContentBg, alpha);

    }



    /**
     * Catches any Exception that renderWidget lets through and logs it, so the caller sees no
     * exception; Errors other than those caught around bitmap creation are not caught here.
     */
    public static synchronized void updateWidget(final Context context, final WidgetSettings settings) {

        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            renderWidget(context, appWidgetManager, settings);
        } catch (Exception ee) {
            AppUtils.logError(context, ee, String.format("Widget Exception"));
        }


    }

    /**
     * Steps run in a fixed order: data and layout, widget info, target date, size, theme and
     * alpha, text sizes, title decorations, preferences, bitmap, content drawing, tap intents,
     * file copy and publish. Each early return leaves the widget showing its previous image.
     */
    private static void renderWidget(Context context, AppWidgetManager appWidgetManager, WidgetSettings settings) {

        try {

            // Loaded on demand because a render can be the first code that needs the planner data.
            if (appData == null) {

                appData = PlannerDataManager.getInstance(context.getApplicationContext());
                if (appData == null)
                    return;

            }

            RemoteViews views;
            // Content type 13 uses the layout without a title bar; the same value later skips
            // subtracting the title height and setting the title icons.
            if (settings.contentType == 13) {

                views = new RemoteViews(context.getPackageName(),
                        LayoutIds.ace_widget_layout_notitle);
            } else {
                views = new RemoteViews(context.getPackageName(),
                        LayoutIds.ace_widget_layout);
            }


            // getAppWidgetInfo returns null for an id the manager does not know, for example after
            // the widget is removed. The error is logged and reported on a separate thread, and
            // nothing is drawn.
            AppWidgetProviderInfo widgetInfo = appWidgetManager.getAppWidgetInfo(settings.widgetId);
            if (widgetInfo == null) {
                AppUtils.logError(context, new Exception("Caros Info Exception"), String.format("Exception %d", settings.widgetId));
                new Thread(new WidgetDisplayErrorRunner(context)).start();
                return;
            }
            int nWidth = widgetInfo.minWidth;
            int nHeight = widgetInfo.minHeight;

            // Refreshed on each render so the draw routines below see the current date and week
            // rather than values from an earlier pass.
            today = appData.newConfiguredCalendar();
            CalendarState stat = appData.getCurrentDate();
            targetYear = stat.year;
            targetMonth = stat.month;
            targetDay = stat.day;
            targetDataYear = stat.dataYear;
            targetDataWeek = stat.dataWeek;

            Resources resources = context.getResources();



            // The bitmap covers only the area below the title bar, so the title height is removed
            // whenever the titled layout is used.
            Point size = computeWidgetSize(context, widgetInfo);
            int WIDTH = size.x;
            int HEIGHT = size.y;
            if (settings.contentType != 13) {
                HEIGHT -= resources.getDimensionPixelSize(DimenIds.widget_title_height);
            }

            // A non-positive size happens when the title height is at least the computed height;
            // Bitmap.createBitmap would throw on it, so the render stops here.
            if (WIDTH <= 0 || HEIGHT <= 0) {
                AppUtils.logError(context, new Exception("Caros Info Exception"), String.format("Exception Width:%d, Height:%d", WIDTH, HEIGHT));
                Log.d("BaseTag", "Bitmap Size error...");
                return;
            }



            // refreshWidget runs with the widget's theme name before applyColorAlpha, which
            // rewrites the cacheHelper colors in place; swapping the two would have the next
            // refresh wipe out the transparency.
            refreshWidget(context, settings.themeName, resources);
            applyColorAlpha(settings.transparency);
            // getDimension returns pixels, so all text sizes below are already in px, matching the
            // COMPLEX_UNIT_PX used for the title.
            float titleTextSize = resources.getDimension(DimenIds.widget_title_text);
            float subtitleTextSize = resources.getDimension(DimenIds.widget_subtitle_text);
            float contentTextSize = resources.getDimension(DimenIds.widget_content_text);

            // textSizeRate scales the subtitle and content sizes but not the title: with a 12 px
            // content size and a rate of 1.5, iconScale and lineSpacing become 18 px.
            float scaledSubtitleSize = subtitleTextSize * settings.textSizeRate;
            float scaledContentSize = contentTextSize * settings.textSizeRate;
            // The small, medium and large scales all take the unscaled title size; textScaleXLarge
            // carries the scaled subtitle size into the week and month views.
            textScaleSmall = titleTextSize;
            textScaleMedium = titleTextSize;
            textScaleLarge = titleTextSize;
            textScaleXLarge = scaledSubtitleSize;
            iconScale = scaledContentSize;
            lineSpacing = scaledContentSize;
            // Each branch needs both an exact theme name and ThemeManager.isKnownTheme to be true;
            // any other name falls through to the gray settings icon and white title background.
            // Nothing here runs for the untitled layout.
            if (settings.contentType != 13) {
                if (settings.themeName.equals("White") && ThemeManager.isKnownTheme("White")) {
                    views.setInt(ViewIds.widget_config, "setImageResource", DrawableIds.ic_action_settings_gray);
                    views.setInt(ViewIds.widget_title_background, "setImageResource", DrawableIds.widget_title_background_white);
                } else if (settings.themeName.equals("Black") && ThemeManager.isKnownTheme("Black")) {
                    views.setInt(ViewIds.widget_config, "setImageResource", DrawableIds.ic_action_settings);
                    views.setInt(ViewIds.widget_title_background, "setImageResource", DrawableIds.widget_title_background_black);
                } else if (settings.themeName.equals("DarkWhite") && ThemeManager.isKnownTheme("DarkWhite")) {
                    views.setInt(ViewIds.widget_config, "setImageResource", DrawableIds.ic_action_settings);
                    views.setInt(ViewIds.widget_title_background, "setImageResource", DrawableIds.widget_title_background_darkwhite);
                } else if (settings.themeName.equals("GreenTone") && ThemeManager.isKnownTheme("GreenTone")) {
                    views.setInt(ViewIds.widget_config, "setImageResource", DrawableIds.ic_action_settings);
                    views.setInt(ViewIds.widget_title_background, "setImageResource", DrawableIds.widget_title_background_greentone);
                } else if (settings.themeName.equals("LightBlue") && ThemeManager.isKnownTheme("LightBlue")) {
                    views.setInt(ViewIds.widget_config, "setImageResource", DrawableIds.ic_action_settings);
                    views.setInt(ViewIds.widget_title_background, "setImageResource", DrawableIds.widget_title_background_lightblue);
                } else if (settings.themeName.equals("Pink") && ThemeManager.isKnownTheme("Pink")) {
                    views.setInt(ViewIds.widget_config, "setImageResource", DrawableIds.ic_action_settings);
                    views.setInt(ViewIds.widget_title_background, "setImageResource", DrawableIds.widget_title_background_pink);
                } else {
                    views.setInt(ViewIds.widget_config, "setImageResource", DrawableIds.ic_action_settings_gray);
                    views.setInt(ViewIds.widget_title_background, "setImageResource", DrawableIds.widget_title_background_white);
                }
            }


            // The transparency percent is converted once and applied to the title background;
            // setImageAlpha exists from Jelly Bean, while older versions are sent setAlpha by
            // name.
            int jellyBeanImageAlpha = ColorUtils.toImageAlpha(settings.transparency);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                views.setInt(ViewIds.widget_title_background, "setImageAlpha", jellyBeanImageAlpha);
            } else {
                views.setInt(ViewIds.widget_title_background, "setAlpha", jellyBeanImageAlpha);
            }

            // The two display options are list preferences stored as strings, hence parseInt; an
            // unparsable value throws, and the outer catch logs it and skips this render.
            SharedPreferences prefs = PrefsHelper.getPrefs(context.getApplicationContext());
            completedTaskDisplayOption = Integer.parseInt(prefs.getString("CompletedTaskDisplayOption_OnWidget_Key", Integer.toString(2)));
            completedTaskColor = prefs.getInt("CompletedTaskDisplayColor_OnWidget_Key", 0xfff00000);
            importantTaskDisplayOption = Integer.parseInt(prefs.getString("ImportantTaskDisplayOption_OnWidget_Key", Integer.toString(1)));
            importantTaskColor = prefs.getInt("ImportantTaskDisplayColor_OnWidget_Key", 0xfff00000);
            showEventTime = prefs.getBoolean("EventTime_DisplayOption_onWidget_Key", false);


            Bitmap bitmap;
            Canvas canvas;
            // Creating a large bitmap can throw OutOfMemoryError, an Error rather than an
            // Exception, so both are caught separately and each reports its own error code on a
            // new thread.
            try {
                bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
            } catch (Error err) {
                AppUtils.logError(context, err, String.format("Error BitMap 11"));
                new Thread(new ErrorCode11Runner( context)).start();
                return;
            } catch (Exception eee) {
                AppUtils.logError(context, eee, String.format("Exception BitMap 12"));
                new Thread(new ErrorCode12Runner( context)).start();
                return;
            }

            // ownBackground spans the whole bitmap; the clip saved here is undone by
            // canvas.restore() after drawing, which keeps the save and restore paired.
            RectF background = new RectF(0, 0, WIDTH, HEIGHT);
            Rect ownBackground = new Rect();
            ownBackground.set((int) (background.left + 0), (int) (background.top + 0), (int) (background.right - 0), (int) (background.bottom - 0));
            canvas.save(Canvas.CLIP_SAVE_FLAG);
            canvas.clipRect(ownBackground);
            // A 5dp grid line width in pixels, used by the week and month views; drawWeekView sets
            // it to zero after drawing its own frame.
            float gridLineWidth = resources.getDimensionPixelSize(DimenIds.dimen_5dp);
            // Sent to the activity as StartViewPosition: 0 for the month-based views and the task
            // list, 1 for the today, week and weekly plan views.
            int startViewIndex = 1;
            // Content types 0 and 15 show today's tasks; 1 to 4 and 12 show a titled week; 5 the
            // monthly plan; 6 the weekly plan; 8 and 9 the month grid with draw_double false and
            // true; 10, 11 and 13 the framed week; 14 the titled week with today highlighted. Any
            // other value shows the task list panel.
            switch (settings.contentType) {
                case 0:
                case 15:
                    drawTodayHeader(context, views, canvas, ownBackground, settings, resources);
                    startViewIndex = 1;
                    break;

                case 1:
                case 2:
                case 3:
                case 4:
                case 12:
                    drawWeekView(context, views, canvas, ownBackground, settings, true, gridLineWidth, false, settings.transparency);
                    startViewIndex = 1;
                    break;

                case 5:
                    drawMonthlyPlan(context, views, canvas, ownBackground, settings);
                    startViewIndex = 0;
                    break;

                case 6:
                    drawWeeklyPlan(context, views, canvas, ownBackground, settings);
                    startViewIndex = 1;
                    break;

                case 8:
                    drawMonthView(context, views, canvas, ownBackground, settings, false, gridLineWidth, settings.transparency);
                    startViewIndex = 0;
                    break;

                case 9:
                    drawMonthView(context, views, canvas, ownBackground, settings, true, gridLineWidth, settings.transparency);
                    startViewIndex = 0;
                    break;

                case 10:
                case 11:
                case 13:
                    drawWeekView(context, views, canvas, ownBackground, settings, false, gridLineWidth, false, settings.transparency);
                    startViewIndex = 1;
                    break;

                case 14:
                    drawWeekView(context, views, canvas, ownBackground, settings, true, gridLineWidth, true, settings.transparency);
                    startViewIndex = 1;
                    break;

                default:
                    drawTaskListPanel(context, views, canvas, ownBackground, settings);
                    startViewIndex = 0;
                    break;
            }


            // The target date goes to the activity as one ContentValues extra under
            // "MessageValues".
            ContentValues values = new ContentValues();
            values.put("targetYear", targetYear);
            values.put("targetMonth", targetMonth);
            values.put("targetDay", targetDay);
            values.put("targetDataYear", targetDataYear);
            values.put("targetDataWeek", targetDataWeek);

            if (BradadexStaticData.featureFlagE) {
                Log.d("BradadexStaticData", " Widget updating ... (FirstDispalyView:" + settings.firstDisplayView);
            }
            canvas.restore();
            // CLEAR_TOP with SINGLE_TOP reuses an activity already on top instead of stacking a
            // new one over it.
            Intent intent = new Intent(context, MonthWeekActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Intent equality ignores extras but compares data, so a per-widget data URI keeps
            // each widget's PendingIntent separate even though all use request code 0.
            intent.setData(ContentUris.withAppendedId(Uri.EMPTY, settings.widgetId));
            intent.putExtra("MessageValues", values);
            intent.putExtra("StartViewPosition", startViewIndex);
            // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so a
            // tap opens the date from the latest render.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            views.setOnClickPendingIntent(ViewIds.widget_container, pendingIntent);

            // Tapping the title bar opens the configuration screen as a separate task that is kept
            // out of recents, with the widget id in the "WidgetId" extra and in the data URI.
            Intent configIntent = new Intent(context, WidgetConfigMan.class);
            configIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            configIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            configIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            configIntent.setData(ContentUris.withAppendedId(Uri.EMPTY, settings.widgetId));
            configIntent.putExtra("WidgetId", settings.widgetId);
            PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(ViewIds.widget_title_container, configPendingIntent);

            if (BradadexStaticData.featureFlagF) {
                Log.d("BradadexStaticData", "UpdateWidget==> WidgetId:" + settings.widgetId);
            }

            // Removes this widget's earlier PNG before writing a new one named with the current
            // time, e.g. widget 7 gets "widget7_" followed by the millisecond timestamp and
            // ".png".
            deleteWidgetImages(context, settings.widgetId);
            String filename = "widget" + settings.widgetId + "_" + System.currentTimeMillis() + ".png";

            FileOutputStream out;
            try {
                // keep a private copy of the rendered image
                out = context.openFileOutput(filename, Context.MODE_PRIVATE);
                // PNG is lossless, so the quality value 100 has no effect. If the write or close
                // fails, the method returns before updateAppWidget and the widget keeps its old
                // image.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                try {
                    out.close();
                } catch (IOException e) {
                    AppUtils.logError(context, e, String.format("IOException"));
                    Log.d("BaseTag", e.getMessage());
                    return;
                }
            } catch (Exception e) {
                AppUtils.logError(context, e, String.format("Exception"));
                Log.d("BaseTag", e.getMessage());
                return;
            }

            // The bitmap goes into the RemoteViews and is published before bitmap.recycle() runs.
            views.setImageViewBitmap(ViewIds.widget_container, bitmap);

            appWidgetManager.updateAppWidget(settings.widgetId, views);

            bitmap.recycle();

            System.gc();
        } catch (Exception ee) {
            AppUtils.logError(context, ee, String.format("Exception"));
        }

    }

    /**
     * Converts the provider's minimum size into a bitmap size by counting cells and multiplying by
     * fixed dp-per-cell values. Example at density 2: minWidth 292 px gives 146 dp, (146 + 2) / 74
     * = 2 cells, and in portrait 2 × 80 × 2 + 0.5 gives 320 px.
     */
    protected static Point computeWidgetSize(Context context, AppWidgetProviderInfo info) {


        Point point = new Point();

        // number of home screen cells the widget spans; minWidth and minHeight are in pixels
        float density = context.getResources().getDisplayMetrics().density;
        // The added 2 dp lets minimums just under a cell multiple round up: 146 dp gives 148 / 74
        // = 2 cells, while 144 dp gives 146 / 74, which truncates to 1.
        int width = (int) ((info.minWidth / density + 2) / 74);
        int height = (int) ((info.minHeight / density + 2) / 74);

        // A widget smaller than one cell still counts as one cell, so the size below is never
        // zero.
        if (height < 1) {
            height = 1;
        }
        if (width < 1) {
            width = 1;
        }

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float xdpi = metrics.density;
        // xdpi holds the display density. Landscape cells are 106 × 74 dp and portrait cells 80 ×
        // 100 dp; an undefined orientation uses the portrait sizes. The added 0.5 rounds to the
        // nearest pixel.
        switch (context.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                point.x = (int) (width * 106 * xdpi + 0.5f);
                point.y = (int) (height * 74 * xdpi + 0.5f);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
            default:
                point.x = (int) (width * 80 * xdpi + 0.5f);
                point.y = (int) (height * 100 * xdpi + 0.5f);
                break;
        }

        return point;

    }



    /**
     * Scans the app's private files directory for names containing "widget" + id + "_". The
     * underscore keeps id 1 from matching files of widget 11, because in "widget11_" the "1" is
     * followed by another digit, not "_".
     */
    public static void deleteWidgetImages(Context context, int nWidget) {

        File path = context.getFilesDir();
        File[] files = path.listFiles();

        for (int i = 0; i < files.length; i++) {
            String filename = files[i].getName();
            if (filename.contains("widget" + nWidget + "_"))
                files[i].delete();
        }

    }


    /**
     * Paints a frame of thickness r with rounded outer corners and leaves the inside unpainted: a
     * top band, a bottom band and two side strips. drawWeekView relies on this and insets its
     * content by the same width.
     */
    private static void drawRoundedRect(Canvas canvas, float fLeft, float fTop, float fRight, float fBottom, float r, Paint paint) {

        // The band heights equal r, so the top band covers fTop to fTop + r and the bottom band
        // covers fBottom - r to fBottom.
        drawTopRoundedRect(canvas, fLeft, fTop, fRight, fTop + r, r, paint);
        drawBottomRoundedRect(canvas, fLeft, fBottom - r, fRight, fBottom, r, paint);
        // The side strips fill only the height between the bands, so the corners are not painted
        // twice.
        canvas.drawRect(new RectF(fLeft, fTop + r, fLeft + r, fBottom - r), paint);
        canvas.drawRect(new RectF(fRight - r, fTop + r, fRight, fBottom - r), paint);
    }

    /**
     * Android arc angles start at three o'clock and run clockwise, so 180 to 270 is the upper-left
     * quarter and 270 to 360 the upper-right. Each wedge of radius r fits inside its r × r corner
     * square.
     */
    private static void drawTopRoundedRect(Canvas canvas, float fLeft, float fTop, float fRight, float fBottom, float r, Paint paint) {

        canvas.drawArc(new RectF(fLeft, fTop, fLeft + 2 * r, fTop + 2 * r), 180, 90, true, paint);
        canvas.drawArc(new RectF(fRight - (2 * r), fTop, fRight, fTop + (2 * r)), 270, 90, true, paint);
        // Fills the top edge between the two corner wedges; the rectangle below covers fTop + r to
        // fBottom and is empty when fBottom equals fTop + r.
        canvas.drawRect(new RectF(fLeft + r, fTop, fRight - r, fTop + r), paint);
        canvas.drawRect(new RectF(fLeft, fTop + r, fRight, fBottom), paint);

    }

    /**
     * Square top corners and rounded bottom corners: a full-width rectangle down to fBottom - r,
     * then the two bottom wedges (90 to 180 on the left, 0 to 90 on the right) and the strip
     * between them. The list panels use it as their background, with r set to their 7dip offset.
     */
    private static void drawBottomRoundedRect(Canvas canvas, float fLeft, float fTop, float fRight, float fBottom, float r, Paint paint) {

        canvas.drawRect(fLeft, fTop, fRight, fBottom - r, paint);
        canvas.drawArc(new RectF(fLeft, fBottom - (2 * r), fLeft + 2 * r, fBottom), 90, 90, true, paint);
        canvas.drawRect(new RectF(fLeft + r, fBottom - r, fRight - r, fBottom), paint);
        canvas.drawArc(new RectF(fRight - (2 * r), fBottom - (2 * r), fRight, fBottom), 0, 90, true, paint);

    }

    /**
     * Same shape as drawBottomRoundedRect but with the bottom-left corner rounded and the
     * bottom-right left square.
     */
    public static void drawLeftRoundedRect(Canvas canvas, float fLeft, float fTop, float fRight, float fBottom, float r, Paint paint) {

        canvas.drawRect(fLeft, fTop, fRight, fBottom - r, paint);
        canvas.drawArc(new RectF(fLeft, fBottom - (2 * r), fLeft + 2 * r, fBottom), 90, 90, true, paint);
        canvas.drawRect(new RectF(fLeft + r, fBottom - r, fRight, fBottom), paint);

    }

    /**
     * Mirror of drawLeftRoundedRect: the bottom-right corner is rounded and the bottom-left left
     * square.
     */
    public static void drawRightRoundedRect(Canvas canvas, float fLeft, float fTop, float fRight, float fBottom, float r, Paint paint) {

        canvas.drawRect(fLeft, fTop, fRight, fBottom - r, paint);
        canvas.drawRect(new RectF(fLeft, fBottom - r, fRight - r, fBottom), paint);
        canvas.drawArc(new RectF(fRight - (2 * r), fBottom - (2 * r), fRight, fBottom), 0, 90, true, paint);

    }


    /**
     * Sets the title to a date string or a fixed today label, then draws today's tasks on a
     * rounded panel with a divider along its top edge. It uses the static today field, so it must
     * run after renderWidget has refreshed it.
     */
    @SuppressLint("NewApi")
    private static boolean drawTodayHeader(Context context, RemoteViews views, Canvas canvas, Rect ownBackground, WidgetSettings settings,
                                           Resources resources) {

        float fLeft = ownBackground.left;
        float fRight = ownBackground.right;
        float fTop = ownBackground.top;
        float fBottom = ownBackground.bottom;

        // The con_* sizes are pixel sizes from resources: 3dip left text margin, 7dip corner
        // radius and title padding unit, 5dip gap between rows and top offset, 1dip divider
        // thickness.
        float fLabelLeft = resources.getDimensionPixelSize(DimenIds.con_3dip_4pixel);
        float fLabelOffsetY = resources.getDimensionPixelSize(DimenIds.con_7dip_4pixel);
        float fHorizontalSpacing = resources.getDimensionPixelSize(DimenIds.con_5dip_4pixel);
        float fPaintMax = resources.getDimensionPixelSize(DimenIds.con_1dip_4pixel);
        float fTimetableMaxWidth = ownBackground.width();

        float fOffsetY = resources.getDimensionPixelSize(DimenIds.con_5dip_4pixel);

        // Sets the star drawable and stroke sizes that drawTaskList reads, so it must run before
        // the list is drawn.
        loadDimensions(resources);

        Paint titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(cacheHelper.titleSubtitleText);
        titlePaint.setTextSize(textScaleSmall);
        titlePaint.setTypeface(Typeface.create((String) null, Typeface.BOLD));
        Paint itemPaint = new Paint();
        itemPaint.setAntiAlias(true);
        itemPaint.setColor(cacheHelper.daycellContentText1);
        itemPaint.setTextSize(iconScale);

        Paint alternatePaint = new Paint();
        alternatePaint.setAntiAlias(true);
        alternatePaint.setColor(cacheHelper.daycellSelectedDayContentBg);
        Paint bevelGrayPaint = new Paint();
        bevelGrayPaint.setAntiAlias(true);
        bevelGrayPaint.setColor(cacheHelper.daycellContentBg);
        Paint dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(cacheHelper.lineColor);
        dividerPaint.setStrokeWidth(fPaintMax);

        // Widgets with fewer than four rows keep this fixed label; taller ones try to fit a
        // formatted date instead.
        String title = resources.getString(StringResourceIds.date_today_forwidgettitle);
        if (settings.getRows() >= 4) {

            Date todayDate = today.getTime();
            Rect bounds = new Rect();

            // fall back to shorter date formats until the title fits next to the settings icon
            title = DateFormat.getDateInstance(DateFormat.LONG).format(todayDate);
            // The room needed is the text width plus the settings icon bitmap's width plus six
            // 7dip units. For example, with a 300 px widget, a 48 px icon and a 7 px unit, the
            // LONG date must be narrower than 210 px to be kept.
            titlePaint.getTextBounds(title, 0, title.length(), bounds);
            float fWidth = bounds.right - bounds.left;
            Bitmap cog = BitmapFactory.decodeResource(resources, DrawableIds.ic_action_settings);
            fWidth = fWidth + cog.getWidth() + 6 * fLabelOffsetY;

            if (fWidth >= fTimetableMaxWidth) {
                title = DateFormat.getDateInstance(DateFormat.MEDIUM).format(todayDate);
                titlePaint.getTextBounds(title, 0, title.length(), bounds);
                fWidth = (float) (bounds.right - bounds.left) + cog.getWidth() + 6 * fLabelOffsetY;
            }

            // Each fallback is tested on the width computed for the previous choice, so a shorter
            // format is tried only if the one before it did not fit.
            if (fWidth > fTimetableMaxWidth) {
                title = DateFormat.getDateInstance(DateFormat.SHORT).format(todayDate);
                titlePaint.getTextBounds(title, 0, title.length(), bounds);
                fWidth = (float) (bounds.right - bounds.left) + cog.getWidth() + 6 * fLabelOffsetY;
            }

            if (fWidth > fTimetableMaxWidth) {
                title = resources.getString(StringResourceIds.date_today_forwidgettitle);
                titlePaint.getTextBounds(title, 0, title.length(), bounds);
                fWidth = (float) (bounds.right - bounds.left) + cog.getWidth() + 6 * fLabelOffsetY;
            }

        }

        // The title is a TextView in the RemoteViews; Jelly Bean and later take an explicit pixel
        // size, while older versions are sent setTextSize by name.
        views.setTextColor(ViewIds.widget_title, cacheHelper.titleSubtitleText);
        views.setTextViewText(ViewIds.widget_title, title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            views.setTextViewTextSize(ViewIds.widget_title, TypedValue.COMPLEX_UNIT_PX, textScaleSmall);
        } else {
            views.setFloat(ViewIds.widget_title, "setTextSize", textScaleSmall);
        }


        // The empty list is replaced at once by the query result for the day in today.
        ArrayList<EventRecord> todos = new ArrayList<EventRecord>();
        todos = TaskQueries.getTasksOnCalendarDate(context, today);

        // The background goes first so the task text and divider are painted over it; the panel
        // uses the 7dip unit as its corner radius.
        drawBottomRoundedRect(canvas, fLeft, fTop, fRight, fBottom, fLabelOffsetY, bevelGrayPaint);
        drawTaskList(todos, canvas, fLeft + fLabelLeft, fTop + fOffsetY, fHorizontalSpacing, itemPaint, context);

        // The divider starts at x = 0 rather than fLeft; both are 0 here because ownBackground
        // starts at the origin.
        canvas.drawLine(0, fTop, fRight, fTop, dividerPaint);


        return true;
    }

    // dayOfWeek 0 selects the week panel colors, otherwise a Calendar day constant
    private static void setDayColors(Context context, int dayOfWeek, Paint dayPaint, Paint itemPaint, Resources resources, int weekDay) {

        // Calendar.SUNDAY and Calendar.SATURDAY get their own colors; other days, including
        // out-of-range values, use the plain day cell colors.
        switch (dayOfWeek) {
            case 0:
                dayPaint.setColor(cacheHelper.weekcellContentText1);
                itemPaint.setColor(cacheHelper.weekcellContentBg);
                break;
            case Calendar.SUNDAY:
                dayPaint.setColor(cacheHelper.daycellSundayContentText1);
                itemPaint.setColor(cacheHelper.daycellSundayContentBg);
                break;
            case Calendar.SATURDAY:
                dayPaint.setColor(cacheHelper.daycellSaturdayContentText1);
                itemPaint.setColor(cacheHelper.daycellSaturdayContentBg);
                break;
            default:
                dayPaint.setColor(cacheHelper.daycellContentText1);
                itemPaint.setColor(cacheHelper.daycellContentBg);
                break;
        }
        // When dayOfWeek equals weekDay, today's colors replace whatever the switch chose. Passing
        // -1 as weekDay never matches a day constant or 0, so it turns this override off.
        if (dayOfWeek == weekDay) {
            dayPaint.setColor(cacheHelper.daycellContentText1);
            itemPaint.setColor(cacheHelper.daycellTodayContentBg);
        }
    }

    /**
     * With draw_double true, the title shows the formatted week range and WeekFragment draws with
     * the given grid width. With it false, a frame is painted, the area is inset and zero is
     * passed as the grid width. The column count comes from settings.sizeCode.
     */
    @SuppressLint("NewApi")
    private static boolean drawWeekView(Context context, RemoteViews views, Canvas canvas, Rect ownBackground, WidgetSettings settings, boolean draw_double, float gridLineWidth,
                                        boolean isDrawTodayHightlight, int transparency) {

        float fLeft = ownBackground.left;
        float fRight = ownBackground.right;
        float fTop = ownBackground.top;
        float fBottom = ownBackground.bottom;

        Resources resources = context.getResources();

        if (draw_double) {
            // Index 0 and index 1 of the returned array become "first(second)" in the title.
            String location[] = DateLabelFormatter.formatWeekRangeHighlight(context, targetDataYear, targetDataWeek, false, false, false);
            String title = String.format("%s(%s)", location[0], location[1]);
            views.setTextColor(ViewIds.widget_title, cacheHelper.titleSubtitleText);
            views.setTextViewText(ViewIds.widget_title, title);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                views.setTextViewTextSize(ViewIds.widget_title, TypedValue.COMPLEX_UNIT_PX, textScaleSmall);
            } else {
                views.setFloat(ViewIds.widget_title, "setTextSize", textScaleSmall);
            }

        } else {
            Paint dayPaint = new Paint();
            dayPaint.setColor(cacheHelper.weekcellSubtitleBg);
            dayPaint.setAntiAlias(true);

            // The frame is r = gridLineWidth thick, and the insets below move the drawing area
            // just inside it.
            drawRoundedRect(canvas, fLeft, fTop, fRight, fBottom, gridLineWidth, dayPaint);

            fLeft += gridLineWidth;
            fTop += gridLineWidth;
            fRight -= gridLineWidth;
            fBottom -= gridLineWidth;
            // The frame stands in for outer grid lines, so WeekFragment gets zero as the line
            // width.
            gridLineWidth = 0;

        }
        // Columns by size code: 14, 15, 16, 24, 25 and 26 give 1; 21, 42 and 43 give 3; 41 gives
        // 7; 22, 34 and 44 give 2, and so does any code not listed.
        int colCount = 2;
        switch (settings.sizeCode) {
            case 14:
            case 15:
            case 16:
            case 24:
            case 25:
            case 26:
                colCount = 1;
                break;
            case 21:
                colCount = 3;
                break;
            case 22:
                colCount = 2;
                break;
            case 34:
                colCount = 2;
                break;
            case 42:
                colCount = 3;
                break;
            case 41:
                colCount = 7;
                break;
            case 43:
                colCount = 3;
                break;
            case 44:
                colCount = 2;
                break;
        }
        WeekFragment.drawWeek(context, canvas, targetDataYear, targetDataWeek, fLeft, fTop, fRight, fBottom, gridLineWidth, isDrawTodayHightlight, textScaleXLarge, iconScale, lineSpacing,
                cacheHelper, colCount, transparency);
        return true;
    }

    /**
     * Builds the month header. For a Korean resource locale it writes the year and month numbers,
     * each with a fixed suffix character, in year-month order. For any other locale it writes the
     * full month name and then the four-digit year.
     */
    public static String formatYearMonth(Resources resources, int year, int month) {
        String ret;
        String languageName = resources.getConfiguration().locale.getDisplayLanguage();
        if (resources.getConfiguration().locale.getLanguage().equals(Locale.KOREAN.getLanguage())) {
            String yearString = String.format("%4d\ub144", year);
            String monthString = String.format("%2d\uc6d4", month);
            ret = String.format("%s %s", yearString, monthString);
        } else {
            // These formatters use the JVM default locale, while the branch above tests the
            // resources locale.
            SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM");
            String monthString;
            // GregorianCalendar months start at zero, so month 3 becomes index 2; the day is fixed
            // at 1 because only the month and year are formatted.
            Calendar calMoedl = new GregorianCalendar(year, month - 1, 1);
            monthString = monthFormat.format(calMoedl.getTime());

            SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
            String yearString;
            yearString = yearFormat.format(calMoedl.getTime());

            ret = String.format("%s %s", monthString, yearString);
        }

        return ret;
    }

    /**
     * Sets the year-and-month title, then hands the whole area to
     * MonthViewFragment.drawMonthOnCanvas with the target month, grid width, draw_double flag,
     * scales and transparency.
     */
    @SuppressLint("NewApi")
    private static boolean drawMonthView(Context context, RemoteViews views, Canvas canvas, Rect ownBackground, WidgetSettings settings,
                                         boolean draw_double, float gridLineWidth, int transparency) {


        float fLeft = ownBackground.left;
        float fRight = ownBackground.right;
        float fTop = ownBackground.top;
        float fBottom = ownBackground.bottom;

        Resources resources = context.getResources();

        String title = formatYearMonth(resources, targetYear, targetMonth);


        views.setTextColor(ViewIds.widget_title, cacheHelper.titleSubtitleText);
        views.setTextViewText(ViewIds.widget_title, title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            views.setTextViewTextSize(ViewIds.widget_title, TypedValue.COMPLEX_UNIT_PX, textScaleSmall);
        } else {
            views.setFloat(ViewIds.widget_title, "setTextSize", textScaleSmall);
        }

        com.quavilia.android.caros2diarymain.MonthViewFragment.drawMonthOnCanvas(context, canvas, targetYear, targetMonth, fLeft, fTop, fRight, fBottom, gridLineWidth, draw_double, textScaleXLarge, iconScale, lineSpacing, cacheHelper, transparency);

        return true;
    }

    /**
     * Draws one text row per task from top to bottom, with fTop tracking the current baseline.
     * With rows 20 px tall, a 5 px gap and a start of 10, the baselines fall at 30, 55 and 80.
     * Rows are not limited to the panel height; the canvas clip cuts off whatever falls past the
     * bitmap.
     */
    private static void drawTaskList(ArrayList<EventRecord> todos, Canvas canvas, float fLeft, float fTop, float fOffsetItemY, Paint itemPaint, Context context) {

        int todoCount = 0;
        int todoSize = todos.size();
        for (int i = 0; i < todoSize; i++) {
            EventRecord todo = todos.get(i);
            // option 1 hides completed tasks
            if (todo.done && completedTaskDisplayOption == 1)
                continue;

            String todoText = todo.title;

            int len = todoText.length();
            Rect bounds = new Rect();
            itemPaint.getTextBounds(todoText, 0, len, bounds);
            float fTextHeight = bounds.bottom - bounds.top;
            float textWidth = bounds.width();
            if (todoCount == 0) {
                fTop += fTextHeight;
            } else {
                fTop += fOffsetItemY + fTextHeight;
            }

            // fRowTop is the top of the current row, measured from the baseline by the measured
            // text height.
            float fRowTop = fTop - fTextHeight;
            int markHeight;
            float iconOffsetX = 0;
            // The star's bottom edge sits on the row's baseline; the text then starts markSize to
            // its right. A larger markSize raises fTextHeight, which moves the strike line down
            // but does not change the row spacing.
            if (importantTaskDisplayOption == 1) {
                if (todo.important) {
                    markHeight = (int) (fRowTop + fTextHeight - markSize);
                    Rect starRect = new Rect((int) fLeft, markHeight, (int) (fLeft + markSize), (int) (markHeight + markSize));
                    iconOffsetX = markSize;
                    fTextHeight = Math.max(fTextHeight, markSize);
                    importantMarkDrawable.setBounds(starRect);
                    importantMarkDrawable.draw(canvas);
                } else {
                    markHeight = (int) (fRowTop + fTextHeight - smallMarkSize);
                    Rect markRect = new Rect((int) fLeft, markHeight, (int) (fLeft + smallMarkSize), (int) (markHeight + smallMarkSize));
                }
            }

            // When the time is added, the text is measured again so the strike line spans the full
            // drawn width.
            if (showEventTime) {
                // type 3 is an event with a start time
                if (todo.dateKind == 3) {
                    String title = DateUtils.formatDateTime(context, todo.startTime, DateUtils.FORMAT_SHOW_TIME) + " - ";
                    todoText = title + todoText;

                    len = todoText.length();
                    itemPaint.getTextBounds(todoText, 0, len, bounds);
                    fTextHeight = Math.max(fTextHeight, bounds.height());
                    textWidth = bounds.width();
                }
            }

            // The text is drawn at the baseline fTop, shifted right by the star width when a star
            // was drawn.
            canvas.drawText(todoText, fLeft + iconOffsetX, fTop, itemPaint);


            if (todo.done) {


                Paint strokePaint = new Paint();
                strokePaint.setColor(completedTaskColor);
                strokePaint.setStrokeWidth(strokeWidth);


                // The strike line sits 60% of the row height below the row top: with a row top of
                // 40 and a height of 20, it is drawn at y = 52.
                float offsetY = (float) (fRowTop + fTextHeight * 0.6);
                switch (completedTaskDisplayOption) {
                    case 2:
                        canvas.drawLine(fLeft + iconOffsetX, offsetY, fLeft + iconOffsetX + textWidth, offsetY, strokePaint);
                        break;
                    case 3:
                        // The dash pattern is two units on, one off, repeated; with dashLength 4
                        // px that gives 8 px dashes and 4 px gaps.
                        strokePaint.setPathEffect(new DashPathEffect(new float[]{dashLength * 2, dashLength, dashLength * 2, dashLength}, 0));
                        canvas.drawLine(fLeft + iconOffsetX, offsetY, fLeft + iconOffsetX + textWidth, offsetY, strokePaint);
                        break;
                    default:
                        break;
                }
            }

            todoCount++;
        }
    }

    /**
     * Must run after iconScale and importantTaskColor are set for this render, because both feed
     * the values here.
     */
    private static void loadDimensions(Resources r) {
        float scale = iconScale;
        importantMarkDrawable = ShapeFactory.createStar(importantTaskColor);
        smallMarkSize = (float) (0.7 * scale);
        markSize = (float) (scale * 0.8);

        // getDimension scales 14sp to pixels. At a scaled density of 2 the threshold is 28 px, so
        // an iconScale of 24 px gets the thinner 1dip stroke and 2dip dash unit, and 28 px or more
        // gets 2dip and 4dip.
        float threshold = r.getDimension(DimenIds.dimen_14sp);

        if (iconScale < threshold) {
            strokeWidth = r.getDimensionPixelSize(DimenIds.con_1dip_4pixel);
            dashLength = r.getDimensionPixelSize(DimenIds.con_2dip_4pixel);
        } else {
            strokeWidth = r.getDimensionPixelSize(DimenIds.con_2dip_4pixel);
            dashLength = r.getDimensionPixelSize(DimenIds.con_4dip_4pixel);
        }

    }


    /**
     * Sets a "monthly plan (short month)" title, falling back to the short label when it is too
     * wide, then draws the tasks for targetYear and targetMonth on a panel in month cell colors.
     * The paints start black and get theme colors before they are used.
     */
    @SuppressLint("NewApi")
    private static boolean drawMonthlyPlan(Context context, RemoteViews views, Canvas canvas, Rect ownBackground, WidgetSettings settings) {

        float fLeft = ownBackground.left;
        float fRight = ownBackground.right;
        float fTop = ownBackground.top;
        float fBottom = ownBackground.bottom;

        Resources resources = context.getResources();

        float fLabelLeft = resources.getDimensionPixelSize(DimenIds.con_3dip_4pixel);
        float fLabelOffsetY = resources.getDimensionPixelSize(DimenIds.con_7dip_4pixel);
        float fHorizontalSpacing = resources.getDimensionPixelSize(DimenIds.con_5dip_4pixel);
        float fPaintMax = resources.getDimensionPixelSize(DimenIds.con_1dip_4pixel);
        float fTimetableMaxWidth = ownBackground.width();

        float fOffsetY = resources.getDimensionPixelSize(DimenIds.con_5dip_4pixel);


        ArrayList<EventRecord> todos;
        int todoSize;

        loadDimensions(resources);

        Paint titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(0xff000000);
        titlePaint.setTextSize(textScaleSmall);
        Paint itemPaint = new Paint();
        itemPaint.setAntiAlias(true);
        itemPaint.setColor(0xff000000);
        itemPaint.setTextSize(iconScale);

        Paint alternatePaint = new Paint();
        alternatePaint.setAntiAlias(true);
        alternatePaint.setColor(0xff000000);
        Paint bevelGrayPaint = new Paint();
        bevelGrayPaint.setAntiAlias(true);
        bevelGrayPaint.setColor(0xff000000);
        Paint dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(cacheHelper.lineColor);
        dividerPaint.setStrokeWidth(fPaintMax);


        String title = resources.getString(StringResourceIds.widget_title_monthlyplan);

        // The short month name comes from targetMonth, the same month whose tasks are listed
        // below.
        String shorMonth = DateLabelFormatter.shortMonthName(resources, targetMonth);
        String title2 = title + "(" + shorMonth + ")";
        int rrr = title2.length();
        Rect bounds = new Rect();
        titlePaint.getTextBounds(title2, 0, rrr, bounds);
        float fWidth = bounds.right - bounds.left;
        Bitmap cog = BitmapFactory.decodeResource(resources, DrawableIds.ic_action_settings);
        // Uses the same width test as the other titles: text, settings icon and six 7dip units
        // against the full bitmap width.
        if (fWidth + cog.getWidth() + 6 * fLabelOffsetY >= fTimetableMaxWidth) {
            title2 = resources.getString(StringResourceIds.widget_title_monthlyplan_short) + "(" + DateLabelFormatter.shortMonthName(resources, targetMonth) + ")";
            titlePaint.getTextBounds(title2, 0, title2.length(), bounds);
            fWidth = (float) (bounds.right - bounds.left) + cog.getWidth() + 6 * fLabelOffsetY;
        }


        alternatePaint.setColor(cacheHelper.daycellSelectedDayContentBg);
        titlePaint.setColor(cacheHelper.titleSubtitleText);
        views.setTextColor(ViewIds.widget_title, cacheHelper.titleSubtitleText);
        views.setTextViewText(ViewIds.widget_title, title2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            views.setTextViewTextSize(ViewIds.widget_title, TypedValue.COMPLEX_UNIT_PX, textScaleSmall);
        } else {
            views.setFloat(ViewIds.widget_title, "setTextSize", textScaleSmall);
        }


        // The tasks come from getWeeklyTasks with the target year and month as arguments.
        todos = TaskQueries.getWeeklyTasks(context, targetYear, targetMonth);
        todoSize = todos.size();

        // The background and item colors come from the month cell theme entries, set just before
        // each use.
        bevelGrayPaint.setColor(cacheHelper.monthcellContentBg);
        drawBottomRoundedRect(canvas, fLeft, fTop, fRight, fBottom, fLabelOffsetY, bevelGrayPaint);

        itemPaint.setColor(cacheHelper.monthcellContentText1);
        drawTaskList(todos, canvas, fLeft + fLabelLeft, fTop + fOffsetY, fHorizontalSpacing, itemPaint, context);

        // Same full-width divider along the top edge as the other list panels.
        canvas.drawLine(0, fTop, fRight, fTop, dividerPaint);

        return true;
    }

    /**
     * Titles the widget with the weekly plan label and the target week's date range, then draws
     * the week's tasks on a panel in week cell colors.
     */
    @SuppressLint("NewApi")
    private static boolean drawWeeklyPlan(Context context, RemoteViews views, Canvas canvas, Rect ownBackground, WidgetSettings settings) {

        float fLeft = ownBackground.left;
        float fRight = ownBackground.right;
        float fTop = ownBackground.top;
        float fBottom = ownBackground.bottom;

        Resources resources = context.getResources();

        float fLabelLeft = resources.getDimensionPixelSize(DimenIds.con_3dip_4pixel);
        float fLabelOffsetY = resources.getDimensionPixelSize(DimenIds.con_7dip_4pixel);
        float fHorizontalSpacing = resources.getDimensionPixelSize(DimenIds.con_5dip_4pixel);
        float fPaintMax = resources.getDimensionPixelSize(DimenIds.con_1dip_4pixel);
        float fTimetableMaxWidth = ownBackground.width();

        float fOffsetY = resources.getDimensionPixelSize(DimenIds.con_5dip_4pixel);


        ArrayList<EventRecord> todos;
        int i;

        loadDimensions(resources);

        Paint titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(cacheHelper.weekcellSubtitleText);
        titlePaint.setTextSize(textScaleSmall);
        titlePaint.setTypeface(Typeface.create((String) null, Typeface.BOLD));
        Paint itemPaint = new Paint();
        itemPaint.setAntiAlias(true);
        itemPaint.setColor(cacheHelper.weekcellContentText1);
        itemPaint.setTextSize(iconScale);

        Paint alternatePaint = new Paint();
        alternatePaint.setAntiAlias(true);
        alternatePaint.setColor(cacheHelper.weekcellContentGraphic1);
        Paint bevelGrayPaint = new Paint();
        bevelGrayPaint.setAntiAlias(true);
        bevelGrayPaint.setColor(cacheHelper.weekcellContentText1);
        Paint dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(cacheHelper.lineColor);
        dividerPaint.setStrokeWidth(fPaintMax);

        Bitmap cog;
        float fWidth;

        // The week's first day comes from targetDataYear and targetDataWeek. Calendar months are
        // zero-based, hence the + 1.
        Calendar beginDate = WeekCalendarUtils.getWeekCalendar(targetDataYear, targetDataWeek);
        int beginMM = beginDate.get(Calendar.MONTH) + 1;
        int beginDD = beginDate.get(Calendar.DAY_OF_MONTH);
        // Adding six days rolls into the next month when needed: starting on day 28 of a 30-day
        // month, the end is day 4 of the next month.
        beginDate.add(Calendar.DAY_OF_MONTH, 6);
        int endMM = beginDate.get(Calendar.MONTH) + 1;
        int endDD = beginDate.get(Calendar.DAY_OF_MONTH);

        // Month and day numbers are formatted without zero padding, e.g. "(3/9 ~ 3/15)".
        String weekString = String.format("(%d/%d ~ %d/%d)", beginMM, beginDD, endMM, endDD);

        String title = resources.getString(StringResourceIds.widget_title_weeklyplan) + weekString;
        int rrr = title.length();
        Rect bounds = new Rect();
        titlePaint.getTextBounds(title, 0, rrr, bounds);
        fWidth = bounds.right - bounds.left;
        cog = BitmapFactory.decodeResource(resources, DrawableIds.ic_action_settings);
        fWidth = fWidth + cog.getWidth() + 6 * fLabelOffsetY;

        // Falls back in two steps: the short label with the range, then the short label alone.
        // Each test uses the width computed just before it.
        if (fWidth >= fTimetableMaxWidth) {
            title = resources.getString(StringResourceIds.widget_title_weeklyplan_short) + weekString;
            titlePaint.getTextBounds(title, 0, title.length(), bounds);
            fWidth = (float) (bounds.right - bounds.left) + cog.getWidth() + 6 * fLabelOffsetY;
        }
        if (fWidth >= fTimetableMaxWidth) {
            title = resources.getString(StringResourceIds.widget_title_weeklyplan_short);
            titlePaint.getTextBounds(title, 0, title.length(), bounds);
            fWidth = (float) (bounds.right - bounds.left) + cog.getWidth() + 6 * fLabelOffsetY;
        }


        alternatePaint.setColor(cacheHelper.daycellSelectedDayContentBg);
        titlePaint.setColor(cacheHelper.titleSubtitleText);
        views.setTextColor(ViewIds.widget_title, cacheHelper.titleSubtitleText);
        views.setTextViewText(ViewIds.widget_title, title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            views.setTextViewTextSize(ViewIds.widget_title, TypedValue.COMPLEX_UNIT_PX, textScaleSmall);
        } else {
            views.setFloat(ViewIds.widget_title, "setTextSize", textScaleSmall);
        }


        // The tasks come from getYearlyTasks with the target data year and week as arguments.
        todos = TaskQueries.getYearlyTasks(context, targetDataYear, targetDataWeek);
        i = todos.size();


        // Arguments go in the order dayOfWeek, dayPaint, itemPaint, so itemPaint takes
        // weekcellContentText1 for the text and bevelGrayPaint takes weekcellContentBg for the
        // panel; -1 turns off today's colors.
        setDayColors(context, 0, itemPaint, bevelGrayPaint, resources, -1);
        drawBottomRoundedRect(canvas, fLeft, fTop, fRight, fBottom, fLabelOffsetY, bevelGrayPaint);

        // itemPaint already holds the week text color from setDayColors, so no separate color step
        // is needed before the list.
        drawTaskList(todos, canvas, fLeft + fLabelLeft, fTop + fOffsetY, fHorizontalSpacing, itemPaint, context);

        canvas.drawLine(0, fTop, fRight, fTop, dividerPaint);

        return true;
    }


    /**
     * Titles the widget with the task list label, shortened when it does not fit, then draws the
     * tasks from getUndatedTasksExt on a panel in task cell colors.
     */
    @SuppressLint("NewApi")
    private static boolean drawTaskListPanel(Context context, RemoteViews views, Canvas canvas, Rect ownBackground, WidgetSettings settings) {

        float fLeft = ownBackground.left;
        float fRight = ownBackground.right;
        float fTop = ownBackground.top;
        float fBottom = ownBackground.bottom;

        Resources resources = context.getResources();

        float fLabelLeft = resources.getDimensionPixelSize(DimenIds.con_3dip_4pixel);
        float fLabelOffsetY = resources.getDimensionPixelSize(DimenIds.con_7dip_4pixel);
        float fHorizontalSpacing = resources.getDimensionPixelSize(DimenIds.con_5dip_4pixel);
        float fPaintMax = resources.getDimensionPixelSize(DimenIds.con_1dip_4pixel);
        float fTimetableMaxWidth = ownBackground.width();

        float fOffsetY = resources.getDimensionPixelSize(DimenIds.con_5dip_4pixel);


        ArrayList<EventRecord> todos;
        int todoSize;

        loadDimensions(resources);

        Paint titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(0xff000000);
        titlePaint.setTextSize(textScaleSmall);
        titlePaint.setTypeface(Typeface.create((String) null, Typeface.BOLD));
        Paint itemPaint = new Paint();
        itemPaint.setAntiAlias(true);
        itemPaint.setColor(0xff000000);
        itemPaint.setTextSize(iconScale);

        Paint alternatePaint = new Paint();
        alternatePaint.setAntiAlias(true);
        alternatePaint.setColor(0xff000000);
        Paint bevelGrayPaint = new Paint();
        bevelGrayPaint.setAntiAlias(true);
        bevelGrayPaint.setColor(0xff000000);
        Paint dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(cacheHelper.lineColor);
        dividerPaint.setStrokeWidth(fPaintMax);


        String title = resources.getString(StringResourceIds.mainmenu_tasklist);
        int rrr = title.length();
        Rect bounds = new Rect();
        titlePaint.getTextBounds(title, 0, rrr, bounds);
        float fWidth = bounds.right - bounds.left;

        Bitmap cog = BitmapFactory.decodeResource(resources, DrawableIds.ic_action_settings);
        // This test uses a strict greater-than, so a title that exactly fills the width keeps the
        // full label.
        if (fWidth + cog.getWidth() + 6f * fLabelOffsetY > fTimetableMaxWidth) {

            title = resources.getString(StringResourceIds.mainmenu_tasklist_short);
            titlePaint.getTextBounds(title, 0, title.length(), bounds);
            fWidth = (float) (bounds.right - bounds.left) + cog.getWidth() + 6 * fLabelOffsetY;

        }


        alternatePaint.setColor(cacheHelper.daycellSelectedDayContentBg);
        titlePaint.setColor(cacheHelper.titleSubtitleText);
        views.setTextColor(ViewIds.widget_title, cacheHelper.titleSubtitleText);
        views.setTextViewText(ViewIds.widget_title, title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            views.setTextViewTextSize(ViewIds.widget_title, TypedValue.COMPLEX_UNIT_PX, textScaleSmall);
        } else {
            views.setFloat(ViewIds.widget_title, "setTextSize", textScaleSmall);
        }


        todos = TaskQueries.getUndatedTasksExt(context);
        todoSize = todos.size();

        // The panel and text take the task cell theme colors just before drawing, replacing the
        // black starting values.
        bevelGrayPaint.setColor(cacheHelper.taskcellContentBg);
        drawBottomRoundedRect(canvas, fLeft, fTop, fRight, fBottom, fLabelOffsetY, bevelGrayPaint);

        itemPaint.setColor(cacheHelper.taskcellContentText1);
        drawTaskList(todos, canvas, fLeft + fLabelLeft, fTop + fOffsetY, fHorizontalSpacing, itemPaint, context);

        canvas.drawLine(0, fTop, fRight, fTop, dividerPaint);

        return true;
    }


}
