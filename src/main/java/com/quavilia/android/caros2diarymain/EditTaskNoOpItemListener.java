/*
 * Spinner selection handler attached in aceEditTaskContents whose callbacks change no state. Each
 * selection still unboxes the spinner's tag as an Integer, so the tag must hold one before the
 * spinner reports a selection.
 */
package com.quavilia.android.caros2diarymain;

import android.view.View;
import android.widget.AdapterView;

class EditTaskNoOpItemListener implements AdapterView.OnItemSelectedListener {
    final aceEditTaskContents aceEditTaskContents;

    EditTaskNoOpItemListener(aceEditTaskContents aceEditTaskContents) {
        this.aceEditTaskContents = aceEditTaskContents;
    }

    public void onItemSelected(AdapterView parent, View view, int pos, long id) {
        // タグに保存していた前回の値と違う時
        if (pos != ((Integer)parent.getTag()).intValue()) {
        }
    }

    public void onNothingSelected(AdapterView parent) {
        return;
    }
}
