/*
 * Selection handler for spinners on aceDisplayTask that compares the new position with the Integer
 * kept in the spinner's tag and, on a difference, shows the save menu item and flags the task as
 * changed.
 */
package com.quavilia.android.caros2diarymain;

import android.view.View;
import android.widget.AdapterView;

class DisplayTaskItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final aceDisplayTask aceDisplayTask;

    DisplayTaskItemSelectedListener(aceDisplayTask displayTask) {
        this.aceDisplayTask = displayTask;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int pos, long id) {
        // タグに保存していた前回の値と違う時
        if (pos != ((Integer)parent.getTag()).intValue()) {
            // Choosing the tag's position again changes nothing; a tag that is not an Integer
            // makes the cast fail.
            aceDisplayTask.showSave = true;
            aceDisplayTask.updateMenu(aceDisplayTask.optionsMenu);
            aceDisplayTask.changed = true;
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
        // Losing the selection always counts as a change, with no tag check.
        this.aceDisplayTask.showSave = true;
        this.aceDisplayTask.updateMenu(aceDisplayTask.optionsMenu);
        aceDisplayTask.changed = true;
        return;
    }
}
