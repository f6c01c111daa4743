/*
 * Declares an empty final class with no fields or methods of its own.
 */
package com.quavilia.android.stub;

public final class Stub
{
}
