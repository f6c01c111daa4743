/*
 * Posted through runOnUiThread by refreshOnUiThread; reloads the fragment's whole loaded range.
 */
package com.quavilia.android.caros2diarymain;

class ReloadRangeRunnable implements Runnable
{
    final DiaryListFragment owner;

    ReloadRangeRunnable(DiaryListFragment diaryListFragment)
    {
        owner = diaryListFragment;
    }

    @Override
    public void run()
    {
        owner.reloadRange();
    }
}
