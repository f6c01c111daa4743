/*
 * Reconciles store item states with the inventory that billing returns. Pending purchase items
 * leave the waiting state first, so their spinners stop even on failure. Then every product is set
 * to 1, owned and consumed ones move to 2, and any still at 1 has its owned record cleared. It
 * ends by reloading owned items and refreshing both adapters.
 */
package com.quavilia.android.caros2diarylib;

import com.quavilia.android.caros2diary.billing.BillingResult;
import com.quavilia.android.caros2diary.billing.Inventory;
import com.quavilia.android.caros2diary.billing.OnInventoryListener;
import com.quavilia.android.caros2diary.billing.Purchase;

class InventoryListener implements OnInventoryListener {

  InventoryListener(InAppStoreFragment activity) {
    this.activity = activity;
  }

  final InAppStoreFragment activity;

  @Override
  public void onInventoryLoaded(BillingResult className, Inventory ownedItems) {
    // This runs before the null and failure checks, so a failed query also ends the waiting
    // display.
    for (StoreItem item : InAppStoreFragment.purchaseItems) {
        if (item.status == 0) {
            item.status = 1;
        }
    }
    activity.purchaseAdapter.notifyDataSetChanged();
    if (activity.billingHelper == null) return;

      if (className.isFailure()) {
          activity.onBillingError("Failed to query inventory: " + className);
          return;
      }

      // This resets every product to 1 first, so only purchases found in this inventory can become
      // 2.
      for (StoreItem item : InAppStoreFragment.products) {
          item.status = 1;
      }

      for (StoreItem item: InAppStoreFragment.products) {
          Purchase purchase = ownedItems.getPurchase(item.sku);
          if (purchase != null) {
              // A product counts as owned only when consumePurchase returns true. Otherwise it
              // stays 1 and is cleared below.
              if (activity.consumePurchase(purchase)) {
                  activity.addOwnedPurchase(purchase);
                  item.status = 2;
              }
          }
      }

      // For example, a product with no purchase in the inventory stays 1, so clearOwnedItem
      // removes it.
      for (StoreItem item : InAppStoreFragment.products) {
          if (item.status == 1) {
              activity.clearOwnedItem(item.sku);
          }
      }

      activity.loadOwnedItems();

      activity.ownedAdapter.notifyDataSetChanged();
      activity.purchaseAdapter.notifyDataSetChanged();
  }
}
