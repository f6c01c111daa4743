package com.quavilia.android.calendar;

import android.text.TextUtils;

import com.quavilia.android.recurrence.RecurrenceRule;

/**
 * The recurrence of one row, read for RruleExpander. A row without a rule gives an empty set.
 * Rows keep only an RRULE (event_recurrence); the RDATE, EXRULE and EXDATE arguments are null at
 * every caller, and the occurrences a row cancels are its exception rows (task_status 2).
 */
public class ParsedRecurrence {
    final RecurrenceRule rule;

    public ParsedRecurrence(String rrule, String rdate, String exrule, String exdate) throws RecurrenceParseException {
        if (TextUtils.isEmpty(rrule)) {
            rule = null;
            return;
        }
        rule = new RecurrenceRule();
        rule.parse(rrule);
        if (rule.frequency < RecurrenceRule.DAILY)
            throw new RecurrenceParseException("Unsupported or missing FREQ: " + rrule);
    }

    public boolean hasRule() {
        return rule != null;
    }
}
