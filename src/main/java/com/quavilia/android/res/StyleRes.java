/*
 * Declares no fields or methods; being final, it cannot be subclassed.
 */
package com.quavilia.android.res;

public final class StyleRes {
}
