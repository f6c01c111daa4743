/*
 * Two kinds of store item. ManagedItemAdapter applies its status checks only to MANAGED items.
 */
package com.quavilia.android.caros2diarylib;

enum ItemType {
  MANAGED,
  UNMANAGED
}
