/*
 * Click listener that forwards every click on its view to the AboutFragment's openStore method.
 */
package com.quavilia.android.caros2diarymain;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
    final AboutFragment activity;

    ButtonClickListener(AboutFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openStore();
    }
}
