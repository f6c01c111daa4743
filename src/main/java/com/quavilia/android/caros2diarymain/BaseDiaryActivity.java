/*
 * Abstract PreferenceFragment base that declares refresh and change hooks for its subclasses and
 * starts with backEnabled and homeEnabled set to true. Both overrides of a(Intent ...) call
 * markExternalLaunch on the AdBannerActivity cast of k() before handing the intent to the
 * superclass.
 */
package com.quavilia.android.caros2diarymain;

import android.content.Context;
import android.content.Intent;

import com.quavilia.android.caros2diarylib.AdBannerActivity;

public abstract class BaseDiaryActivity extends android.support.v4.preference.PreferenceFragment
{
    public BaseDiaryActivity()
    {
        backEnabled=true;
        homeEnabled=true;
    }

    public abstract void onRefreshAction();
    public abstract void checkPendingChanges();
    public abstract void handleChange(int what);
    public abstract void refreshOptions();

    protected boolean backEnabled;
    protected boolean homeEnabled;

    public Context getHostContext()
    {
        return k();
    }

    /**
     * Requires k() to be an AdBannerActivity; otherwise the cast throws ClassCastException before
     * super runs.
     */
    @Override
    public void a(Intent i)
    {
        ((AdBannerActivity)(k())).markExternalLaunch();
        super.a(i);
    }

    @Override
    public void a(Intent i, int requestCode)
    {
        ((AdBannerActivity)(k())).markExternalLaunch();
        super.a(i, requestCode);
    }
}
