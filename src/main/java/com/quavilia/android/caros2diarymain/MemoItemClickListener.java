/*
 * Toggles the selection state of a tapped memo row through the owner frame's adapter, using the
 * row's position.
 */
package com.quavilia.android.caros2diarymain;

import android.view.View;
import android.widget.AdapterView;

class MemoItemClickListener implements AdapterView.OnItemClickListener {
   final aceMemoViewFrame owner;

   MemoItemClickListener(aceMemoViewFrame owner) {
      this.owner = owner;
   }

   @Override
   public void onItemClick(AdapterView parent, View view, int position, long id) {
      this.owner.adapter.toggleSelection(position);
   }
}
