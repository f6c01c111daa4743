/*
 * Handles the end of a purchase flow. Waiting items leave the waiting state, and errors are
 * reported. A consumed purchase that matches a known product is recorded, and the owned list is
 * reloaded. The ad product also writes two ad preference strings. Each recorded purchase sends an
 * analytics event with the days since install, and both adapters are then refreshed.
 */
package com.quavilia.android.caros2diarylib;

import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.quavilia.android.caros2diary.billing.BillingResult;
import com.quavilia.android.caros2diary.billing.OnPurchaseFinishedListener;
import com.quavilia.android.caros2diary.billing.Purchase;
import com.quavilia.android.calendar.AdPreferences;
import com.quavilia.android.plannerbasedef.PrefsHelper;

import java.util.Calendar;

class PurchaseListener implements OnPurchaseFinishedListener {

  PurchaseListener(InAppStoreFragment activity) {
    this.activity = activity;
  }

  final InAppStoreFragment activity;

  @Override
  public void onPurchaseFinished(BillingResult className, Purchase storeItem) {
    // This runs before any checks, so even a failed or abandoned purchase stops the waiting
    // display.
    for (StoreItem item : InAppStoreFragment.purchaseItems) {
        if (item.status == 0) {
            item.status = 1;
        }
    }

    activity.purchaseAdapter.notifyDataSetChanged();

    if (activity.billingHelper == null) return;

      if (className.isFailure()) {
          activity.onBillingError("Error purchasing: " + className);
          return;
      }
      // When consumePurchase returns false, the purchase is reported as failing verification and
      // nothing is recorded.
      if (!activity.consumePurchase(storeItem)) {
          activity.onBillingError("Error purchasing. Authenticity verification failed.");
          return;
      }

      if (storeItem != null && activity.consumePurchase(storeItem)) {
          StoreItem foundItem = activity.findProductBySku(storeItem.getSku());
          // A SKU not found among the products records nothing and sends no event, but the lists
          // are still refreshed.
          if (foundItem != null) {
              activity.addOwnedPurchase(storeItem);
              activity.loadOwnedItems();
              if (storeItem.getSku().equals(InAppStoreFragment.adProductId)) {
                  AdPreferences adPrefs = new AdPreferences(activity.getHostContext(), PrefsHelper.getPrefs(activity.getHostContext()));
                  SharedPreferences.Editor editor = adPrefs.edit();
                  editor.putString("AdSetup_ListView", "ListViewYeJinSeul");
                  editor.putString("AdSetup_ThumbnailView", "ThumbnailViewYesulSeul");
                  editor.commit();
              }
              SharedPreferences prefs = PrefsHelper.getPrefs(activity.getHostContext());
              // The install time defaults to 0 when missing, which makes the day count the full
              // span since the epoch.
              long installDate = prefs.getLong("SpringValue_Install_five", 0L);
              Calendar today = Calendar.getInstance();
              long diff = today.getTimeInMillis() - installDate;
              // Integer division truncates: 10.5 days, or 907,200,000 ms, divided by 86,400,000
              // gives 10.
              long sumOfDays = diff / DateUtils.DAY_IN_MILLIS;
              com.google.analytics.tracking.android.EasyTracker.getInstance(activity.getHostContext())
                      .send(com.google.analytics.tracking.android.MapBuilder.createEvent("inapp_action", "inapp_purchase", storeItem.getSku(), sumOfDays).build());
          }
      }

      activity.ownedAdapter.notifyDataSetChanged();
      activity.purchaseAdapter.notifyDataSetChanged();
  }
}
