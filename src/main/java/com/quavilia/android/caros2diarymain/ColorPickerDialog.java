/*
 * Lets the user pick a text color, a background color with its label color, and an apply-time
 * option, or fall back to the calendar color, then reports the choice to the host activity.
 * newInstance stores the starting values as arguments, and onCreate copies them into the
 * package-private fields. onCreateView builds two 5×5 swatch grids under two tabs and checks the
 * swatch that matches each starting color. Swatch clicks, the spinner and the radio button then
 * change those same fields. When OK is pressed, OkClickListener2 reads them and hands them to the
 * listener set in onAttach.
 */
package com.quavilia.android.caros2diarymain;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavilia.android.caros2diary.externallib.SingleTabWidget;
import com.quavilia.android.caros2diarylib.ColorResources;
import com.quavilia.android.caros2diarylib.DimenIds;
import com.quavilia.android.caros2diarylib.DrawableIds;
import com.quavilia.android.caros2diarylib.LayoutIds;
import com.quavilia.android.caros2diarylib.StringResourceIds;
import com.quavilia.android.caros2diarylib.ViewIds;
import com.quavilia.android.graphiclib.ColorSwatchView;
import com.quavilia.android.plannerbasedef.PrefsHelper;

public class ColorPickerDialog extends DialogFragment
	implements View.OnClickListener, AdapterView.OnItemSelectedListener,
		CompoundButton.OnCheckedChangeListener,
		com.quavilia.android.caros2diary.externallib.OnTabChangedListener {
	/**
	 * The checked swatch in the text grid, or null until a swatch matches the starting color or is
	 * clicked. onClick unchecks it before replacing it, so at most one text swatch shows a check.
	 */
	private ColorSwatchView selectedTextView;
	/**
	 * The checked swatch in the background grid, kept under the same rule as selectedTextView.
	 */
	private ColorSwatchView selectedBackView;
	private SingleTabWidget tabWidget;
	private RadioButton useCalendarColorCheckBox;
	private View view;
	/**
	 * False means the calendar color is used. onCreateView then checks the radio button, and no
	 * swatch starts out checked.
	 */
	boolean hasColor;
	int textColor;
	/**
	 * A position in the apply-time spinner, set from the arguments and updated by onItemSelected.
	 */
	int applyTime;
	int backTextColor;
	int backBackgroundColor;
	
	/**
	 * Both grid loops run over these bounds. Each color table below therefore needs at least
	 * gridRows rows of gridColumns entries, or onCreateView throws ArrayIndexOutOfBoundsException.
	 */
	final private int gridRows = 5;
	final private int gridColumns = 5;
	
	/**
	 * Colors for the text grid, indexed [row][column]. A stored textColor re-checks a swatch on
	 * open only if it equals one of these ints exactly.
	 */
	private int[][] textColors = new int[][] {
			new int[] {-65536, -1364167, -1546160, -560282, -32768 },
			new int[] {-2448096, -349350, -14050938, -11755996, -11751900 }, 
			new int[] {-9728477, -16776961, -11307265, -10118657, -11940140 },
			new int[] {-8388480, -6734132,  -5478209, -4425521, -3172865 },
			new int[] {-16777216, -13619152, -10461088, -7303024, -5197648 },
		};
	
	/**
	 * Fill colors for the background grid, indexed like backColorsText. On open only the fill
	 * color is matched against backBackgroundColor.
	 */
	private int[][] backColors = new int[][] {
			new int[] {-52429, -1364167, -1546160, -560282, -32768 },
			new int[] {-349350, -10240, -14050938, -11755996, -11751900 },
			new int[] {-6684928, -11307265, -10118657, -6968321, -11940140 },
			new int[] {-9181779, -5478209, -4425521, -3172865, -535854 },
			new int[] {-16777216, -5197648, -3092272, -2039584, -986896 },			
	};
	
	final private int paletteSize = 5;
	final private int swatchCount = 5;

	/**
	 * The label color drawn on each background swatch, paired by index with backColors. A click on
	 * a background swatch stores both values together.
	 */
	private int[][] backTextColors = new int[][] {
			new int[] {-1, -1, -1, -1, -1 },
			new int[] {-1, -16777216, -16777216, -16777216, -16777216 },
			new int[] {-16777216, -16777216, -16777216, -16777216, -16777216 },
			new int[] {-16777216, -1, -1, -16777216, -16777216 },
			new int[] {-1, -16777216, -16777216, -16777216, -16777216 },			
	};
	
	final private int stripCount = 5;
	final private int unusedCount = 5;
	/**
	 * Taken from the host activity in onAttach and called by OkClickListener2 with the final
	 * values.
	 */
	ValueChangeListener listener;
	
	public ColorPickerDialog() {
	}
	
	/**
	 * The values travel in the arguments Bundle because the framework recreates fragments through
	 * the empty constructor, and only the arguments survive that.
	 */
	public static ColorPickerDialog newInstance(boolean hasColor,
			int textColor, int applyTime, int backTextColor, int backBackgroundColor) {
		ColorPickerDialog dialog = new ColorPickerDialog();
		
		//Pass the variables on an Argument.
		Bundle args = new Bundle();
		// These keys must match the ones read back in onCreate.
		args.putBoolean("TaskHasColor", hasColor);
		args.putInt("TextColor", textColor);
		args.putInt("BackApplyTime", applyTime);
		args.putInt("BackTextColor", backTextColor);
		args.putInt("BackBackgroundColor", backBackgroundColor);
		dialog.setArguments(args);
		
		return dialog;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement ValueChangeListener.
		listener = (ValueChangeListener) activity;
	}
	
	//callback onCreate() : After getting parameter values from Argument
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes newInstance was used. Without arguments, getArguments returns null and the next
		// line throws.
		Bundle args = getArguments();
		hasColor = args.getBoolean("TaskHasColor");
		textColor = args.getInt("TextColor");
		applyTime = args.getInt("BackApplyTime");
		backTextColor = args.getInt("BackTextColor");
		backBackgroundColor = args.getInt("BackBackgroundColor");
	}
	
	//Creating dialog layout
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Has to run before the content is attached. The layout supplies its own title view, which
		// is filled in below.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		view = getActivity().getLayoutInflater().
				inflate(LayoutIds.ace_edit_eventcolor_dialog_pro, null);		
		
		TextView title = ((TextView)view.findViewById(ViewIds.dialog_title));
		title.setText(StringResourceIds.edit_event_color_title);
		
		tabWidget = (SingleTabWidget) view.findViewById(ViewIds.tabs);
		tabWidget.setIndicatorLayout(LayoutIds.single_tab_indicator, true);
		tabWidget.setDividerDrawable(DrawableIds.tabwidget_divider);
		
		// Tab 0 is the background grid and tab 1 is the text grid. onTabChanged relies on this
		// order.
		tabWidget.addTab(getString(StringResourceIds.selectioncolor_backcolor));
		tabWidget.addTab(getString(StringResourceIds.selectioncolor_textcolor));
		tabWidget.setOnTabChangedListener(this);
		
		SharedPreferences prefs = PrefsHelper.getPrefs(getActivity());
		// Reads back the tab last saved by onTabChanged, or the background tab if none was saved.
		int tab = prefs.getInt("EventColorTab", 0);
		tabWidget.setSelectedTab(tab);

		Spinner spinner = (Spinner) view.findViewById(ViewIds.spinner_applytime);
		// applyTime is used directly as a spinner position, so it must be a valid index into the
		// spinner's entries.
		spinner.setSelection(applyTime);
		spinner.setOnItemSelectedListener(this);
		
		LinearLayout textContainer = (LinearLayout) view.findViewById(ViewIds.textcolor_container);
		// Each row is a horizontal LinearLayout. Every swatch has zero width and weight 1, so the
		// five swatches share the row width equally.
		for (int i = 0; i < gridRows; i++) {
			LinearLayout rowLayout = new LinearLayout(getActivity());
			rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			for (int k = 0; k < gridColumns; k++) {
				ColorSwatchView swatchView = new ColorSwatchView(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				params.gravity = Gravity.CENTER;
				int dim = getResources().getDimensionPixelSize(DimenIds.dimen_3dp);
				int dim2 = getResources().getDimensionPixelSize(DimenIds.dimen_3dp);
				params.setMargins(dim, 0, dim, 0);
				swatchView.setLayoutParams(params);
				dim = getResources().getDimensionPixelSize(DimenIds.dimen_8dp);
				dim2 = getResources().getDimensionPixelSize(DimenIds.dialog_selectcolor_vertical_gap);
				swatchView.setPadding(dim, dim2, dim, dim2);
				swatchView.setTextState(true);
				swatchView.setText(getResources().getString(StringResourceIds.textcolor_title));
				swatchView.setTextColor(textColors[i][k]);
				dim = getResources().getDimensionPixelSize(DimenIds.num14sp_text_size);
				swatchView.setTextSize(dim);
				int color = getResources().getColor(ColorResources.color_black);
				swatchView.setCheckColor(color);
				dim = getResources().getDimensionPixelSize(DimenIds.dimen_15dp);
				swatchView.setCheckSize(dim);
				// The tag carries the color this swatch stands for, so onClick reads the value
				// from the view rather than from the table.
				ChoiceItem tag = new ChoiceItem(this, textColors[i][k]);
				swatchView.setTag(tag);
				swatchView.setOnClickListener(this);
				// Only the first swatch in row-major order that equals textColor is checked. If
				// none matches, no text swatch is checked even though hasColor is true.
				if (hasColor) {
					if (selectedTextView == null && textColor == textColors[i][k]) {
						swatchView.setCheckState(true);
						selectedTextView = swatchView;
					}
				}
				rowLayout.addView(swatchView);
			}
			textContainer.addView(rowLayout);
		}
		
		// Same row layout as the text grid, but each swatch draws a filled rectangle in backColors
		// with its label in backTextColors and a white check mark.
		LinearLayout backContainer = (LinearLayout) view.findViewById(ViewIds.backcolor_container);
		for (int i = 0; i < gridRows; i++) {
			LinearLayout rowLayout = new LinearLayout(getActivity());
			rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			for (int k = 0; k < gridColumns; k++) {
				ColorSwatchView swatchView = new ColorSwatchView(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				params.gravity = Gravity.CENTER;
				int dim = getResources().getDimensionPixelSize(DimenIds.dimen_3dp);
				int dim2 = getResources().getDimensionPixelSize(DimenIds.dimen_3dp);
				params.setMargins(dim, 0, dim, 0);
				swatchView.setLayoutParams(params);
				dim = getResources().getDimensionPixelSize(DimenIds.dimen_8dp);
				dim2 = getResources().getDimensionPixelSize(DimenIds.dialog_selectcolor_vertical_gap);
				swatchView.setPadding(dim, dim2, dim, dim2);
				swatchView.setRectangleState(true);
				swatchView.setRectangleColor(backColors[i][k]);
				swatchView.setTextState(true);
				swatchView.setText(getResources().getString(StringResourceIds.textcolor_title));
				swatchView.setTextColor(backTextColors[i][k]);
				dim = getResources().getDimensionPixelSize(DimenIds.num14sp_text_size);
				swatchView.setTextSize(dim);
				int color = getResources().getColor(ColorResources.color_white);
				swatchView.setCheckColor(color);
				dim = getResources().getDimensionPixelSize(DimenIds.dimen_15dp);
				swatchView.setCheckSize(dim);
				// A two-value tag, so a click stores the label color and the fill color as a pair.
				ChoiceItem tag = new ChoiceItem(this, backTextColors[i][k],
						backColors[i][k]);
				swatchView.setTag(tag);
				swatchView.setOnClickListener(this);
				if (hasColor) {
					// Only the fill color is compared. A stored backTextColor that differs from
					// the table still checks the swatch.
					if (selectedBackView == null && backBackgroundColor == backColors[i][k]) {
						swatchView.setCheckState(true);
						selectedBackView = swatchView;
					}
				}
				rowLayout.addView(swatchView);
			}
			backContainer.addView(rowLayout);
		}
		
		useCalendarColorCheckBox = (RadioButton) view.findViewById(ViewIds.usecalendarcolor_checkbox);
		// The listener is attached before setChecked, so a change of state here runs
		// onCheckedChanged. Checking the button leaves hasColor false with nothing to uncheck.
		useCalendarColorCheckBox.setOnCheckedChangeListener(this);
		if (hasColor == false) {
			useCalendarColorCheckBox.setChecked(true);
		} else {
			useCalendarColorCheckBox.setChecked(false);
		}
		
		((TextView)view.findViewById(ViewIds.button_ok)).setOnClickListener(new OkClickListener2(this));
		((TextView)view.findViewById(ViewIds.button_cancel)).setOnClickListener(new DismissOnClickListener(this));
		
		return view;
	}

	// SwatchView was selected
	//Callback when clicking an item
	@Override
	public void onClick(View v) {
		// Any swatch click sets hasColor, moves the check within the clicked grid, and finally
		// unchecks the calendar-color radio button.
		ChoiceItem tag = (ChoiceItem)v.getTag();
		hasColor = true;
		// When flag is set, the tag's position is stored as textColor. Otherwise position and span
		// become backTextColor and backBackgroundColor.
		if (tag.flag) {
			textColor = tag.position;
			if (selectedTextView != null) {
				selectedTextView.setCheckState(false);
			}
			selectedTextView = (ColorSwatchView) v;
			selectedTextView.setCheckState(true);
			
			// Choosing the calendar color may have cleared this check in onCheckedChanged.
			// Restoring it shows both stored colors as selected again.
			if (selectedBackView != null) {
				selectedBackView.setCheckState(true);
			}
		} else {
			backTextColor = tag.position;
			backBackgroundColor = tag.span;
			if (selectedBackView != null) {
				selectedBackView.setCheckState(false);
			}
			selectedBackView = (ColorSwatchView) v;
			selectedBackView.setCheckState(true);
			
			if (selectedTextView != null) {
				selectedTextView.setCheckState(true);
			}
		}
		
		// Unchecking the button does not clear the swatches, because onCheckedChanged only acts
		// when isChecked is true.
		useCalendarColorCheckBox.setChecked(false);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	//callback when clicking another radio button
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only checking the button acts here. The swatch references and stored colors are kept, so
		// a later swatch click can restore both checks.
		if (isChecked) {
			hasColor = false;
			if (selectedTextView != null) {
				selectedTextView.setCheckState(false);
			}
			if (selectedBackView != null) {
				selectedBackView.setCheckState(false);
			}
		}
	}

	@Override
	public void onTabChanged(int tabIndex) {
		// Index 0 shows the background grid. INVISIBLE rather than GONE keeps the hidden grid's
		// space, so the dialog keeps its size when switching tabs.
		if (tabIndex == 0) {
			((LinearLayout)view.findViewById(ViewIds.textcolor_container)).setVisibility(View.INVISIBLE);
			((LinearLayout)view.findViewById(ViewIds.backcolor_container)).setVisibility(View.VISIBLE);
		} else {
			((LinearLayout)view.findViewById(ViewIds.textcolor_container)).setVisibility(View.VISIBLE);
			((LinearLayout)view.findViewById(ViewIds.backcolor_container)).setVisibility(View.INVISIBLE);
		}

		SharedPreferences prefs = PrefsHelper.getPrefs(getActivity());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("EventColorTab", tabIndex);
		// Saves the tab index, which onCreateView reads back the next time the dialog opens.
		editor.commit();
	}

	//Selected position of spinner's content(applytime)
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The value is only stored here. It reaches the listener when OK is pressed.
		this.applyTime = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
