/*
 * Launch activity that installs the crash handler and takes the data manager from the application
 * object. It then either leaves with a short centered toast or hands itself to a StarterRunnable.
 * It leaves whenever the static ColorPalette.folderIndex is not 1. openMonthWeekView builds the
 * intent that brings up MonthWeekActivity with the saved start position.
 */
package com.bradadex.android.kerosplanner;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.caros2diarylib.CrashHandler;
import com.quavilia.android.caros2diarylib.BradadexStaticData;
import com.quavilia.android.caros2diarymain.MonthWeekActivity;
import com.quavilia.android.plannerbasedef.ColorPalette;
import com.quavilia.android.plannerbasedef.PrefsHelper;

// Entry activity; opens the month/week view when the settings match.
public class BradadexMainStarter extends Activity {
	private BradadexStaticData staticData;
	private PlannerDataManager plannerData;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	// A handler is added only when the default is not already a CrashHandler, so repeated
    	// creations never nest one inside another. The previous default is passed to the new one.
    	// Installing it before super.onCreate covers failures in the rest of creation.
    	if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
    		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this.getApplicationContext(),
    				Thread.getDefaultUncaughtExceptionHandler()));
    	}
    	super.onCreate(savedInstanceState);
		// Throws ClassCastException unless the application class is BradadexStaticData.
		staticData = (BradadexStaticData) getApplicationContext();
		plannerData = staticData.getDataManager();
		if(ColorPalette.folderIndex != 1) {
			Toast fExitToast = Toast.makeText(this, "Wrong settings...",
            		Toast.LENGTH_SHORT);
			fExitToast.setGravity(Gravity.CENTER, 0, 0);
			fExitToast.show();
			finish();
			// finish() does not end this method, so the return keeps the runnable from being
			// posted for an activity that is closing.
			return;
		}
		// onCreate already runs on the UI thread, so runOnUiThread runs the runnable at once
		// instead of queueing it.
		runOnUiThread(new StarterRunnable(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	// Opens the month/week view.
	final void openMonthWeekView() {
		Intent whichIntent = new Intent(this, MonthWeekActivity.class);
		// With CLEAR_TOP plus SINGLE_TOP, an existing MonthWeekActivity in the task has the
		// activities above it closed and receives this intent, rather than a new instance being
		// created.
		whichIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		whichIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		SharedPreferences prefs = PrefsHelper.getPrefs(this);
		// A preference that was never stored yields position 0.
		whichIntent.putExtra("StartViewPosition", prefs.getInt("StartViewPosition", 0));
    	startActivity(whichIntent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
