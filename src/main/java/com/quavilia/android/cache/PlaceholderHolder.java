/*
 * Empty package-private class with no fields, constructors or methods.
 */
package com.quavilia.android.cache;

class PlaceholderHolder

{

}
