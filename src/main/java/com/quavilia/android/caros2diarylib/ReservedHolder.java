/*
 * Declares an empty final class, which has no fields or methods.
 */
package com.quavilia.android.caros2diarylib;

public final class ReservedHolder
{
}
