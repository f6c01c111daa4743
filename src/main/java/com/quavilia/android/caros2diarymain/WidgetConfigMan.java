/*
 * Configures one home-screen widget. onCreate takes the widget id, version code and size code from
 * the saved fields or the launching intent. It loads that widget's stored settings, or builds
 * defaults from the last-used preferences plus a content type chosen by size code, then fills the
 * content, text-size and theme spinners and the transparency seek bar. The save menu item writes
 * the per-widget settings and the last-used preferences, redraws the widget and returns RESULT_OK.
 * A missing id or a back press returns RESULT_CANCELED instead, and onPause finishes the activity
 * early unless hasResult is set.
 */
package com.quavilia.android.caros2diarymain;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.quavilia.android.caros2diarylib.AdBannerActivity;
import com.quavilia.android.caros2diarylib.BradadexStaticData;
import com.quavilia.android.caros2diarylib.R;
import com.quavilia.android.caros2diarylib.ThemeSelectorDialog;
import com.quavilia.android.plannerbasedef.PrefsHelper;
import com.quavilia.android.calendar.ThemeManager;
import com.quavilia.android.calendar.ViewConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class WidgetConfigMan extends AdBannerActivity {


	/**
	 * When savedWidgetId is non-zero, onCreate uses these three instead of the intent;
	 * savedContentType is copied into versionCode.
	 */
	protected int savedWidgetId = 0;
	protected int savedContentType = 0;
	protected int savedSizeCode = 21;

	/**
	 * -1 means no widget to configure: onCreate builds no UI, and onResume cancels and finishes.
	 */
	int widgetId = -1;
	ArrayList themeNames = new ArrayList();

	private     Spinner contentSpinner;
	private     Spinner textSizeSpinner;
	private     Spinner themeSpinner;
	private     ArrayAdapter themeAdapter;
	private     SeekBar transparencySeekBar;

	/**
	 * Reset to false in onResume; onPause finishes the activity while this is false.
	 */
	private boolean hasResult = false;

	/**
	 * These keys in the default preferences hold the last values saved. A new widget takes its
	 * display view, theme, transparency and text size from them, but its content type comes from
	 * its size code instead.
	 */
	private static String KEY_LAST_CONTENT_TYPE = "Widget_LastContentType";
	private static String KEY_LAST_DISPLAY_VIEW = "Widget_Last_FirstDisplay_View";
	private static String KEY_LAST_THEME_NAME = "Widget_LastThemeName";
	private static String KEY_LAST_TRANSPARENCY = "Widget_LastTransparency";
	private static String KEY_LAST_TEXT_SIZE_RATE = "Widget_LastTextSizeRate";

	private int versionCode = 0;
	private int sizeCode = 21;
	WidgetSettings currentWidget;

	public static String VERSION_CODE_EXTRA = "VersionCode";
	public static String SIZE_CODE_EXTRA = "SizeCode";

	public static int DEFAULT_CONTENT_GROUP = 0;
	public static int DEFAULT_SIZE_CODE_DISPLAY = 21;

	/**
	 * Content choices for the spinner, rebuilt from the size code, so their order fixes the
	 * spinner positions.
	 */
	ArrayList<ValueItem> contentItems = new ArrayList<ValueItem>();	
	/**
	 * Content type used when the widget's stored type is not among the current choices.
	 */
	int defaultContentType = 5;
	int defaultDisplayInfo = 2;
	int defaultTransparency = 20;
	float defaultTextSizeRate = 1f;


	/**
	 * A stored rate matches an option only by exact float equality, so a value such as 0.75f,
	 * which is not listed, falls back to 1.0f at index 4.
	 */
	private LabeledFloatItem [] textSizeOptions = new LabeledFloatItem[] {
			new LabeledFloatItem(this,"50%",0.5f)
			,new LabeledFloatItem(this,"65%",0.65f)
			,new LabeledFloatItem(this,"80%",0.8f)
			,new LabeledFloatItem(this,"90%",0.9f)
			,new LabeledFloatItem(this,"100%",1.0f)
			,new LabeledFloatItem(this,"110%",1.1f)
			,new LabeledFloatItem(this,"120%",1.2f)
			,new LabeledFloatItem(this,"140%",1.4f)
			,new LabeledFloatItem(this,"160%",1.6f)
			,new LabeledFloatItem(this,"190%",1.9f)
			,new LabeledFloatItem(this,"220%",2.2f)
	};

	protected static HashMap settingsCache = new HashMap();
	protected static ViewConfig sharedHelper = new ViewConfig();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.ace_widgetconfig_layout);

		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		// The up arrow is hidden, so this screen is left only through save, back or finishing.
		actionBar.setDisplayHomeAsUpEnabled(false);

		actionBar.setTitle(R.string.widget_config_title);

		// Find the widget id from the intent. 
		Intent intent;
		if(savedWidgetId != 0){
			widgetId = savedWidgetId;
			versionCode = savedContentType;
			sizeCode = savedSizeCode;
		} else {
			intent = getIntent();
			// A missing WidgetId extra gives -1; a missing size code defaults to 21.
			widgetId = intent.getIntExtra("WidgetId", -1);

			versionCode = intent.getIntExtra(VERSION_CODE_EXTRA, 0);
			sizeCode = intent.getIntExtra(SIZE_CODE_EXTRA, 21);

			if(BradadexStaticData.featureFlagF){
				Log.d( "BradadexStaticData", "WidgetConfigMan ==> WidgetId:"+ widgetId );
			}
		}

		if (widgetId != -1) {
			// null means this widget was never saved, so defaults are built below.
			currentWidget = WidgetPrefs.loadWidgetSettings(getBaseContext(), widgetId);

			if(currentWidget == null){
			// Setup default values for widget if none where stored earlier
				currentWidget = new WidgetSettings();
				currentWidget.widgetId = widgetId;
				
				SharedPreferences sp = PrefsHelper.getPrefs(getBaseContext());
				// Display view, theme, transparency and text size repeat the last values saved for
				// any widget, with "LightBlue" and the default fields used when nothing was saved
				// yet.
				currentWidget.firstDisplayView = sp.getInt(KEY_LAST_DISPLAY_VIEW, defaultDisplayInfo);
				currentWidget.themeName = sp.getString(KEY_LAST_THEME_NAME, "LightBlue");
				currentWidget.transparency = sp.getInt(KEY_LAST_TRANSPARENCY, defaultTransparency);
				currentWidget.textSizeRate = sp.getFloat(KEY_LAST_TEXT_SIZE_RATE, defaultTextSizeRate);
				currentWidget.appVersionCode = versionCode;
				currentWidget.sizeCode = sizeCode;
				
				// default content type for each widget size code
				switch (currentWidget.sizeCode) {
				case 21:
					currentWidget.contentType = 6;
					break;
				case 22:
					currentWidget.contentType = 5;
					break;
				case 55:
				case 45:
				case 66:
					currentWidget.contentType = 8;
					break;
				case 44:
					currentWidget.contentType = 8;
					break;
				case 34:
				case 24:
				case 25:
				case 26:
					currentWidget.contentType = 12;
					break;
				case 41:
				case 42:
					currentWidget.contentType = 13;
					break;
				case 43:
					currentWidget.contentType = 12;
					break;
				default:
					currentWidget.contentType = 5;
					break;
				}
				
			}

			contentSpinner = (Spinner)findViewById( R.id.spinner_displayinfo );
			themeSpinner = (Spinner)findViewById( R.id.themelist_spinner );
			textSizeSpinner = (Spinner)findViewById( R.id.spinner_textsize_rate );

			transparencySeekBar = (SeekBar) findViewById( R.id.widget_trans );

			Resources res = getResources();

			// The int in each ValueItem is the content type stored in contentType: 5, 6, 0, 7, 8,
			// 9, 12, 14 and 13.
			String jpTitle = res.getString(R.string.widget_content_monthlyplan);
			ValueItem itemMoMoPlan = new ValueItem(5,jpTitle);

			jpTitle = res.getString(R.string.widget_content_weeklyplan);
			ValueItem itemWkWkPlan = new ValueItem(6,jpTitle);

			jpTitle = res.getString(R.string.widget_content_todayschedule);
			ValueItem itemTodaySched = new ValueItem(0,jpTitle);

			jpTitle = res.getString(R.string.widget_content_tasklist);
			ValueItem itemTaskList = new ValueItem(7,jpTitle);

			jpTitle = res.getString(R.string.widget_content_month);
			ValueItem itemMonth = new ValueItem(8,jpTitle);
			
			jpTitle = res.getString(R.string.widget_content_month_weekplan);
			ValueItem itemMonthWkPlan = new ValueItem(9,jpTitle);
			
			jpTitle = res.getString(R.string.widget_content_week);
			ValueItem itemWk = new ValueItem(12,jpTitle);

			jpTitle = res.getString(R.string.widget_content_week_weeklyplan);
			ValueItem itemWkWkPlanLight = new ValueItem(14,jpTitle);

			jpTitle = res.getString(R.string.widget_content_week_notitle);
			ValueItem itemWkNoTask = new ValueItem(13,jpTitle);

			// The three version branches build the same lists for every size code except 41. With
			// version code 30, size 41 gets seven choices; with 40 or any other version it gets
			// only the no-task week item.
			if(currentWidget.appVersionCode == 30)
			{
				switch (currentWidget.sizeCode) {
				case 34:
				case 24:
				case 25:
				case 26:
					contentItems.add(itemWk);
					contentItems.add(itemWkWkPlanLight);
					contentItems.add(itemWkNoTask);
					break;
				case 42:
					contentItems.add(itemWk);
					contentItems.add(itemWkWkPlanLight);
					contentItems.add(itemWkNoTask);
					break;
				case 43:
					contentItems.add(itemWk);
					contentItems.add(itemWkWkPlanLight);
					contentItems.add(itemWkNoTask);
					break;
				case 21:
					contentItems.add(itemMoMoPlan);
					contentItems.add(itemWkWkPlan);
					contentItems.add(itemTodaySched);
					contentItems.add(itemTaskList);
					break;
				case 22:
					contentItems.add(itemMoMoPlan);
					contentItems.add(itemWkWkPlan);
					contentItems.add(itemTodaySched);
					contentItems.add(itemTaskList);
					break;
				case 41:
					contentItems.add(itemMoMoPlan);
					contentItems.add(itemWkWkPlan);
					contentItems.add(itemTodaySched);
					contentItems.add(itemTaskList);
					contentItems.add(itemWk);
					contentItems.add(itemWkWkPlanLight);
					contentItems.add(itemWkNoTask);
					break;
				case 44:
					contentItems.add(itemMonth);
					contentItems.add(itemMonthWkPlan);
					contentItems.add(itemWk);
					contentItems.add(itemWkWkPlanLight);
					contentItems.add(itemWkNoTask);
					break;
				case 45:
					contentItems.add(itemMonth);
					contentItems.add(itemMonthWkPlan);
					contentItems.add(itemWk);
					contentItems.add(itemWkWkPlanLight);
					contentItems.add(itemWkNoTask);
					break;
				case 55:
					contentItems.add(itemMonth);
					contentItems.add(itemMonthWkPlan);
					contentItems.add(itemWk);
					contentItems.add(itemWkWkPlanLight);
					contentItems.add(itemWkNoTask);
					break;
				case 66:
					contentItems.add(itemMonth);
					contentItems.add(itemMonthWkPlan);
					contentItems.add(itemWk);
					contentItems.add(itemWkWkPlanLight);
					contentItems.add(itemWkNoTask);
					break;
				default:
					contentItems.add(itemMoMoPlan);
					contentItems.add(itemWkWkPlan);
					contentItems.add(itemTodaySched);
					contentItems.add(itemTaskList);
					break;
				}
			}
			else if(currentWidget.appVersionCode == 40)
			{
				switch (currentWidget.sizeCode) {
				case 34:
				case 24:
				case 25:
				case 26:
					contentItems.add(itemWk);
					contentItems.add(itemWkWkPlanLight);
					contentItems.add(itemWkNoTask);
					break;
				case 42:
					contentItems.add(itemWk);
					contentItems.add(itemWkWkPlanLight);
					contentItems.add(itemWkNoTask);
					break;
				case 43:
					contentItems.add(itemWk);
					contentItems.add(itemWkWkPlanLight);
					contentItems.add(itemWkNoTask);
					break;
				case 21:
					contentItems.add(itemMoMoPlan);
					contentItems.add(itemWkWkPlan);
					contentItems.add(itemTodaySched);
					contentItems.add(itemTaskList);
					break;
				case 22:
					contentItems.add(itemMoMoPlan);
					contentItems.add(itemWkWkPlan);
					contentItems.add(itemTodaySched);
					contentItems.add(itemTaskList);
					break;
				case 41:
					contentItems.add(itemWkNoTask);
					break;
				case 44:
					contentItems.add(itemMonth);
					contentItems.add(itemMonthWkPlan);
					contentItems.add(itemWk);
					contentItems.add(itemWkWkPlanLight);
					contentItems.add(itemWkNoTask);
					break;
				case 45:
					contentItems.add(itemMonth);
					contentItems.add(itemMonthWkPlan);
					contentItems.add(itemWk);
					contentItems.add(itemWkWkPlanLight);
					contentItems.add(itemWkNoTask);
					break;
				case 55:
					contentItems.add(itemMonth);
					contentItems.add(itemMonthWkPlan);
					contentItems.add(itemWk);
					contentItems.add(itemWkWkPlanLight);
					contentItems.add(itemWkNoTask);
					break;
				case 66:
					contentItems.add(itemMonth);
					contentItems.add(itemMonthWkPlan);
					contentItems.add(itemWk);
					contentItems.add(itemWkWkPlanLight);
					contentItems.add(itemWkNoTask);
					break;
				default:
					contentItems.add(itemMoMoPlan);
					contentItems.add(itemWkWkPlan);
					contentItems.add(itemTodaySched);
					contentItems.add(itemTaskList);
					break;
				}
			}
			else
			{			
				switch (currentWidget.sizeCode) {
				case 34:
				case 24:
				case 25:
				case 26:
					contentItems.add(itemWk);
					contentItems.add(itemWkWkPlanLight);
					contentItems.add(itemWkNoTask);
					break;
				case 42:
					contentItems.add(itemWk);
					contentItems.add(itemWkWkPlanLight);
					contentItems.add(itemWkNoTask);
					break;
				case 43:
					contentItems.add(itemWk);
					contentItems.add(itemWkWkPlanLight);
					contentItems.add(itemWkNoTask);
					break;
				case 21:
					contentItems.add(itemMoMoPlan);
					contentItems.add(itemWkWkPlan);
					contentItems.add(itemTodaySched);
					contentItems.add(itemTaskList);
					break;
				case 22:
					contentItems.add(itemMoMoPlan);
					contentItems.add(itemWkWkPlan);
					contentItems.add(itemTodaySched);
					contentItems.add(itemTaskList);
					break;
				case 41:
					contentItems.add(itemWkNoTask);
					break;
				case 44:
					contentItems.add(itemMonth);
					contentItems.add(itemMonthWkPlan);
					contentItems.add(itemWk);
					contentItems.add(itemWkWkPlanLight);
					contentItems.add(itemWkNoTask);
					break;
				case 45:
					contentItems.add(itemMonth);
					contentItems.add(itemMonthWkPlan);
					contentItems.add(itemWk);
					contentItems.add(itemWkWkPlanLight);
					contentItems.add(itemWkNoTask);
					break;
				case 55:
					contentItems.add(itemMonth);
					contentItems.add(itemMonthWkPlan);
					contentItems.add(itemWk);
					contentItems.add(itemWkWkPlanLight);
					contentItems.add(itemWkNoTask);
					break;
				case 66:
					contentItems.add(itemMonth);
					contentItems.add(itemMonthWkPlan);
					contentItems.add(itemWk);
					contentItems.add(itemWkWkPlanLight);
					contentItems.add(itemWkNoTask);
					break;
				default:
					contentItems.add(itemMoMoPlan);
					contentItems.add(itemWkWkPlan);
					contentItems.add(itemTodaySched);
					contentItems.add(itemTaskList);
					break;
				}
			}


			contentAdapter = new ContentAdapter(this, android.R.layout.simple_spinner_item, contentItems);
			contentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			contentSpinner.setAdapter(contentAdapter);
			// Falls back in two steps. For example, a stored type 7 on a size-44 list (8, 9, 12,
			// 14, 13) is missing, the default 5 is missing too, so index 0 (type 8) is selected.
			int index = indexOfContentTypeOrDefault(currentWidget.contentType, contentItems, defaultContentType);
			contentSpinner.setSelection(index);
			// Selection changes on the three spinners go to listeners that are handed this
			// activity.
			contentSpinner.setOnItemSelectedListener(new KindSpinnerListener(this));

			ArrayAdapter<LabeledFloatItem> textSizeAdapter = new ArrayAdapter<LabeledFloatItem>(this, android.R.layout.simple_spinner_item, textSizeOptions);
			textSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			textSizeSpinner.setAdapter(textSizeAdapter);
			// For example, a stored rate of 0.9f selects index 3.
			index = indexOfScaleOrDefault(currentWidget.textSizeRate
					, textSizeOptions, defaultTextSizeRate);
			textSizeSpinner.setSelection(index);
			textSizeSpinner.setOnItemSelectedListener(new SecondSpinnerListener(this));

			ThemeManager.fillThemeList(getBaseContext(), themeNames);
			themeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,themeNames);
			themeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			themeSpinner.setAdapter(themeAdapter);
			// The theme list is filled by ThemeManager, and the widget's theme name is looked up
			// in it with "LightBlue" as the fallback name.
			index = ThemeSelectorDialog.findThemeIndex(currentWidget.themeName, themeNames, "LightBlue");

			themeSpinner.setSelection(index);
			themeSpinner.setOnItemSelectedListener(new ThirdSpinnerListener(this));

			// The seek bar is read back only when saving, so dragging it changes nothing until
			// then.
			transparencySeekBar.setProgress(currentWidget.transparency);

			setAdsEnabled(false);
		}
	}

	/**
	 * Never returns a negative index: it tries the requested type, then defaultValue, then falls
	 * back to 0. The list must not be empty for index 0 to be valid in the spinner.
	 */
	private int indexOfContentTypeOrDefault(int xtype, ArrayList<ValueItem> list, int defaultValue)
	{
		int index = indexOfContentType(xtype, list);
		if(index < 0){
			index = indexOfContentType(defaultValue, list);
			if(index < 0){
				index = 0;
			}
		}
		return index;
	}
	/**
	 * Linear scan that returns the first position whose value equals xtype, or -1.
	 */
	private int indexOfContentType(int xtype, ArrayList<ValueItem> list){
		int result = -1;
		int ct = list.size();
		for(int ix=0; ix < ct; ix++){
			if(xtype == list.get(ix).value){
				result = ix;
				break;
			}
		}
		return result;
	}
	/**
	 * Same fallback order as indexOfContentTypeOrDefault, applied to the text-size options.
	 */
	private int indexOfScaleOrDefault(float xscale, LabeledFloatItem [] list, float defaultValue)
	{
		int index = indexOfScale(xscale, list);
		if(index < 0){
			index = indexOfScale(defaultValue, list);
			if(index < 0){
				index = 0;
			}
		}
		return index;
	}
	/**
	 * Compares floats with ==, so only the exact option constants match.
	 */
	private int indexOfScale(float xscale, LabeledFloatItem [] list){
		int result = -1;
		int ct = list.length;
		for(int ix=0; ix < ct; ix++){
			if(xscale == list[ix].value){
				result = ix;
				break;
			}
		}
		return result;
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on every resume, so a result flag from an earlier visit does not carry over.
		hasResult = false;

		// The cancel result still carries the id (-1 here), then the activity closes before any UI
		// is used.
		if (widgetId == -1) {
			// Inform widget manager the configuration was cancelled
			Intent resultIntent = new Intent();
			resultIntent.putExtra( AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId );
			setResult( RESULT_CANCELED, resultIntent );
			finish();
		}

	}

	@Override
	public void onThemeChanged(String themeName ) {

	}

	@Override
	protected void onDataTypeUpdated(int updatedDataType ,int keyDate) {
		;
	}
	
	/**
	 * Finishes when there is no valid widget to configure.
	 */
	@Override
	protected void onRefreshed(int refreshRequestType) {
		if(widgetId == -1 || currentWidget == null){
			finish();
		}
	}

	@Override
	protected void onPlanUpdated(int xdata) {
		;
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen while it is not already finishing ends it without setting a result,
		// so the caller sees the platform default RESULT_CANCELED.
		if(!isFinishing()){
			if(!hasResult){
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.ace_widget_config_menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// option_save is the only path that stores settings and returns RESULT_OK; other items go
		// to the superclass.
		if (item.getItemId() == R.id.option_save) {
			releaseResources();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	

	/**
	 * super is not called, so back does not run the default finish; destroyAd sets the cancel
	 * result and finishes instead.
	 */
	@Override
	public void onBackPressed() {
		destroyAd();
	}

	ContentAdapter contentAdapter;

    /**
     * Saves and closes, in this order: take transparency from the seek bar, save the per-widget
     * settings, record last-used values with a synchronous commit, redraw the widget, then return
     * RESULT_OK with the widget id. The redraw comes after both saves.
     */
    private void releaseResources(){
        // Read the transparency from the seekbar
    	currentWidget.transparency = transparencySeekBar.getProgress();

        WidgetPrefs.saveWidgetSettings(this, widgetId, currentWidget);

    	// record current settings in default preferences
    	SharedPreferences.Editor ed = PrefsHelper.getPrefs( getBaseContext() ).edit();
    	ed.putInt(KEY_LAST_CONTENT_TYPE, currentWidget.contentType);
    	ed.putInt(KEY_LAST_DISPLAY_VIEW, currentWidget.firstDisplayView);
    	ed.putString(KEY_LAST_THEME_NAME, currentWidget.themeName);
    	ed.putInt(KEY_LAST_TRANSPARENCY, currentWidget.transparency);
    	ed.putFloat(KEY_LAST_TEXT_SIZE_RATE, currentWidget.textSizeRate);
    	ed.commit();

        // Update the widget and then finish the dialog
        AppWidgetManager.getInstance(this);

        WidgetRenderer.updateWidget(this, currentWidget);

        Intent resultIntent = new Intent();
        resultIntent.putExtra( AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId );
        setResult( RESULT_OK, resultIntent );
        finish();
    }

	/**
	 * Returns RESULT_CANCELED with the widget id and closes, leaving stored settings untouched.
	 */
	private void destroyAd(){
		Intent resultIntent = new Intent();
		resultIntent.putExtra( AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId );
		setResult(RESULT_CANCELED, resultIntent );
		finish();
	}



}
