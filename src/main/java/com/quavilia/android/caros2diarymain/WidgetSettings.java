/*
 * Holder for one widget's stored settings, filled field by field by WidgetPrefs and saved back by
 * it.
 */
package com.quavilia.android.caros2diarymain;

public class WidgetSettings {
    /** ウィジェットID */
    int widgetId;
    /** 表示ビュータイプ */
    int contentType;
    /** 最初に表示するビュー種別 */
    int firstDisplayView;
    /** 背景透過率 */
    int transparency;
    /** テーマ名(LightBlue等) */
    String themeName;
    /** 文字サイズ倍率 */
    float textSizeRate;
    /** アプリバージョンコード */
    int appVersionCode;
    /** ウィジェットサイズコード */
    int sizeCode;

    public int getRows() {
        // Integer division keeps the tens digit of sizeCode, e.g. 34 gives 3.
        return sizeCode / 10;
    }

    /* (非 Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Only id, content type, first view and theme appear in the text.
        String ret = "";
        ret += "Id:" + widgetId;
        ret += "  Type:" + contentType;
        ret += " FirstDisplayView:" + firstDisplayView;
        ret += "  Theme:" + themeName;
        return ret;
    }
}
