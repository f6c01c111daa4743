/*
 * Click handler for the remove button inside a reminder row of aceDisplayTask; it detaches the
 * button's parent row from its container.
 */
package com.quavilia.android.caros2diarymain;

import android.view.View;
import android.widget.LinearLayout;

class DisplayRowRemoveListener implements View.OnClickListener {
    final aceDisplayTask aceDisplayTask;

    DisplayRowRemoveListener(aceDisplayTask aceDisplayTask) {
        this.aceDisplayTask = aceDisplayTask;
    }

    @Override
    public void onClick(View view) {
        // 押されたボタンを含むrowを親から削除
        LinearLayout row = (LinearLayout) view.getParent();
        ((LinearLayout) row.getParent()).removeView(row);
        // The row object itself is removed, keeping reminderSelections in step with the rows still
        // shown before the save item is enabled.
        aceDisplayTask.reminderSelections.remove(row);
        aceDisplayTask.showSave = true;
        aceDisplayTask.updateMenu(aceDisplayTask.optionsMenu);
        aceDisplayTask.changed = true;
        return;
    }
}
