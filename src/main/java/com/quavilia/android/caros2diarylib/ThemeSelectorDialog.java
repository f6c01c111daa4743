/*
 * Builds a theme picker. onCreate sizes the window, fills the range spinner from viewType,
 * preselects the range last saved under Theme_Apply_Range, loads the theme list through
 * ThemeManager and checks the current theme. It then wires the list and the three buttons to small
 * listener classes that read this dialog's package fields. Applying goes through saveThemeForView,
 * which writes one preference key per covered view. Deleting goes through confirmDelete, whose
 * Delete button hands the entry and position to DeleteConfirmListener.
 */
package com.quavilia.android.caros2diarylib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.quavilia.android.calendar.FileItem;
import com.quavilia.android.calendar.ThemeManager;
import com.quavilia.android.plannerbasedef.PrefsHelper;

import java.util.ArrayList;

/**
 * Lets the user pick a theme and choose how widely to apply it. The constructor sets owner,
 * viewType and currentThemeName, which onCreate reads without checking them.
 */
public class ThemeSelectorDialog extends Dialog {
	/**
	 * Fields without private are read directly by the listener classes, so they must be set before
	 * any button can be pressed.
	 */
	BaseActivity owner;
	ListView themeListView;
	ArrayAdapter<FileItem> themeAdapter;
	Button applyButton;
	Button cancelButton;
	Button deleteButton;
	Spinner rangeSpinner;
	private ArrayList<FileItem> themeNames;
	private String currentThemeName;
	int viewType;
	private ArrayList rangeLabels;
	/**
	 * Holds, at each index, the view type for the rangeLabels entry at the same index, stored as
	 * Integer objects.
	 */
	ArrayList rangeValues;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.theme_selector);
		getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// widthPixels is in pixels. A screen 1080 wide is capped at 720, giving 648; a screen 600
		// wide gives 540.
		float scrWidthDip = getContext().getResources().getDisplayMetrics().widthPixels;
		LinearLayout dlgCntr = (LinearLayout) findViewById(ViewIds.dialog_container);
		ViewGroup.LayoutParams lp = dlgCntr.getLayoutParams();
		if (scrWidthDip > 720) {
			lp.width = (int) (720 * 0.9); 
		} else {
			lp.width = (int) (scrWidthDip * 0.9); 
		}
		dlgCntr.setLayoutParams(lp);
		
		Resources r = owner.getResources();
		rangeSpinner = (Spinner) findViewById(ViewIds.target_range_spinner);		
		applyButton = (Button) findViewById(ViewIds.apply_bt);
		cancelButton = (Button) findViewById(ViewIds.cancel_bt);
		deleteButton = (Button) findViewById(ViewIds.delete_bt);
		// Range values: 14 all thumbnail views, 15 all list views, 16 all views, 18 all widgets
		switch (viewType) {
		case 2:
		case 3:
		case 12:
		case 13:	
		case 14:
			// Index 0 in each group is the current view itself, so it is selected when no saved
			// range matches.
			String label = r.getString(StringResourceIds.CurrentView_Apply);
			rangeLabels.add(label);
			rangeValues.add(viewType);
			label = r.getString(StringResourceIds.AllThumbnailView_Apply);
			rangeLabels.add(label);
			rangeValues.add(14);
			label = r.getString(StringResourceIds.AllTotalView_Apply);
			rangeLabels.add(label);
			rangeValues.add(16);
			break;
		case 4:
		case 5:
		case 6:
		case 9:
			label = r.getString(StringResourceIds.CurrentView_Apply);
			rangeLabels.add(label);
			rangeValues.add(viewType);
			label = r.getString(StringResourceIds.AllListView_Apply);
			rangeLabels.add(label);
			rangeValues.add(15);
			label = r.getString(StringResourceIds.AllTotalView_Apply);
			rangeLabels.add(label);
			rangeValues.add(16);
			break;		
		case 17:
			label = r.getString(StringResourceIds.CurrentWidget_Apply);
			rangeLabels.add(label);
			rangeValues.add(viewType);
			label = r.getString(StringResourceIds.AllTotalWidget_Apply);
			rangeLabels.add(label);
			rangeValues.add(18);
			break;
		}
		
		// If viewType matched no case, both lists stay empty and the spinner has no items.
		ArrayAdapter dd = new ArrayAdapter<String>(getContext(), 
				android.R.layout.simple_spinner_item, rangeLabels);
		dd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		rangeSpinner.setAdapter(dd);		
		SharedPreferences sh = PrefsHelper.getPrefs(getContext());
		// Example: a saved 15 opened from view type 4 is found at index 1 and selected. A saved 14
		// is not in that list, so index 0 is used.
		int y = sh.getInt("Theme_Apply_Range", 0);
		int nc = rangeValues.size();
		int id = 0;
		for (int i=0; i<nc; i++) {
			int x = ((Integer)rangeValues.get(i)).intValue();
			if (y == x) {
				id = i;
				break;
			}
		}
		rangeSpinner.setSelection(id);
		
		// Fills themeNames in place; the adapter below wraps that same list.
		ThemeManager.loadThemeList(getContext(), themeNames);
		
		themeAdapter = new ArrayAdapter<FileItem>(getContext(), LayoutIds.listview_item_single_choice, themeNames);
		themeListView = (ListView) findViewById(ViewIds.ThemeSel_ListView);
		themeListView.setAdapter(themeAdapter);
		themeListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// findThemeIndex returns the current theme, else LightBlue, else 0, so the first entry is
		// checked when neither name is listed.
		int themeId = findThemeIndex(currentThemeName, themeNames, "LightBlue");
		if (themeId >= 0) {
			themeListView.setItemChecked(themeId, true);
			updateDeleteEnabled(themeId);
			themeListView.setSelection(themeId);
		}
		themeListView.setOnItemClickListener(new ThemeItemClickListener(this));
		
		applyButton.setOnClickListener(new ApplyThemeListener(this));
		
		cancelButton.setOnClickListener(new ThemeCancelListener(this));
		
		deleteButton.setOnClickListener(new DeleteThemeListener(this));

	}

	/**
	 * Delete is enabled only for entries that have a file; entries with a null file cannot be
	 * deleted.
	 */
	final void updateDeleteEnabled(int position) {
		FileItem it = themeAdapter.getItem(position);
		if (it.file == null) {
			deleteButton.setEnabled(false);
		} else {
			deleteButton.setEnabled(true);
		}
	}


	/**
	 * themeNames, rangeLabels and rangeValues start empty here and are filled only in onCreate.
	 */
	public ThemeSelectorDialog(BaseActivity owner, int viewType, String currentThemeName) {
		super(owner);
		this.owner = owner;
		this.viewType = viewType;
		this.currentThemeName = currentThemeName;
		themeNames = new ArrayList<FileItem>();
		rangeLabels = new ArrayList();
		rangeValues = new ArrayList();
	}

	/**
	 * Returns the index of the named theme, else of the default theme, else 0.
	 */
	public static int findThemeIndex(String name, ArrayList themeNames, String defaultName) {
		int j = indexOfThemeName(name, themeNames); 
		if (j < 0) {
			j = indexOfThemeName(defaultName, themeNames);
			if (j < 0) {
				j = 0;
			}
		}
		return j;
	}

	private static int indexOfThemeName(String name, ArrayList themeNames) {
		int n = themeNames.size();
		for (int i=0; i<n; i++) {
			FileItem it = (FileItem)themeNames.get(i);
			// Compares names exactly with equals; when names repeat, the first match wins.
			if (it.name.equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Writes the theme under each key whose view is covered. A single view type writes one key; 14
	 * writes the four thumbnail keys (2, 3, 12, 13); 15 writes the four list keys (4, 5, 6, 9); 16
	 * writes all eight. Any other value writes nothing but still commits.
	 */
	public void saveThemeForView(int viewType, String name) {
		SharedPreferences sh = PrefsHelper.getPrefs(getContext());
		SharedPreferences.Editor ed = sh.edit();
		if (viewType == 2
				|| viewType == 14
				|| viewType == 16) {
			ed.putString("Theme_MonthView", name);
		}
		if (viewType == 3
				|| viewType == 14
				|| viewType == 16) {
			ed.putString("Theme_WeekView", name);
		}
		if (viewType == 12
				|| viewType == 14
				|| viewType == 16) {
			ed.putString("Theme_MemoView", name);
		}
		if (viewType == 13
				|| viewType == 14
				|| viewType == 16) {
			ed.putString("Theme_PrefView", name);
		}
		if (viewType == 4
				|| viewType == 15
				|| viewType == 16) {
			ed.putString("Theme_MonhtlyList", name);
		}
		if (viewType == 5
				|| viewType == 15
				|| viewType == 16) {
			ed.putString("Theme_WeeklyList", name);
		}
		if (viewType == 6
				|| viewType == 15
				|| viewType == 16) {
			ed.putString("Theme_DailyList", name);
		}
		if (viewType == 9
				|| viewType == 15
				|| viewType == 16) {
			ed.putString("Theme_TaskList", name);
		}
		ed.commit();
	}
	/**
	 * Formats the entry name into the confirmation message. The deletion itself is left to
	 * DeleteConfirmListener, which receives the entry and its list position, while Cancel only
	 * closes the alert.
	 */
	void confirmDelete(final FileItem entry, final int position) {
		Resources res = getContext().getResources();
		AlertDialog.Builder dialog = BradadexStaticData.createAlertDialog(getContext(), StringResourceIds.dialog_title_delete_theme);
		String pattern = res.getString(StringResourceIds.file_delete_confirm_msg);
		String msg = String.format(pattern, entry.name);
		dialog.setMessage(msg);
		dialog.setPositiveButton("Delete", new DeleteConfirmListener(this, entry, position));
		dialog.setNegativeButton("Cancel", new DeleteCancelListener(this));
		dialog.show();
	}

	@Override
	public void show() {
		super.show();
	}

}
