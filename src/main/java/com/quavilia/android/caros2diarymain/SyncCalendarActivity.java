/*
 * Hosts a CalendarSyncFragment in the content area under the tag MainFragment and passes the base
 * activity's callbacks on to it. Each callback looks up the fragments whose tag contains
 * MainFragment, skipping null entries, and calls a method on each one cast to TextSizeFragment.
 * Resume calls onShown, data type changes call onPlanUpdated, refreshes call onRefreshed, and plan
 * updates call setupViews.
 */
package com.quavilia.android.caros2diarymain;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;

import com.quavilia.android.caros2diarylib.AdBannerActivity;
import com.quavilia.android.caros2diarylib.TextSizeFragment;

import java.util.List;

public class SyncCalendarActivity extends AdBannerActivity {

	
	private ActionBar actionBar;
	
	   @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	    	
	        this.actionBar=getSupportActionBar();
	        this.actionBar.setDisplayHomeAsUpEnabled(true);
	        // 0 is ActionBar's standard navigation mode, without tabs or a drop-down list.
	        this.actionBar.setNavigationMode(0);

			CalendarSyncFragment tsf1 = new CalendarSyncFragment();
			FragmentManager fm=getSupportFragmentManager();
			
		    // After recreation the FragmentManager restores the tagged fragment itself, so adding
		    // it again would stack a second copy. In that case the fragment created above is not
		    // used.
		    if (savedInstanceState == null) {
		        fm.beginTransaction().add(android.R.id.content, tsf1, "MainFragment").commit();
		    }

		   	
	   }
	   
	   
	@Override
	protected void onResume() {
	super.onResume();
	 this.releaseResources();
	}

	   
	private void releaseResources() {
		FragmentManager fm=getSupportFragmentManager();
 		// The null checks cover both a missing fragment list and empty slots in it. The cast
 		// throws ClassCastException if a fragment tagged MainFragment is not a TextSizeFragment.
 		List<Fragment> fragmentList = fm.getFragments();
 		if (fragmentList != null) {
 		for (Fragment fragment : fragmentList) {
 			if (fragment != null && fragment.getTag() != null && fragment.getTag().indexOf("MainFragment") >= 0) {
				((TextSizeFragment) fragment).onShown();
 			}
 		}
 		}

 	}
	
	
	/**
	 * Passes only dataType on to the fragment's onPlanUpdated.
	 */
	@Override
	protected void onDataTypeUpdated(int dataType, int changeType) {
	
			FragmentManager fm=getSupportFragmentManager();
	 		List<Fragment> fragmentList = fm.getFragments();
	 		if (fragmentList != null) {
	 		for (Fragment fragment : fragmentList) {
	 			if (fragment != null && fragment.getTag() != null && fragment.getTag().indexOf("MainFragment") >= 0) {
					((TextSizeFragment) fragment).onPlanUpdated(dataType);
				}
	 		}
	 		}

	}
	
	@Override
	protected void onRefreshed(int refreshedType) {
		
		FragmentManager fm=getSupportFragmentManager();
 		List<Fragment> fragmentList = fm.getFragments();
 		if (fragmentList != null) {
 		for (Fragment fragment : fragmentList) {
 			if (fragment != null && fragment.getTag() != null && fragment.getTag().indexOf("MainFragment") >= 0) {
				((TextSizeFragment) fragment).onRefreshed();
 			}
 		}
 		}

	}
	
	
	/**
	 * Rebuilds the fragment's views through setupViews, and the mode value is not passed along.
	 */
	@Override
  protected void onPlanUpdated(int mode) {

    	FragmentManager fm=getSupportFragmentManager();
    	List<Fragment> fragmentList = fm.getFragments();
 	if (fragmentList != null) {
     		for (Fragment fragment : fragmentList) {
     			if (fragment != null && fragment.getTag() != null && fragment.getTag().indexOf("MainFragment") >= 0) {	
    				((TextSizeFragment) fragment).setupViews();
    			}
     		}
     		}
    	}

}
