/*
 * Declares a final class with no members.
 */
package com.quavilia.android.holder;

public final class EmptyHolder {
}
