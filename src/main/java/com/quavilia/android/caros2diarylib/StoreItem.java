package com.quavilia.android.caros2diarylib;

/**
 * One product of the item store. status: 0 waiting for the store, 1 purchasable, 2 owned.
 */
class StoreItem {
  String sku;
  ItemType type;
  int status;
  int iconResId;
  CharSequence name;
  CharSequence description;

  StoreItem(String sku, ItemType type, int iconResId, CharSequence name, CharSequence description) {
    this.sku = sku;
    this.type = type;
    this.iconResId = iconResId;
    this.name = name;
    this.description = description;
  }
}
