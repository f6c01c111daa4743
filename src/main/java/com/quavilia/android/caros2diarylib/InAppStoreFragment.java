/*
 * Runs the item store. a() builds the product list and starts billing setup; once setup succeeds,
 * the inventory is queried and answered through InventoryListener, and a buy tap launches a
 * purchase answered through PurchaseListener. Owned skus are gathered in ownedSkus and turned into
 * the owned list by loadOwnedItems. An owner of the ad item can then choose, in a small dialog,
 * whether the list banner shows, and the choice is saved to the AdSetup_ListView preference.
 */
package com.quavilia.android.caros2diarylib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.quavilia.android.calendar.AdPreferences;
import com.quavilia.android.caros2diary.billing.BillingHelper;
import com.quavilia.android.caros2diary.billing.BillingResult;
import com.quavilia.android.caros2diary.billing.OnSetupFinishedListener;
import com.quavilia.android.caros2diary.billing.Purchase;
import com.quavilia.android.caros2diarymain.BaseDiaryActivity;
import com.quavilia.android.plannerbasedef.PrefsHelper;

import java.util.ArrayList;

/**
 * Item store screen of the settings: the products with a buy button, and the items owned. The
 * billing service answers through InventoryListener and PurchaseListener.
 */
public class InAppStoreFragment extends BaseDiaryActivity implements View.OnClickListener {

  static String adProductId = "remove_ads";
  static ArrayList<StoreItem> products = new ArrayList<StoreItem>();
  /**
   * purchaseItems is the same list as products, not a copy, so the buy adapter shows whatever a()
   * puts into products.
   */
  static ArrayList<StoreItem> purchaseItems = products;
  private final ArrayList<StoreItem> ownedItems = new ArrayList<StoreItem>();
  private final ArrayList<String> ownedSkus = new ArrayList<String>();

  ArrayAdapter purchaseAdapter;
  ArrayAdapter ownedAdapter;
  BillingHelper billingHelper;

  @Override
  public void a(Bundle savedInstanceState) {
    super.a(savedInstanceState);
    // products is static and outlives the screen, so it is emptied first to keep the ad item from
    // being added twice.
    products.clear();
    StoreItem adItem = new StoreItem(adProductId, ItemType.MANAGED, android.R.drawable.star_big_on,
        getString(StringResourceIds.configitems_remove_ad), getString(StringResourceIds.configitems_remove_ad_des));
    products.add(adItem);
    purchaseAdapter = new ManagedItemAdapter(k(), this, LayoutIds.ace_itemstore_itemlist_view, purchaseItems);
    ownedAdapter = new PurchaseItemAdapter(k(), LayoutIds.ace_itemstore_purchaselist_view, ownedItems);

    billingHelper = new BillingHelper(k(), "");
    billingHelper.startSetup(new OnSetupFinishedListener() {
      public void onSetupFinished(BillingResult result) {
        // After a failed setup billingHelper is null, which makes onClick ignore buy taps and e()
        // skip dispose.
        if (!result.isSuccess()) {
          onBillingError(getString(StringResourceIds.billing_not_supported_message));
          billingHelper = null;
          return;
        }
        billingHelper.queryInventoryAsync(new InventoryListener(InAppStoreFragment.this));
      }
    });
  }

  @Override
  public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.item_store_fragment, container, false);
    ((ListView) root.findViewById(R.id.store_item_list)).setAdapter(purchaseAdapter);
    ListView owned = (ListView) root.findViewById(R.id.store_owned_list);
    owned.setAdapter(ownedAdapter);
    // An owner of the ad item chooses there whether the banner shows.
    owned.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the ad item's row opens the banner option; other owned rows do nothing on a tap.
        if (((StoreItem) ownedAdapter.getItem(position)).sku.equals(adProductId)) showAdOption();
      }
    });
    return root;
  }

  void showAdOption() {
    View layout = LayoutInflater.from(k()).inflate(LayoutIds.ace_adbanner_control, null);
    CheckBox option = (CheckBox) layout.findViewById(ViewIds.adbanner_option);
    String setup = PrefsHelper.getPrefs(k()).getString("AdSetup_ListView", "");
    // The box is checked only for the value saveAdOption writes for a shown banner
    // (ListViewMinNari); an unset or other value leaves it unchecked.
    option.setChecked(setup.startsWith("ListView") && setup.endsWith("MinNari"));
    AlertDialog dialog = new AlertDialog.Builder(k()).setTitle(StringResourceIds.inapp_adbanner_controller_title)
        .setView(layout).create();
    layout.findViewById(ViewIds.button_ok).setOnClickListener(new ConfirmClickListener(this, option, dialog));
    layout.findViewById(ViewIds.button_cancel).setOnClickListener(new CancelClickListener(this, dialog));
    dialog.show();
  }

  /** The buy button of a row; its tag is the row position. */
  @Override
  public void onClick(View view) {
    StoreItem item = purchaseItems.get((Integer) view.getTag());
    // Only a purchasable row (status 1) starts a flow. Setting it to 0 shows it as waiting and
    // makes a second tap return here. The sku doubles as the developer payload, and 10001 is the
    // request code.
    if (billingHelper == null || item.status != 1) return;
    item.status = 0;
    purchaseAdapter.notifyDataSetChanged();
    billingHelper.launchPurchaseFlow(k(), item.sku, 10001, new PurchaseListener(this), item.sku);
  }

  void onBillingError(String message) {
    new AlertDialog.Builder(k()).setTitle(StringResourceIds.billing_not_supported_title)
        .setMessage(message).setPositiveButton(android.R.string.ok, null).show();
  }

  /** Checks that the purchase is one this store asked for (its developer payload is the sku). */
  boolean consumePurchase(Purchase purchase) {
    // A purchase is accepted only if its sku is one of the listed products; null is rejected.
    return purchase != null && findProductBySku(purchase.getSku()) != null;
  }

  StoreItem findProductBySku(String sku) {
    for (StoreItem item : products) {
      if (item.sku.equals(sku)) return item;
    }
    return null;
  }

  void addOwnedPurchase(Purchase purchase) {
    // ownedSkus keeps each sku once, however often it is reported.
    if (!ownedSkus.contains(purchase.getSku())) ownedSkus.add(purchase.getSku());
  }

  void clearOwnedItem(String sku) {
    ownedSkus.remove(sku);
  }

  void loadOwnedItems() {
    // The owned list is rebuilt from scratch in product order. Each owned product is marked status
    // 2, so the buy button no longer treats it as purchasable.
    ownedItems.clear();
    for (StoreItem item : products) {
      if (ownedSkus.contains(item.sku)) {
        item.status = 2;
        ownedItems.add(item);
      }
    }
  }

  /** Banner shown (true) or hidden in the list views; only an owner of the ad item is asked. */
  void saveAdOption(boolean showBanner) {
    SharedPreferences.Editor editor = new AdPreferences(k(), PrefsHelper.getPrefs(k())).edit();
    editor.putString("AdSetup_ListView", showBanner ? "ListViewMinNari" : "ListViewYeJinSeul");
    editor.commit();
  }

  @Override
  public void e() {
    // dispose runs only if setup left a helper; the field is cleared either way.
    if (billingHelper != null) billingHelper.dispose();
    billingHelper = null;
    super.e();
  }

  /**
   * These hooks are left empty; the store has nothing of its own to do in them.
   */
  @Override
  public void refreshOptions() {
  }

  @Override
  public void handleChange(int what) {
  }

  @Override
  public void onRefreshAction() {
  }

  @Override
  public void checkPendingChanges() {
  }
}
