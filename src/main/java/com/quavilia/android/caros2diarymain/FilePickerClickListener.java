/*
 * Forwards a click on the restore screen's file button to RestoreFileFragment.openFilePicker.
 */
package com.quavilia.android.caros2diarymain;

import android.view.View;

class FilePickerClickListener implements View.OnClickListener
{
    final RestoreFileFragment owner;

    FilePickerClickListener(RestoreFileFragment restoreFileFragment)
    {
        owner = restoreFileFragment;
    }

    @Override
    public void onClick(View view)
    {
        owner.openFilePicker();
    }
}
