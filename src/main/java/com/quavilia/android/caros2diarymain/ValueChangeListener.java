package com.quavilia.android.caros2diarymain;

/**
 * ValueChangeListenerインタフェース：値変更時処理
 */
public interface ValueChangeListener {
    /**
     * 変更時処理
     */
    void onValueChanged(final boolean basecolorflag,
                        final int basebright,
                        final int coloradjust,
                        final int temperatureadjust,
                        final int brightadjust);
}
