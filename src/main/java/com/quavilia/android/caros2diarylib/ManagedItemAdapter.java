/*
 * Lists store items, each with a buy button that shows a progress bar, a purchased label or an
 * active purchase button depending on its status. Clicks on buy buttons pass through this adapter
 * to the listener given at construction. That listener reads the button's tag to learn the row
 * position.
 */
package com.quavilia.android.caros2diarylib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

class ManagedItemAdapter extends ArrayAdapter implements View.OnClickListener {

  public ManagedItemAdapter(Context context, View.OnClickListener purchaseClickLister, int textViewResourceId, List objects) {
    super(context, textViewResourceId, objects);
    this.clickListener = purchaseClickLister;
  }

  @Override
  public boolean areAllItemsEnabled() {
    // Returning false makes the list ask isEnabled for each row.
    return false;
  }

  /**
   * Non-managed items are always enabled. A managed item is disabled while it waits (status 0) or
   * once it is bought (status 2): status 1 yields true, status 2 yields false.
   */
  @Override
  public boolean isEnabled(int position) {
    StoreItem item = (StoreItem) getItem(position);
    if (item.type != ItemType.MANAGED) {
      return true;
    } else if (item.status == 0
        || item.status == 2) {
      return false;
    }
    return true;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    int bindView = LayoutIds.ace_itemstore_itemlist_view;
    return bindManagedItemView(position, convertView, parent, bindView);
  }

  public View bindManagedItemView(int position, View convertView, ViewGroup parent, int bindView) {
    // The adapter is attached as click listener only at inflation. The position tag is refreshed
    // on every bind, because rows are recycled.
    if (convertView == null) {
      convertView = LayoutInflater.from(getContext()).inflate(bindView, parent, false);
      Button buyButton = ((Button) convertView.findViewById(ViewIds.purchase_button));
      buyButton.setOnClickListener(this);
    }
    StoreItem item = (StoreItem) getItem(position);
    ImageView iconView = (ImageView) convertView.findViewById(ViewIds.items_icon);
    iconView.setImageResource(item.iconResId);
    TextView nameView = (TextView) convertView.findViewById(ViewIds.items_name);
    nameView.setText(item.name);
    TextView desView = (TextView) convertView.findViewById(ViewIds.items_des);
    desView.setText(item.description);

    Button buyButton = ((Button) convertView.findViewById(ViewIds.purchase_button));
    ProgressBar buyProgress = ((ProgressBar) convertView.findViewById(ViewIds.purchase_progress));
    buyButton.setTag(position);
    // status 0: waiting for the store, 2: already purchased, otherwise purchasable
    if (item.status == 0) {
      buyButton.setVisibility(View.GONE);
      buyProgress.setVisibility(View.VISIBLE);
      buyButton.setText(StringResourceIds.inappbilling_purchase_button);
      buyButton.setEnabled(false);
    } else if (item.status == 2) {
      buyButton.setVisibility(View.VISIBLE);
      buyProgress.setVisibility(View.GONE);
      buyButton.setText(StringResourceIds.inappbilling_purchased_button);
      buyButton.setEnabled(false);
    } else {
      buyButton.setVisibility(View.VISIBLE);
      buyProgress.setVisibility(View.GONE);
      buyButton.setText(StringResourceIds.inappbilling_purchase_button);
      buyButton.setEnabled(true);
    }
    return convertView;
  }

  private View.OnClickListener clickListener;

  @Override
  public void onClick(View view) {
    // Forwarded unchanged, so the outer listener gets the button with its position tag.
    clickListener.onClick(view);
  }
}
