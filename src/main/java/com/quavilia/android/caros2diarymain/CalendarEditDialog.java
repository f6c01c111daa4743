/*
 * Shows a dialog for editing one calendar's name, text color, background color pair and apply-time
 * spinner position, then writes the edits through PlannerDataManager. The ListItem given to
 * newInstance is read back in a(), which copies its config values into the dialog's working
 * fields. onCreateView builds the two swatch palettes and marks the current colors, and onClick,
 * onItemSelected and onTabChanged update the working fields and the changed flag. OkClickListener
 * calls validateAndSave, which goes through saveSettings only when something differs, while
 * CancelClickListener closes the dialog without saving. The palette tab last shown is remembered
 * in preferences under CalendarColorTab.
 */
package com.quavilia.android.caros2diarymain;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavilia.android.caros2diary.externallib.OnTabChangedListener;
import com.quavilia.android.caros2diary.externallib.SingleTabWidget;
import com.quavilia.android.caros2diarylib.BaseActivity;
import com.quavilia.android.caros2diarylib.ColorResources;
import com.quavilia.android.caros2diarylib.DimenIds;
import com.quavilia.android.caros2diarylib.DrawableIds;
import com.quavilia.android.caros2diarylib.LayoutIds;
import com.quavilia.android.caros2diarylib.StringResourceIds;
import com.quavilia.android.caros2diarylib.ViewIds;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.graphiclib.ColorSwatchView;
import com.quavilia.android.plannerbasedef.CalendarConfig;
import com.quavilia.android.plannerbasedef.ColorPalette;
import com.quavilia.android.plannerbasedef.PrefsHelper;

/*
 	カレンダー毎の色設定ダイアログ
 */
public class CalendarEditDialog extends DialogFragment implements android.view.View.OnClickListener,
													  AdapterView.OnItemSelectedListener,
													  OnTabChangedListener
{
															
	public static CalendarEditDialog newInstance(ListItem item)
	{
		CalendarEditDialog dialog = new CalendarEditDialog();

		Bundle args = new Bundle();
		// The item is stored as a Serializable under the same key that a() reads back, so the two
		// strings must stay identical.
		args.putSerializable("DisplayItemsInfo", item);
		dialog.g(args);

        return dialog;
	}

	EditText nameEdit;
	private String originalName;
	private View dialogView;
	private int textColor; //文字色
	/**
	 * Holds a spinner position; it is loaded from config.fontSize and written back there and to
	 * the back_applytime column.
	 */
	private int applyTime; //適用時間
	/**
	 * backTextColor and backColor are only set together, because a background swatch carries both
	 * its dark text color and its accent color.
	 */
	private int backTextColor; //背景文字色
	private int backColor; //背景色

	/**
	 * The swatch currently checked in each palette, kept so a new pick can uncheck the old one; it
	 * stays null when the stored color is in no swatch.
	 */
	private ColorSwatchView selectedTextSwatch;
	private ColorSwatchView selectedBackSwatch;
	
	private final static int TAB_BACK_COLOR = 0;
	private SingleTabWidget tabWidget;
	
	/**
	 * Set by any swatch click or spinner selection; the name field is compared separately in
	 * validateAndSave.
	 */
	private boolean changed = false;
	
	ListItem displayItem;
	@Override
	public void a(Bundle savedInstanceState)
	{
		super.a(savedInstanceState); 
		
		Bundle args = j();
		// Pulls the item stored by newInstance and seeds the working fields from its config, so
		// the palettes and spinner can show the current values.
		displayItem = (ListItem) args.getSerializable( "DisplayItemsInfo" );
		
		textColor = displayItem.color.textColor;
		applyTime = displayItem.color.fontSize;
		backTextColor = displayItem.color.gridColor;
		backColor = displayItem.color.todayColor;
	}

	@Override public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		Dialog diag = getDialog();
		// The system title is removed before any content is set, since the inflated layout has its
		// own title view.
		diag.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		dialogView = k().getLayoutInflater().inflate( LayoutIds.ace_edit_calendar_dialog_pro, null );

		// タイトルの設定
		TextView textTitle = (TextView) dialogView.findViewById( ViewIds.dialog_title );
		textTitle.setText( StringResourceIds.calendar_edit );
		
		//選択タブ設定
		this.tabWidget = (SingleTabWidget)dialogView.findViewById(ViewIds.tabs);
		tabWidget.setIndicatorLayout(LayoutIds.single_tab_indicator, true);
		tabWidget.setDividerDrawable(DrawableIds.tabwidget_divider);
		tabWidget.addTab(a(StringResourceIds.selectioncolor_backcolor));
		tabWidget.addTab(a(StringResourceIds.selectioncolor_textcolor));
		tabWidget.setOnTabChangedListener(this);

		SharedPreferences prefs = PrefsHelper.getPrefs( k() );
		// Restores the last tab shown, defaulting to index 0; indices follow the addTab order
		// above, background color first and text color second.
		int selectedTab = prefs.getInt("CalendarColorTab", TAB_BACK_COLOR);
		tabWidget.setSelectedTab(selectedTab);

		nameEdit = (EditText) dialogView.findViewById(ViewIds.calendar_name);
		// Only sortOrder 1 leaves the name field editable; for other items the text stays
		// originalName, so the name never counts as changed.
		if ( displayItem.sortOrder != 1 ) {
			nameEdit.setEnabled(false);
		}
		originalName = displayItem.color.displayName;
		nameEdit.setText(originalName);

		// 反映タイミングの設定
		Spinner applyTimeSpinner = (Spinner) dialogView.findViewById(ViewIds.spinner_applytime);
		// applyTime serves directly as the spinner position, and onItemSelected later stores the
		// picked position back unchanged.
		applyTimeSpinner.setSelection(applyTime);
		applyTimeSpinner.setOnItemSelectedListener(this);
		
		// 文字色パレットの設定
		LinearLayout textColorContainer = (LinearLayout) dialogView.findViewById(ViewIds.textcolor_container);
		// Builds a PALETTE_ROWS by PALETTE_COLUMNS grid with one horizontal LinearLayout per row;
		// each swatch has width 0 and weight 1, so the columns share the row width equally.
		for ( int row = 0; row < ColorPalette.PALETTE_ROWS; ++row ) {

			LinearLayout layout = new LinearLayout( k() );

			layout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			layout.setOrientation(LinearLayout.HORIZONTAL);
			
			for ( int column = 0; column < ColorPalette.PALETTE_COLUMNS; ++column ) {

				ColorSwatchView swatch = new ColorSwatchView(k());

				LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams( 
						0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
				
				lparams.gravity = Gravity.CENTER;
				int marginHorizontal = l().getDimensionPixelSize(
						DimenIds.dimen_3dp);
				int marginVertical = l().getDimensionPixelSize(
						DimenIds.dimen_3dp);
				lparams.setMargins(marginHorizontal, 0, marginHorizontal, 0);

				swatch.setLayoutParams(lparams);

				int paddingHorizontal = l().getDimensionPixelSize(
						DimenIds.dimen_8dp);
				int paddingVertical = l().getDimensionPixelSize(
						DimenIds.dialog_selectcolor_vertical_gap);
				swatch.setPadding(paddingHorizontal, paddingVertical,
						paddingHorizontal, paddingVertical);

				swatch.setTextState(true);
				swatch.setText(l().getString(
						StringResourceIds.textcolor_title));
				swatch.setTextColor(ColorPalette.LIGHT_COLORS[row][column]);
				swatch.setTextSize(l().getDimensionPixelSize(
						DimenIds.num14sp_text_size));
				swatch.setCheckColor(l().getColor(
						ColorResources.color_black));
				swatch.setCheckSize(l().getDimensionPixelSize(DimenIds.dimen_15dp));
				// The one-argument ColorTag marks this as a text swatch, so onClick updates
				// textColor from it.
				swatch.setTag( new ColorTag(this, ColorPalette.LIGHT_COLORS[row][column]) );
				swatch.setOnClickListener(this);

				// The null check lets only the first matching swatch be checked; for example, if
				// the same color sat at [0][2] and [1][4], only [0][2] would be checked.
				if ( selectedTextSwatch == null && textColor == ColorPalette.LIGHT_COLORS[row][column] ) {
					swatch.setCheckState(true);
					selectedTextSwatch = swatch;
				}
				layout.addView(swatch);
			}

			textColorContainer.addView(layout);
		}
		
		// 背景色パレットの設定
		LinearLayout backColorContainer = (LinearLayout) dialogView.findViewById(ViewIds.backcolor_container);
		// Same layout as the text grid but sized by ACCENT_ROWS and ACCENT_COLUMNS; DARK_COLORS is
		// indexed with the same row and column, so it needs at least that shape.
		for ( int row = 0; row < ColorPalette.ACCENT_ROWS; ++row ) {

			LinearLayout layout = new LinearLayout( k() );

			layout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			layout.setOrientation(LinearLayout.HORIZONTAL);
			
			for ( int column = 0; column < ColorPalette.ACCENT_COLUMNS; ++column ) {
				ColorSwatchView swatch = new ColorSwatchView(k());

				LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams( 
						0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
				
				lparams.gravity = Gravity.CENTER;
				int marginHorizontal = l().getDimensionPixelSize(
						DimenIds.dimen_3dp);
				int marginVertical = l().getDimensionPixelSize(
						DimenIds.dimen_3dp);
				lparams.setMargins(marginHorizontal, 0, marginHorizontal, 0);

				swatch.setLayoutParams(lparams);

				int paddingHorizontal = l().getDimensionPixelSize(
						DimenIds.dimen_8dp);
				int paddingVertical = l().getDimensionPixelSize(
						DimenIds.dialog_selectcolor_vertical_gap);
				swatch.setPadding(paddingHorizontal, paddingVertical,
						paddingHorizontal, paddingVertical);

				swatch.setRectangleState(true);
				swatch.setRectangleColor(ColorPalette.ACCENT_COLORS[row][column]);

				swatch.setTextState(true);
				swatch.setText(l().getString(
						StringResourceIds.textcolor_title));
				swatch.setTextColor(ColorPalette.DARK_COLORS[row][column]);
				swatch.setTextSize(l().getDimensionPixelSize(
						DimenIds.num14sp_text_size));
				swatch.setCheckColor(l().getColor(
						ColorResources.color_white));
				swatch.setCheckSize(l().getDimensionPixelSize(DimenIds.dimen_15dp));
				// The two-argument tag marks a background swatch, and onClick copies both of its
				// colors into backTextColor and backColor.
				swatch.setTag( new ColorTag(this,
											ColorPalette.DARK_COLORS[row][column],
											ColorPalette.ACCENT_COLORS[row][column]) );
				swatch.setOnClickListener(this);
								
				// Matching uses the accent color only, so the pair's text color plays no part in
				// which swatch starts checked.
				if ( selectedBackSwatch == null && backColor == ColorPalette.ACCENT_COLORS[row][column] ) {
					swatch.setCheckState(true);
					selectedBackSwatch = swatch;
				}
				
				layout.addView(swatch);
			}

 			backColorContainer.addView(layout);
		}

		// OKバタン
		TextView textOk = (TextView)dialogView.findViewById( ViewIds.button_ok );
		// OK dismisses only after validateAndSave returns true, while Cancel dismisses at once.
		textOk.setOnClickListener(new OkClickListener(this));

		// キャンセルバタン
		TextView textCancel = (TextView)dialogView.findViewById( ViewIds.button_cancel );
		textCancel.setOnClickListener(new CancelClickListener(this));
		
		return dialogView;
	}

	@Override
	public void onClick(View view)
	{
		// Every swatch in both grids routes here, and the tag's isText flag picks which working
		// fields and which palette selection to update.
		ColorTag tag = (ColorTag) view.getTag();
		// Any click marks the dialog as changed, even re-picking the swatch that is already
		// checked.
		changed = true;
		if (tag.isText) {
			textColor = tag.textColor;
			if ( selectedTextSwatch != null ) {
				selectedTextSwatch.setCheckState(false);
			}
			selectedTextSwatch = (ColorSwatchView) view;
			selectedTextSwatch.setCheckState(true);
			if ( selectedBackSwatch != null ) {
				selectedBackSwatch.setCheckState(true);
			}
		}
		else {
			backTextColor = tag.textColor;
			backColor = tag.backColor;
			if ( selectedBackSwatch != null ) {
				selectedBackSwatch.setCheckState(false);
			}
			selectedBackSwatch = (ColorSwatchView) view;
			selectedBackSwatch.setCheckState(true);
			if ( selectedTextSwatch != null ) {
				selectedTextSwatch.setCheckState(true);
			}
		}	
	}
	

	// 変更があれば保存する
	final boolean validateAndSave() {
		// Items with sortOrder 2 or 3 skip the name field and save colors only when changed is
		// set; otherwise nothing is written and true lets the dialog close.
		if ( displayItem.sortOrder == 2
			 || displayItem.sortOrder == 3 ) {
			if ( changed ) {
				return saveSettings(false, null, changed, textColor, applyTime, backTextColor, backColor);
			}
			return true;
		}
		
		String tmpCalTitle = nameEdit.getText().toString();
		// An empty name shows a toast and returns false, which keeps the dialog open.
		if ( TextUtils.isEmpty(tmpCalTitle) ) {
			Toast.makeText(k(), StringResourceIds.msg_calname_input, Toast.LENGTH_SHORT).show();
			return false;
		}
		else if ( originalName.equals(tmpCalTitle) && !changed ) {
			return true;
		}
		// For example, a renamed calendar with no color clicks calls saveSettings(true, newName,
		// false, ...), which writes only the two name columns.
		return saveSettings( !originalName.equals(tmpCalTitle), tmpCalTitle, changed, textColor, applyTime, backTextColor, backColor);
	}

	/**
	 * Applies the edits to the in-memory CalendarConfig, then writes only the flagged column
	 * groups to the calendar with that config's comCalId. It returns true in every path, so
	 * validateAndSave's result depends only on its own name check.
	 */
	private boolean saveSettings(boolean changeName, String displayName, boolean changeColor, int textColor, int applyTime, int backTextColor, int backColor) {
		CalendarConfig config = displayItem.color;
		if ( changeName ) {
			config.nameOnly = displayName;
			config.displayName = displayName;
		}
		if ( changeColor ) {
			config.textColor = textColor;
			config.fontSize = applyTime;
			config.gridColor = backTextColor;
			config.todayColor = backColor;
		}

		PlannerDataManager dataManager = PlannerDataManager.getInstance(k().getApplicationContext());
		ContentValues values = new ContentValues();
	
		if ( changeName ) {
			values.put("cal_nameonly", config.nameOnly);
			values.put("cal_displayname", config.displayName);
		}

		if ( changeColor ) {
			values.put("task_textcolor", config.textColor);
			values.put("back_applytime", config.fontSize);
			values.put("back_textcolor", config.gridColor);
			values.put("back_backgroundcolor", config.todayColor);	
		}

		dataManager.dao.updateCalendarLocked(values, config.comCalId);

		dataManager.onDataChanged();
		dataManager.refreshStore();

		BaseActivity.requestDataTypeSync( k(), 255 );

		return true;
	}

	@Override
	public void e() {
		super.e();
	}

	@Override
	public void onItemSelected(AdapterView view, View v, int position, long id)
	{
		// The selected position itself becomes applyTime, and any selection counts as a change,
		// even one equal to the starting position.
		applyTime = position;
		changed = true;		
	}

	@Override
	public void onNothingSelected(AdapterView view)
	{
	
	}

	@Override
	public void onTabChanged(int tabIndex)
	{
		// INVISIBLE keeps the hidden palette's space in the layout, unlike GONE.
		if ( tabIndex == TAB_BACK_COLOR ) {
			LinearLayout textcolorContainer = (LinearLayout) dialogView.findViewById(ViewIds.textcolor_container);
			textcolorContainer.setVisibility(View.INVISIBLE);
			LinearLayout backgroundContainer = (LinearLayout) dialogView.findViewById(ViewIds.backcolor_container);
			backgroundContainer.setVisibility(View.VISIBLE);
		}
		else {
			LinearLayout textcolorContainer = (LinearLayout) dialogView.findViewById(ViewIds.textcolor_container);
			textcolorContainer.setVisibility(View.VISIBLE);
			LinearLayout backgroundContainer = (LinearLayout) dialogView.findViewById(ViewIds.backcolor_container);
			backgroundContainer.setVisibility(View.INVISIBLE);
		}

		SharedPreferences prefs = PrefsHelper.getPrefs( k() );
		SharedPreferences.Editor prefsEditor = prefs.edit();
		// The index is saved on every switch with commit, which writes synchronously, and
		// onCreateView restores it the next time the dialog opens.
		prefsEditor.putInt("CalendarColorTab", tabIndex);
		prefsEditor.commit();
	}
}
