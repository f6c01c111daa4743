/*
 * Selection handler for a repeat spinner in aceEditTaskContents. A position above zero enables the
 * repeat end date button, stores the rule through setRepeatRuleWithCustom and shows the end as
 * year text from the task's endMillis. Position zero clears the end data and labels the disabled
 * button with the repeat-none string.
 */
package com.quavilia.android.caros2diarymain;

import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;

import com.quavilia.android.caros2diarylib.StringResourceIds;

class RepeatCountSelectedListener implements AdapterView.OnItemSelectedListener {
    final aceEditTaskContents aceEditTaskContents;

    RepeatCountSelectedListener(aceEditTaskContents aceEditTaskContents) {
        this.aceEditTaskContents = aceEditTaskContents;
    }

    public void onItemSelected(AdapterView parent, View view, int pos, long id) {
        if (pos > 0){
            aceEditTaskContents.repeatEndDateButton.setEnabled(true);
            // The rule is saved before endMillis is read, so the text shows whatever value the
            // save left.
            aceEditTaskContents.setRepeatRuleWithCustom();
            aceEditTaskContents.setRepeatEndYearText(aceEditTaskContents.currentTask.endMillis);

        }
        else {
            // なし
            aceEditTaskContents.repeatEndDateButton.setEnabled(false);
            // Both end fields are reset, so no earlier end survives choosing position zero.
            aceEditTaskContents.currentTask.extraText = null;
            aceEditTaskContents.currentTask.endMillis = 0;

            Resources resources = aceEditTaskContents.getResources();
            String repeatEndString = resources.getString(StringResourceIds.event_info_repeat_none);
            aceEditTaskContents.repeatEndDateButton.setText(repeatEndString);
        }
        return;
    }

    public void onNothingSelected(AdapterView parent) {
        return;
    }
}
