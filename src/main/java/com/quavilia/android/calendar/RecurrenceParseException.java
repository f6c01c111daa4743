package com.quavilia.android.calendar;

/**
 * A recurrence text that cannot be read as an RFC 5545 rule.
 */
public class RecurrenceParseException extends Exception {
    public RecurrenceParseException(String message) {
        super(message);
    }
}
