/*
 * Shows purchasable store items with icon, name and description only. getView binds each row from
 * its StoreItem, and a recycled row has all three fields overwritten.
 */
package com.quavilia.android.caros2diarylib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

class PurchaseItemAdapter extends ArrayAdapter {

  public PurchaseItemAdapter(Context context, int textViewResourceId, List objects) {
    super(context, textViewResourceId, objects);
  }

  @Override
  public boolean areAllItemsEnabled() {
    // Together with isEnabled returning true, this still asks about each row, though every row
    // ends up enabled.
    return false;
  }

  @Override
  public boolean isEnabled(int position) {
    return true;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    int bindView = LayoutIds.ace_itemstore_purchaselist_view;
    return bindPurchaseItemView(position, convertView, parent, bindView);
  }

  /**
   * Rows here get no click listeners or tags, unlike ManagedItemAdapter.
   */
  public View bindPurchaseItemView(int position, View convertView, ViewGroup parent, int bindView) {
    if (convertView == null) {
      convertView = LayoutInflater.from(getContext()).inflate(bindView, parent, false);
    }
    StoreItem item = (StoreItem) getItem(position);

    ImageView iconView = (ImageView) convertView.findViewById(ViewIds.items_icon);
    iconView.setImageResource(item.iconResId);
    TextView nameView = (TextView) convertView.findViewById(ViewIds.items_name);
    nameView.setText(item.name);
    TextView desView = (TextView) convertView.findViewById(ViewIds.items_des);
    desView.setText(item.description);

    return convertView;
  }
}
