/*
 * Turns a theme name into colors and builds the list of themes a user can pick from.
 * loadColorScheme looks up the built-in XML resource whose label matches the name, falling back to
 * the LightBlue entry. It parses that resource's configitems elements into a key-to-string map. It
 * then resolves each color key into a ViewConfig field, filling any gap from the app color
 * resources and writing that default back into the map before merging it into the caller's map.
 * loadThemeList and fillThemeList combine theme XML files from storage with the built-in labels,
 * skip any built-in whose name is already listed, and sort the result by name.
 */
package com.quavilia.android.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;

import com.quavilia.android.caros2diarylib.ColorResources;
import com.quavilia.android.plannerbasedef.ColorPalette;
import com.quavilia.android.plannerbasedef.CrashReporter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ThemeManager {
    /**
     * Built-in themes in lookup order. The labels are the names matched against requested themes
     * and added to theme lists. The first entry is the last-resort theme when no LightBlue entry
     * exists.
     */
    private static final ThemeOption[] THEMES = {
        new ThemeOption(DrawableIds.caros_whitegg, "White"),
        new ThemeOption(DrawableIds.caros_greentonegg, "GreenTone"),
        new ThemeOption(DrawableIds.caros_pinkgg, "Pink"),
        new ThemeOption(DrawableIds.caros_lightbluegg, "LightBlue")
    };
    private static final Comparator NAME_COMPARATOR = new NameComparator();

    /**
     * Key names a theme can define: colors per screen and cell type, then text sizes, then font
     * names per view.
     */
    public static final String[] colorKeys = {
        "screen_line_color",
        "screen_background_color",
        "screen_title_bgcolor",
        "screen_titlebt_bgcolor",
        "screen_tabmenu_bgcolor",
        "monthcell_subtitle_bg",
        "monthcell_subtitle_text",
        "monthcell_content_bg",
        "monthcell_content_graphic1",
        "monthcell_content_text1",
        "monthcell_content_text2",
        "weekcell_subtitle_bg",
        "weekcell_subtitle_text",
        "weekcell_content_bg",
        "weekcell_content_graphic1",
        "weekcell_content_text1",
        "weekcell_content_text2",
        "taskcell_subtitle_bg",
        "taskcell_subtitle_text",
        "taskcell_content_bg",
        "taskcell_content_graphic1",
        "taskcell_content_text1",
        "taskcell_content_text2",
        "daycell_subtitle_bg",
        "daycell_subtitle_text",
        "daycell_content_bg",
        "daycell_content_graphic1",
        "daycell_content_text1",
        "daycell_content_text2",
        "daycell_saturday_subtitle_bg",
        "daycell_saturday_subtitle_text",
        "daycell_saturday_content_bg",
        "daycell_saturday_content_graphic1",
        "daycell_saturday_content_text1",
        "daycell_saturday_content_text2",
        "daycell_sunday_subtitle_bg",
        "daycell_sunday_subtitle_text",
        "daycell_sunday_content_bg",
        "daycell_sunday_content_graphic1",
        "daycell_sunday_content_text1",
        "daycell_sunday_content_text2",
        "daycell_today_subtitle_bg",
        "daycell_today_subtitle_text",
        "daycell_today_content_bg",
        "daycell_today_content_graphic1",
        "daycell_today_content_text1",
        "daycell_today_content_text2",
        "daycell_selectedday_subtitle_bg",
        "daycell_selectedday_subtitle_text",
        "daycell_selectedday_content_bg",
        "daycell_selectedday_content_graphic1",
        "daycell_selectedday_content_text1",
        "daycell_selectedday_content_text2",
        "memocell_subtitle_bg",
        "memocell_subtitle_text",
        "memocell_content_bg",
        "memocell_content_graphic1",
        "memocell_content_text1",
        "memocell_content_text2",
        "configcell_subtitle_bg",
        "configcell_subtitle_text",
        "configcell_content_bg",
        "configcell_content_graphic1",
        "configcell_content_text1",
        "configcell_content_text2",
        "monthlyview_title_textsize",
        "monthlyview_content_text1size",
        "monthlyview_content_text2size",
        "weekly2view_title_textsize",
        "weekly2view_content_text1size",
        "weekly2view_content_text2size",
        "weeklyview_title_textsize",
        "weeklyview_content_text1size",
        "weeklyview_content_text2size",
        "memoview_title_textsize",
        "memoview_content_text1size",
        "memoview_content_text2size",
        "configview_title_textsize",
        "configview_content_text1size",
        "configview_content_text2size",
        "listview_title_textsize",
        "listview_content_text1size",
        "listview_content_text2size",
        "Widget_title_textsize",
        "Widget_content_text1size",
        "Widget_content_text2size",
        "monthlyview_titletext_fontname",
        "monthlyview_contenttext1_fontname",
        "monthlyview_contenttext2_fontname",
        "weeklyview_titletext_fontname",
        "weeklyview_contenttext1_fontname",
        "weeklyview_contenttext2_fontname",
        "dailyview_titletext_fontname",
        "dailyview_contenttext1_fontname",
        "dailyview_contenttext2_fontname",
        "taskview_titletext_fontname",
        "taskview_contenttext1_fontname",
        "taskview_contenttext2_fontname",
        "memoview_titletext_fontname",
        "memoview_contenttext1_fontname",
        "memoview_contenttext2_fontname",
        "configview_titletext_fontname",
        "configview_contenttext1_fontname",
        "configview_contenttext2_fontname"
    };

    /**
     * Static and synchronized, so concurrent loads run one at a time. Only built-in resources are
     * read here: a name that matches no built-in label, such as one taken from a storage file,
     * yields the LightBlue colors. A null name throws NullPointerException during the lookup.
     */
    public static synchronized void loadColorScheme(
        Context context, String name, HashMap colorScheme, ViewConfig config, Resources resources) {
        // Parsing and color resolution work on a fresh map, so the caller's map is changed only
        // after both finish. If Color.parseColor throws on a malformed value, colorScheme is left
        // as it was.
        HashMap scheme = new HashMap();
        loadThemeFile(context, name, scheme, resources);
        applyColors(scheme, config, resources);
        // Adds or overwrites every key the theme defined, plus each default written back by
        // resolveColor. Keys already in colorScheme that the theme lacks are kept.
        colorScheme.putAll(scheme);
        return;
    }

    /**
     * Linear, case-sensitive scan of the built-in labels. For example, "Pink" is known but "pink"
     * is not. A null theme throws NullPointerException at equals.
     */
    public static boolean isKnownTheme(String theme) {
        ThemeOption[] themes = THEMES;
        int count = 0;
        int length = themes.length;
        while (true) {
            if (count >= length) {
                return false;
            }
            else {
                if (theme.equals(themes[count].label)) {
                    return true;
                }
            }
            count++;
        }
    }

    /**
     * Resolves the theme in three steps: an exact label match, then the LightBlue entry, then the
     * first table entry. Exactly one resource is parsed into colorScheme on every path.
     */
    private static void loadThemeFile(Context context, String theme, HashMap colorScheme, Resources r) {
        int resId;
        ThemeOption[] THEMES2 = THEMES;
        int length = THEMES2.length;
        for (int i = 0; i < length; i++) {
            ThemeOption themeOption = THEMES2[i];
            if (theme.equals(themeOption.label)) {
                resId = themeOption.resId;
                loadThemeResource(resId, colorScheme, r, context);
                return;
            }
        }
        // Reached only when the name matched no label; unknown names get the LightBlue resource.
        ThemeOption[] THEMES3 = THEMES;
        length = THEMES3.length;
        for (int i = 0; i < length; i++) {
            ThemeOption themeOption = THEMES3[i];
            if (themeOption.label.equals("LightBlue")) {
                resId = themeOption.resId;
                loadThemeResource(resId, colorScheme, r, context);
                return;
            }
        }
        // Reached only if the table holds no LightBlue label, which the current table does.
        resId = THEMES[0].resId;
        loadThemeResource(resId, colorScheme, r, context);
        return;
    }

    // Missing keys fall back to the resource color, which is then stored in the scheme.
    private static int resolveColor(HashMap colorScheme, String string, Resources r, int resId) {
        String colorString = (String) colorScheme.get(string);
        int color = 0;
        // Color.parseColor accepts forms such as "#rrggbb" or "#aarrggbb" and throws
        // IllegalArgumentException on anything else. That exception propagates out through
        // applyColors and loadColorScheme.
        if (colorString != null) {
            color = Color.parseColor(colorString);
        }else {
            color = r.getColor(resId);
            // The default is stored as eight lowercase hex digits of ARGB, so later reads and
            // callers see it as a string. For example, 0xFF336699 is formatted as "#ff336699", and
            // Color.parseColor reads it back to the same int.
            colorScheme.put(string, String.format("#%08x", color));
        }

        return color;
    }

    /**
     * Copies every color the views use from the scheme into viewConfig, one resolveColor call per
     * field. Each key the theme omits is filled from a resource and written back into scheme.
     * After this method, scheme therefore holds a string for every key read here, including the
     * title_* keys. The key strings must match the name attributes in the theme XML exactly.
     */
    private static void applyColors(HashMap scheme, ViewConfig viewConfig, Resources r) {
        viewConfig.lineColor = resolveColor(scheme, "screen_line_color", r, ColorResources.screen_line_color);
        viewConfig.backgroundColor = resolveColor(scheme, "screen_background_color", r, ColorResources.screen_background_color);
        viewConfig.titleBgColor = resolveColor(scheme, "screen_title_bgcolor", r, ColorResources.screen_title_bgcolor);
        viewConfig.titleButtonBgColor = resolveColor(scheme, "screen_titlebt_bgcolor", r, ColorResources.screen_titlebut_bgcolor);
        viewConfig.tabMenuBgColor = resolveColor(scheme, "screen_tabmenu_bgcolor", r, ColorResources.screen_tabmenu_bgcolor);
        viewConfig.titleSubtitleBg = resolveColor(scheme, "title_subtitle_bg", r, ColorResources.title_subtitle_bg);
        viewConfig.titleSubtitleText = resolveColor(scheme, "title_subtitle_text", r, ColorResources.title_subtitle_text);
        viewConfig.titleContentBg = resolveColor(scheme, "title_content_bg", r, ColorResources.title_content_bg);
        // The graphic1 and text1 fields have no resource of their own and default to the same
        // content-text color.
        viewConfig.titleContentGraphic1 = resolveColor(scheme, "title_content_graphic1", r, ColorResources.title_content_text);
        viewConfig.titleContentText1 = resolveColor(scheme, "title_content_text1", r, ColorResources.title_content_text);
        viewConfig.titleContentText2 = resolveColor(scheme, "title_content_text2", r, ColorResources.title_content_text);

        viewConfig.monthcellSubtitleBg = resolveColor(scheme, "monthcell_subtitle_bg", r, ColorResources.monthcell_subtitle_bg);
        viewConfig.monthcellSubtitleText = resolveColor(scheme, "monthcell_subtitle_text", r, ColorResources.monthcell_subtitle_text);
        viewConfig.monthcellContentBg = resolveColor(scheme, "monthcell_content_bg", r, ColorResources.monthcell_content_bg);
        viewConfig.monthcellContentGraphic1 = resolveColor(scheme, "monthcell_content_graphic1", r, ColorResources.monthcell_content_text);
        viewConfig.monthcellContentText1 = resolveColor(scheme, "monthcell_content_text1", r, ColorResources.monthcell_content_text);
        viewConfig.monthcellContentText2 = resolveColor(scheme, "monthcell_content_text2", r, ColorResources.monthcell_content_text);

        viewConfig.weekcellSubtitleBg = resolveColor(scheme, "weekcell_subtitle_bg", r, ColorResources.weekcell_subtitle_bg);
        viewConfig.weekcellSubtitleText = resolveColor(scheme, "weekcell_subtitle_text", r, ColorResources.weekcell_subtitle_text);
        viewConfig.weekcellContentBg = resolveColor(scheme, "weekcell_content_bg", r, ColorResources.weekcell_content_bg);
        viewConfig.weekcellContentGraphic1 = resolveColor(scheme, "weekcell_content_graphic1", r, ColorResources.weekcell_content_text);
        viewConfig.weekcellContentText1 = resolveColor(scheme, "weekcell_content_text1", r, ColorResources.weekcell_content_text);
        viewConfig.weekcellContentText2 = resolveColor(scheme, "weekcell_content_text2", r, ColorResources.weekcell_content_text);

        viewConfig.taskcellSubtitleBg = resolveColor(scheme, "taskcell_subtitle_bg", r, ColorResources.taskcell_subtitle_bg);
        viewConfig.taskcellSubtitleText = resolveColor(scheme, "taskcell_subtitle_text", r, ColorResources.taskcell_subtitle_text);
        viewConfig.taskcellContentBg = resolveColor(scheme, "taskcell_content_bg", r, ColorResources.taskcell_content_bg);
        viewConfig.taskcellContentGraphic1 = resolveColor(scheme, "taskcell_content_graphic1", r, ColorResources.taskcell_content_text);
        viewConfig.taskcellContentText1 = resolveColor(scheme, "taskcell_content_text1", r, ColorResources.taskcell_content_text);
        viewConfig.taskcellContentText2 = resolveColor(scheme, "taskcell_content_text2", r, ColorResources.taskcell_content_text);

        viewConfig.daycellSubtitleBg = resolveColor(scheme, "daycell_subtitle_bg", r, ColorResources.daycell_subtitle_bg);
        viewConfig.daycellSubtitleText = resolveColor(scheme, "daycell_subtitle_text", r, ColorResources.daycell_subtitle_text);
        viewConfig.daycellContentBg = resolveColor(scheme, "daycell_content_bg", r, ColorResources.daycell_content_bg);
        viewConfig.daycellContentGraphic1 = resolveColor(scheme, "daycell_content_graphic1", r, ColorResources.daycell_content_text);
        viewConfig.daycellContentText1 = resolveColor(scheme, "daycell_content_text1", r, ColorResources.daycell_content_text);
        // For day, Sunday and Saturday cells, text2 defaults to the subtitle text color, not the
        // content text color.
        viewConfig.daycellContentText2 = resolveColor(scheme, "daycell_content_text2", r, ColorResources.daycell_subtitle_text);

        viewConfig.daycellSundaySubtitleBg = resolveColor(scheme, "daycell_sunday_subtitle_bg", r, ColorResources.daycell_sunday_subtitle_bg);
        viewConfig.daycellSundaySubtitleText  = resolveColor(scheme, "daycell_sunday_subtitle_text", r, ColorResources.daycell_sunday_subtitle_text);
        viewConfig.daycellSundayContentBg = resolveColor(scheme, "daycell_sunday_content_bg", r, ColorResources.daycell_sunday_content_bg);
        viewConfig.daycellSundayContentGraphic1 = resolveColor(scheme, "daycell_sunday_content_graphic1", r, ColorResources.daycell_sunday_content_text);
        viewConfig.daycellSundayContentText1 = resolveColor(scheme, "daycell_sunday_content_text1", r, ColorResources.daycell_sunday_content_text);
        viewConfig.daycellSundayContentText2 = resolveColor(scheme, "daycell_sunday_content_text2", r, ColorResources.daycell_sunday_subtitle_text);

        viewConfig.daycellSaturdaySubtitleBg = resolveColor(scheme, "daycell_saturday_subtitle_bg", r, ColorResources.daycell_saturday_subtitle_bg);
        viewConfig.daycellSaturdaySubtitleText = resolveColor(scheme, "daycell_saturday_subtitle_text", r, ColorResources.daycell_saturday_subtitle_text);
        viewConfig.daycellSaturdayContentBg = resolveColor(scheme, "daycell_saturday_content_bg", r, ColorResources.daycell_saturday_content_bg);
        viewConfig.daycellSaturdayContentGraphic1 = resolveColor(scheme, "daycell_saturday_content_graphic1", r, ColorResources.daycell_saturday_content_text);
        viewConfig.daycellSaturdayContentText1 = resolveColor(scheme, "daycell_saturday_content_text1", r, ColorResources.daycell_saturday_content_text);
        viewConfig.daycellSaturdayContentText2 = resolveColor(scheme, "daycell_saturday_content_text2", r, ColorResources.daycell_saturday_subtitle_text);

        viewConfig.daycellTodaySubtitleBg = resolveColor(scheme, "daycell_today_subtitle_bg", r, ColorResources.daycell_today_subtitle_bg);
        viewConfig.daycellTodaySubtitleText = resolveColor(scheme, "daycell_today_subtitle_text", r, ColorResources.daycell_today_subtitle_text);
        viewConfig.daycellTodayContentBg = resolveColor(scheme, "daycell_today_content_bg", r, ColorResources.daycell_today_content_bg);
        viewConfig.daycellTodayContentGraphic1  = resolveColor(scheme, "daycell_today_content_graphic1", r, ColorResources.daycell_today_content_text);
        viewConfig.daycellTodayContentText1 = resolveColor(scheme, "daycell_today_content_text1", r, ColorResources.daycell_today_content_text);
        viewConfig.daycellTodayContentText2 = resolveColor(scheme, "daycell_today_content_text2", r, ColorResources.daycell_today_content_text);

        viewConfig.daycellSelectedDaySubtitleBg  = resolveColor(scheme, "daycell_selectedday_subtitle_bg", r, ColorResources.daycell_selectedday_subtitle_bg);
        viewConfig.daycellSelectedDaySubtitleText = resolveColor(scheme, "daycell_selectedday_subtitle_text", r, ColorResources.daycell_selectedday_subtitle_text);
        viewConfig.daycellSelectedDayContentBg = resolveColor(scheme, "daycell_selectedday_content_bg", r, ColorResources.daycell_selectedday_content_bg);
        viewConfig.daycellSelectedDayContentGraphic1 = resolveColor(scheme, "daycell_selectedday_content_graphic1", r, ColorResources.daycell_selectedday_content_text);
        viewConfig.daycellSelectedDayContentText1 = resolveColor(scheme, "daycell_selectedday_content_text1", r, ColorResources.daycell_selectedday_content_text);
        viewConfig.daycellSelectedDayContentText2 = resolveColor(scheme, "daycell_selectedday_content_text2", r, ColorResources.daycell_selectedday_content_text);

        // Memo and config cells read subtitle keys, but their defaults come from resources named
        // title.
        viewConfig.memocellSubtitleBg = resolveColor(scheme, "memocell_subtitle_bg", r, ColorResources.memocell_title_bg);
        viewConfig.memocellSubtitleText = resolveColor(scheme, "memocell_subtitle_text", r, ColorResources.memocell_title_text);
        viewConfig.memocellContentBg = resolveColor(scheme, "memocell_content_bg", r, ColorResources.memocell_content_bg);
        viewConfig.memocellContentGraphic1 = resolveColor(scheme, "memocell_content_graphic1", r, ColorResources.memocell_content_text1);
        viewConfig.memocellContentText1 = resolveColor(scheme, "memocell_content_text1", r, ColorResources.memocell_content_text1);
        viewConfig.memocellContentText2 = resolveColor(scheme, "memocell_content_text2", r, ColorResources.memocell_content_text2);

        viewConfig.configcellSubtitleBg = resolveColor(scheme, "configcell_subtitle_bg", r, ColorResources.configcell_title_bg);
        viewConfig.configcellSubtitleText = resolveColor(scheme, "configcell_subtitle_text", r, ColorResources.configcell_title_text);
        viewConfig.configcellContentBg = resolveColor(scheme, "configcell_content_bg", r, ColorResources.configcell_content_bg);
        viewConfig.configcellContentGraphic1 = resolveColor(scheme, "configcell_content_graphic1", r, ColorResources.configcell_content_text1);
        viewConfig.configcellContentText1 = resolveColor(scheme, "configcell_content_text1", r, ColorResources.configcell_content_text1);
        viewConfig.configcellContentText2 = resolveColor(scheme, "configcell_content_text2", r, ColorResources.configcell_content_text2);
    }

    /**
     * The parser is closed in finally, even if parsing throws an unchecked exception such as a
     * NullPointerException on a tag with no name. Parser and IO errors are caught inside
     * parseConfigItems, and its boolean result is not used here.
     */
    private static void loadThemeResource(int resId, HashMap scheme, Resources r, Context context) {
        XmlResourceParser xml = r.getXml(resId);
        try {
            parseConfigItems(xml, scheme, context);
        } finally {
            xml.close();
        }
    }

    /**
     * A small state machine over the pull events. A configitems start tag sets key from its name
     * attribute and clears value. Text under that key becomes value. The matching end tag stores
     * key to value. For example, <configitems name="screen_line_color">#ff000000</configitems>
     * puts screen_line_color to "#ff000000". A later item with the same name overwrites the
     * earlier one in the HashMap.
     */
    private static boolean parseConfigItems(XmlPullParser parser, HashMap items, Context context){
        try
        {
            // Advances past the initial START_DOCUMENT so the loop starts at the first real event.
            parser.next();
            int eventType = parser.getEventType();

            String key = null;
            String value = null;
            while(eventType != XmlPullParser.END_DOCUMENT) {
                switch(eventType){
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String tag = parser.getName();
                    // A missing name attribute yields a null key, so that item is skipped.
                    if(tag.equals("configitems")){
                        key = parser.getAttributeValue(null, "name");
                        value = null;
                    }else{
                        // Any other start tag clears key, so text nested in a child element is not
                        // taken as the item's value.
                        key = null;
                    }
                    break;
                case XmlPullParser.TEXT:
                    if(key != null){
                        // If the text arrives in several TEXT events, only the last one is kept.
                        value = parser.getText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    tag = parser.getName();
                    if(tag.equals("configitems")){
                        // An empty element produces no TEXT event, so value stays null and nothing
                        // is stored.
                        if(key != null && value != null){
                            items.put(key, value);
                        }

                    }
                    break;
                }
                eventType = parser.next();
            }
            // True only when END_DOCUMENT is reached. On a parse or IO error the method returns
            // false, and entries stored before the error remain in items.
            return true;

        }catch(XmlPullParserException e){
            // Reports the failure through CrashReporter and prints the trace. Parsing stops
            // without rethrowing, so the scheme keeps whatever was read so far and the gaps are
            // filled later by resource defaults.
            CrashReporter.reportWithTrace(context, e, String.format("Exception"));
            e.printStackTrace();
        }catch(IOException e){
            CrashReporter.reportWithTrace(context, e, String.format("Exception"));
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Adds each built-in label that is missing by name to a list the caller has already filled,
     * then sorts. Entries already present are left untouched, including file entries with a
     * built-in's name.
     */
    public static void fillThemeList(Context context, ArrayList themeList){
        ThemeOption[] THEMES2 = THEMES;
        for (int i = 0, count = THEMES2.length; i < count; i++) {
            ThemeOption themeOption = THEMES2[i];
            FileItem entry = findEntry(themeOption.label, themeList);
            if (entry == null) {
                // Built-in themes are only added when no entry of the same name is in the list yet.
                FileItem item = new FileItem();
                // A null file marks the entry as built-in; entries read from storage carry their
                // XML file instead.
                item.file = null;
                item.name = themeOption.label;

                themeList.add(item);
            }
        }
        // Sorts the list in place, so the caller's list order changes.
        Collections.sort(themeList, NAME_COMPARATOR);
    }

    /**
     * Appends to the list as given and does not clear it, so pass an empty list to get one entry
     * per theme file. File entries come first and take priority by name, then missing built-ins
     * are added, and the whole list is sorted.
     */
    public static void loadThemeList(Context context, ArrayList themeList) {
        String themePath = null;
        File fileList[] = null;
        PlannerDataManager plannerDataManager = PlannerDataManager.getInstance(context.getApplicationContext());

        // The theme folder is the planner storage path joined with the palette's theme path. Only
        // files ending in .xml are listed. When fileList is null, only built-ins are added.
        themePath = plannerDataManager.getStoragePath() + ColorPalette.themePath();
        fileList = AppUtils.listFilesMatching(themePath, null, ".xml");
        if (fileList != null) {
            for (int i = 0, count = fileList.length; i < count; i++) {
                File xml = fileList[i];
                // replace removes every ".xml" in the file name, not just the suffix. For example,
                // "Pink.xml" becomes "Pink", which then stops the built-in Pink from being added,
                // and "a.xml.xml" becomes "a".
                String name = xml.getName().replace(".xml", "");
                FileItem item = new FileItem();
                item.file = xml;
                item.name = name;
                themeList.add(item);
            }
        }
        // Add builtin color schemes.
        ThemeOption[] THEMES2 = THEMES;
        // Each built-in label is checked against the file entries just added, so a storage file
        // named after a built-in replaces it in the list.
        for (int i = 0, count = THEMES2.length; i < count; i++) {
            ThemeOption themeOption = THEMES2[i];
            FileItem entry = findEntry(themeOption.label, themeList);
            if (entry == null) {
                // Built-in themes are only added when no theme file of the same name was found.
                FileItem item = new FileItem();
                item.file = null;
                item.name = themeOption.label;

                themeList.add(item);
            }
        }

        // Case-sensitive order. For example, files Blue.xml and dark.xml plus the built-ins give
        // Blue, GreenTone, LightBlue, Pink, White, dark.
        Collections.sort(themeList, NAME_COMPARATOR);
        return;
    }

    /**
     * Returns the first entry whose name equals label exactly, or null when none does. An entry
     * with a null name never matches, and a null label throws NullPointerException.
     */
    private static FileItem findEntry(String label, ArrayList entries) {
        FileItem entry;

        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            entry = (FileItem) iterator.next();
            if (label.equals(entry.name)) {
                return entry;
            }
        }
        return null;
    }
}
