/*
 * Builds the backup and restore screen. It reads the last backup time from the
 * PrefsHelper.PREF_NAME preferences and wires a button that starts a BackupTask. It also fills a
 * four-tab strip whose selection swaps child fragments into backup_list_container. Tabs 0 to 2
 * show a BackupFilesFragment for the calendar, memo or memorial-day folder under the planner
 * storage path, and tab 3 shows a RestoreFileFragment. Each child is created once and cached, and
 * BackupTask calls back into showLastBackupTime after a backup.
 */
package com.quavilia.android.caros2diarymain;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.caros2diary.externallib.OnTabChangedListener;
import com.quavilia.android.caros2diary.externallib.SingleTabWidget;
import com.quavilia.android.caros2diarylib.DrawableIds;
import com.quavilia.android.caros2diarylib.LayoutIds;
import com.quavilia.android.caros2diarylib.StringResourceIds;
import com.quavilia.android.caros2diarylib.ViewIds;
import com.quavilia.android.plannerbasedef.ColorPalette;
import com.quavilia.android.plannerbasedef.PrefsHelper;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BackupRestoreFragment extends BaseDiaryActivity implements
	View.OnClickListener, OnTabChangedListener {

	private SingleTabWidget tabWidget;
	private ArrayList tabNames = new ArrayList();
	
	@Override
	public void a(Bundle savedState) {

		super.a(savedState);
	}
	
	@Override
	public void refreshOptions() {
		
	}

	@Override
	public void handleChange(int updateNum) {
		
	}

	@Override
	public void onRefreshAction() {
		
	}

	@Override
	public void checkPendingChanges() {
		
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		
		// attachToRoot is false, so container only supplies layout parameters and the view is
		// returned unattached.
		View v =  inflater.inflate(LayoutIds.backup_restore_fragment, container, false);

		TextView lastTimeView = (TextView)v.findViewById(ViewIds.last_backup_time_textview);
		long lastTime = 0;
		
		SharedPreferences prefs = k().getSharedPreferences(PrefsHelper.PREF_NAME, 0);
		lastTime = prefs.getLong("settings_backup_time", 0);
		// Zero is the getLong default and means no backup time was ever stored, so the view keeps
		// its layout text.
		if(lastTime != 0) {
			showLastBackupTime(lastTimeView, lastTime);			
		}
	
		Button button = (Button)v.findViewById(ViewIds.backup_button);
		button.setOnClickListener(this);

		
		tabWidget = (SingleTabWidget)v.findViewById(ViewIds.tabs);

		tabWidget.setIndicatorLayout(LayoutIds.single_tab_indicator, true);
		tabWidget.setDividerDrawable(DrawableIds.tabwidget_divider);
		
		// The order of these addTab calls fixes the indices that onTabChanged and getBackupPath
		// switch on: 0 calendar, 1 memo, 2 memorial days, 3 restore selection.
		tabWidget.addTab(a(StringResourceIds.settings_backup_calendar));
		tabWidget.addTab(a(StringResourceIds.settings_backup_memo));
		tabWidget.addTab(a(StringResourceIds.settings_backup_memorialdays));
		tabWidget.addTab(a(StringResourceIds.settings_backup_select));
		tabWidget.setOnTabChangedListener(this);
		tabWidget.setSelectedTab(0);

		return v;
	}

	/**
	 * Package-private because BackupTask also calls it; formats epoch milliseconds in the default
	 * locale's date-time style, and a null view only skips the display.
	 */
	void showLastBackupTime(TextView textView, long lastTime){
		
		Date lastBackupTime = new Date(lastTime);
		
	    DateFormat dateFormat = DateFormat.getDateTimeInstance();
	    String formatedDateTime = dateFormat.format(lastBackupTime);
	    
		if(textView != null){
			textView.setText(formatedDateTime);
		}
		
	}
	@Override
	public void v()
	{
		super.v();
		refreshOptions();
	}

	/**
	 * One slot per tab index, filled on first selection and reused afterwards; its length must
	 * match the four tabs added.
	 */
	private Fragment[] tabFragments = new Fragment[4];
	/**
	 * -1 means nothing is shown yet, so the first selection has nothing to remove.
	 */
	private int currentTab = -1;
	
	@Override
	public void onTabChanged(int tagId) {
		// Selecting the tab that is already shown does nothing: removing and re-adding its
		// fragment in one transaction would leave it without its container and tag.
		if (tagId == currentTab) {
			return;
		}
		FragmentTransaction fts = k().getSupportFragmentManager().beginTransaction();

		// The removed child stays cached in tabFragments and is added back when its tab is chosen
		// again.
		if(currentTab >= 0 && tabFragments[currentTab] != null) {
			fts.remove(tabFragments[currentTab]);			
		}
		if(tabFragments[tagId] == null) {
			if(tagId <= 2) {
				tabFragments[tagId] = BackupFilesFragment.newInstance(getBackupPath(tagId));
			}
			else {
				tabFragments[tagId] = RestoreFileFragment.newInstance();
			}
		}
		// The tag carries the tab index, e.g. tab 2 gives "Child_BackupFiles_2"; every tab, the
		// restore tab included, shares the "BackupFiles" part.
		fts.add(ViewIds.backup_list_container, tabFragments[tagId], "Child_BackupFiles_" + Integer.toString(tagId));
		fts.commit();

		currentTab = tagId;

	}

	/**
	 * Joins the storage path with a per-tab folder suffix; any index other than 0 to 2 returns an
	 * empty string.
	 */
	private String getBackupPath(int tagId) {

		String backupPath = "";
    	String path = PlannerDataManager.getInstance(k().getApplicationContext()).getStoragePath();
    	
		switch(tagId) {
		case 0:
			backupPath = path + ColorPalette.backupPath();
			break;
		case 1:
			backupPath = path + ColorPalette.backupMemoPath();
			break;
		case 2:
			backupPath = path + ColorPalette.backupMemorialDaysPath();
			break;
		default:
			break;
		}
		return backupPath;
	}

	@Override
	public void onClick(View view) {

		int viewId = view.getId();
		
		if(viewId == ViewIds.backup_button){
			// The task keeps this fragment so it can update the last-backup text and the lists
			// when it finishes.
			BackupTask task = new BackupTask(BackupRestoreFragment.this, k());
			task.execute();
		}
	}
}
