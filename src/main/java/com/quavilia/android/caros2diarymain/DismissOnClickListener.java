/*
 * Button handler that dismisses the ColorPickerDialog it was built with; it changes no values and
 * passes nothing back.
 */
package com.quavilia.android.caros2diarymain;

import android.view.View;

/**
 * ColorPickerDialogクラスのボタン押下時処理
 */
class DismissOnClickListener implements android.view.View.OnClickListener {

    final ColorPickerDialog dialog;

    DismissOnClickListener(ColorPickerDialog colorpickerdialog) {
        dialog = colorpickerdialog;
    }

    /***
     * 本体クラスを閉じる.
     */
    public void onClick(View view){
        dialog.dismiss();
    }
}
