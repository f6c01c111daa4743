/*
 * A final class that declares no fields, methods or constructors.
 */
package com.quavilia.android.cache;

public final class EmptyHolder {
}
