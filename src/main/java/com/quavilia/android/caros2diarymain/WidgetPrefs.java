/*
 * Stores, reads and removes per-widget settings in the app's shared preferences, one key per field
 * made of a fixed prefix plus the widget id, such as "widget_SizeCode_" + id. Saving writes seven
 * fields, and deleting removes the same seven keys and then the widget's images. Reading builds a
 * WidgetSettings only when the content type key exists. Loading all combines that read with the
 * ids AppWidgetManager reports for each provider class of this package.
 */
package com.quavilia.android.caros2diarymain;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import com.quavilia.android.plannerbasedef.PrefsHelper;

import java.util.ArrayList;

public class WidgetPrefs {
    // ウィジェットプロバイダサフィックス配列
    private static String[] widgetProviderSuffixes = {
        ".WidgetBradadex_1x1",
        ".WidgetBradadex_1x2",
        ".WidgetBradadex_1x3",
        ".WidgetBradadex_1x4",
        ".WidgetBradadex_1x5",
        ".WidgetBradadex_1x6",
        ".WidgetBradadex_2x1",
        ".WidgetBradadex_2x2",
        ".WidgetBradadex_2x3",
        ".WidgetBradadex_2x4",
        ".WidgetBradadex_2x5",
        ".WidgetBradadex_2x6",
        ".WidgetBradadex_3x1",
        ".WidgetBradadex_3x2",
        ".WidgetBradadex_3x3",
        ".WidgetBradadex_3x4",
        ".WidgetBradadex_3x5",
        ".WidgetBradadex_3x6",
        ".WidgetBradadex_4x1",
        ".WidgetBradadex_4x2",
        ".WidgetBradadex_4x3",
        ".WidgetBradadex_4x4",
        ".WidgetBradadex_4x5",
        ".WidgetBradadex_4x6",
        ".WidgetBradadex_5x1",
        ".WidgetBradadex_5x2",
        ".WidgetBradadex_5x3",
        ".WidgetBradadex_5x4",
        ".WidgetBradadex_5x5",
        ".WidgetBradadex_5x6",
        ".WidgetBradadex_6x1",
        ".WidgetBradadex_6x2",
        ".WidgetBradadex_6x3",
        ".WidgetBradadex_6x4",
        ".WidgetBradadex_6x5",
        ".WidgetBradadex_6x6",
    };

    /**
     * All seven fields go into one editor; commit writes them synchronously before the method
     * returns.
     */
    public static void saveWidgetSettings(Context context, int widgetId, WidgetSettings settings) {
        SharedPreferences.Editor editor = PrefsHelper.getPrefs(context).edit();
        // Key texts must match those in delete and read exactly, or stored values would no longer
        // be found or removed.
        editor.putInt("widget_ContentType_" + widgetId, settings.contentType);
        editor.putInt("widget_FirstDisplayView_" + widgetId, settings.firstDisplayView);
        editor.putInt("widget_Widget_Trans_" + widgetId, settings.transparency);
        editor.putString("widget_Widget_Theme_Name_" + widgetId, settings.themeName);
        editor.putFloat("widget_Widget_TextSize_Rate_" + widgetId, settings.textSizeRate);
        editor.putInt("widget_AppVersionCode_" + widgetId, settings.appVersionCode);
        editor.putInt("widget_SizeCode_" + widgetId, settings.sizeCode);
        editor.commit();
    }

    /**
     * Removes the keys written by saveWidgetSettings, then deletes the widget's images through
     * WidgetRenderer after the commit.
     */
    public static void deleteWidgetSettings(Context context, int widgetId) {
        SharedPreferences.Editor editor = PrefsHelper.getPrefs(context).edit();
        editor.remove("widget_ContentType_" + widgetId);
        editor.remove("widget_FirstDisplayView_" + widgetId);
        editor.remove("widget_Widget_Trans_" + widgetId);
        editor.remove("widget_Widget_Theme_Name_" + widgetId);
        editor.remove("widget_Widget_TextSize_Rate_" + widgetId);
        editor.remove("widget_AppVersionCode_" + widgetId);
        editor.remove("widget_SizeCode_" + widgetId);
        editor.commit();
        WidgetRenderer.deleteWidgetImages(context, widgetId);
    }

    /**
     * Returns null when the widget has no stored contentType.
     */
    public static WidgetSettings loadWidgetSettings(Context context, int widgetId) {
        SharedPreferences prefs = PrefsHelper.getPrefs(context);
        return readWidgetSettings(prefs, widgetId);
    }

    /**
     * contentType marks presence: a missing key reads as -1 and yields null even if other keys for
     * this id exist, and a stored -1 is treated the same way.
     */
    private static WidgetSettings readWidgetSettings(SharedPreferences prefs, int widgetId) {
        WidgetSettings ret = null;
        int contentType;
        int firstDisplayView;
        int transparency;
        String themeName;
        float textSizeRate;
        contentType  = prefs.getInt("widget_ContentType_" + widgetId, -1);
        if (contentType == -1) {
            // ウィジェット設定無し
        }
        else {
            // ウィジェット設定有り
            firstDisplayView  = prefs.getInt("widget_FirstDisplayView_" + widgetId, 2);
            // Missing fields fall back to defaults: first view 2, transparency 10, theme
            // "LightBlue", text size rate 1.0, and WidgetConfigMan constants for version and size
            // code.
            transparency  = prefs.getInt("widget_Widget_Trans_" + widgetId, 10);
            themeName  = prefs.getString("widget_Widget_Theme_Name_" + widgetId, "LightBlue");
            textSizeRate  = prefs.getFloat("widget_Widget_TextSize_Rate_" + widgetId, 1.0f);
            ret = new WidgetSettings();
            // The id comes from the argument; no id key is stored.
            ret.widgetId = widgetId;
            ret.themeName = themeName;
            ret.contentType = contentType;
            ret.firstDisplayView = firstDisplayView;
            ret.transparency = transparency;
            ret.textSizeRate = textSizeRate;
            ret.appVersionCode  = prefs.getInt("widget_AppVersionCode_" + widgetId, WidgetConfigMan.DEFAULT_CONTENT_GROUP);
            ret.sizeCode  = prefs.getInt("widget_SizeCode_" + widgetId, WidgetConfigMan.DEFAULT_SIZE_CODE_DISPLAY);
        }
        return ret;
    }

    /**
     * 全ウィジェット情報を読み込み
     */
    public static void loadAllWidgetSettings(Context context, ArrayList arrWigetSettings) {
        int[] ids = getWidgetIds(context);
        // Widgets without a stored contentType are skipped, and the caller's list is appended to,
        // never cleared.
        for (int id : ids) {
            WidgetSettings settings = loadWidgetSettings(context, id);
            if (settings == null) {
                continue;
            }
            arrWigetSettings.add(settings);
        }
    }

    /**
     * ウィジェットIDリストを返す
     */
    private static int[] getWidgetIds(Context context) {
        // Gathers ids from every provider class named package name + suffix, e.g.
        // "<package>.WidgetBradadex_2x3". Order follows the suffix array.
        ArrayList arrayIds = new ArrayList();
        try {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            String packageName = context.getPackageName();
            // Cloning keeps the static suffix array unprefixed, so later calls prefix fresh copies
            // instead of adding the package name twice.
            String[] classNames = widgetProviderSuffixes.clone();
            int len = classNames.length;
            for (int i = 0; i < len; i++) {
                classNames[i] = packageName + classNames[i];
            }
            for (String clsName : classNames) {
                // Ids come from all 36 provider classes, 1x1 to 6x6, in array order.
                int[] ids = manager.getAppWidgetIds(new ComponentName(context, clsName));
                for (int j : ids) {
                    arrayIds.add(j);
                }
            }
        } catch (NullPointerException e) {
            // After a NullPointerException the ids gathered so far are still returned; other
            // exceptions propagate.
            com.quavilia.android.calendar.AppUtils.logError(context, e, String.format("Exception Appwidget"));
        }
        // Unboxes the list into an int array; an empty list gives a zero-length array.
        int[] ret = new int[arrayIds.size()];
        for (int i = 0; i < arrayIds.size(); i++) {
            ret[i] = (Integer) arrayIds.get(i);
        }
        return ret;
    }
}
