/*
 * Forwards a click to AboutFragment.sendFeedbackEmail and does nothing else.
 */
package com.quavilia.android.caros2diarymain;

import android.view.View;

class RefreshClickListener implements View.OnClickListener
{
    final AboutFragment owner;

    RefreshClickListener(AboutFragment aboutFragment)
    {
        owner = aboutFragment;
    }

    @Override
    public void onClick(View v)
    {
        owner.sendFeedbackEmail();
    }
}
