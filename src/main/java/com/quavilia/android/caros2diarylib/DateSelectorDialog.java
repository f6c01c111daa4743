/*
 * Builds and shows a date picker from values the caller fills in first. setupDialog sizes the
 * window from a screen-type resource and binds the three picker columns to left, middle and right
 * roles by UI language. It then shows the columns and buttons chosen by viewType and pickerMode,
 * and wires touch listeners that call the increment and decrement methods. Those methods change
 * year, month or day in place, wrap or clamp the result, and write it back to that column's text
 * field, so the fields and the shown text stay equal.
 */
package com.quavilia.android.caros2diarylib;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavilia.android.calendar.PlannerDataManager;

import java.util.Locale;

/**
 * Year/month/day picker, or year/week in view 2, with plus and minus buttons that repeat while
 * held. Callers set year, month and day before showing, then read them and the cleared and
 * cancelled flags after dismiss.
 */
public class DateSelectorDialog extends Dialog {

	private LinearLayout pickerLayoutOne, pickerLayoutTwo, pickerLayoutThree;
	private TextView pickerTitleOne, pickerTitleTwo, pickerTitleThree;
	private EditText pickerTextOne, pickerTextTwo, pickerTextThree;
	private ImageButton pickerPlusOne, pickerMinusOne, pickerPlusTwo, pickerMinusTwo, pickerPlusThree, pickerMinusThree;
	private TextView setButton, notUseButton, cancelButton;
	private TextView titleText;
	private Button thisPeriodButton;

	// 언어에 따라 좌우 배치가 바뀌는 view들.
	private LinearLayout leftLayout, middleLayout, rightLayout;
	private TextView leftTitle, middleTitle, rightTitle;
	/**
	 * Package-visible so listeners and repeaters can reach them; leftText shows the year,
	 * middleText the month or week, and rightText the day.
	 */
	EditText leftText, middleText, rightText;
	private ImageButton leftPlusButton, leftMinusButton, middlePlusButton, middleMinusButton, rightPlusButton, rightMinusButton;

	/**
	 * Set only in setupDialog, from the application context.
	 */
	PlannerDataManager helper;

	private String language;

	// 아래에서 year, month, day는 pickerText에 보여지는 값이다.
	public int year, month, day;

	public int minYear = 0;
	public int maxYear = 0;
	public int pickerStep = 0;

	/**
	 * Picks the layout in setupDialog: 0 shows year, month and day; 1 and 2 hide the day column,
	 * and 2 relabels the middle column as week; 3 and 4 hide the not-use button.
	 */
	int viewType = 0;
	/**
	 * Set by the touch listeners and repeaters whenever a value moves; this class's own methods do
	 * not reset it.
	 */
	public boolean valueChanged = false;
	public boolean cleared = false;
	public boolean cancelled = false;

	/**
	 * Counted by the year repeaters, one per repeat step.
	 */
	int yearUpTicks = 0, yearDownTicks = 0;
	
	/**
	 * One flag per hold listener: month up, month down, day up and day down. Each is cleared on
	 * ACTION_DOWN and read on ACTION_UP, and if it is still 0 the release counts as a tap and
	 * applies a single step.
	 */
	int holdFlagOne = 0, holdFlagTwo = 0, holdFlagThree = 0, holdFlagFour = 0;
	
	/**
	 * Set by showForMode; the value 1 hides the not-use button.
	 */
	private int pickerMode;
	
	/**
	 * When true, view types 0 to 2 show the this-period button.
	 */
	private boolean showToday = true;
	
	private Context context;

	private Handler pendingHandler = new Handler();

	/**
	 * The month and day touch listeners post their task 100 ms after a press and remove it on
	 * release or cancel. The year tasks re-post themselves every 100 ms while they stay scheduled.
	 */
	Handler yearUpHandler = new Handler();
	Runnable yearUpTask = new YearUpRepeater(this);
	Handler yearDownHandler = new Handler();
	Runnable yearDownTask = new YearDownRepeater(this);
	Handler monthUpHandler = new Handler();
	Runnable monthUpTask = new MonthUpTask(this);
	Handler monthDownHandler = new Handler();
	Runnable monthDownTask = new MonthDownTask(this);
	Handler dayUpHandler = new Handler();
	Runnable dayUpTask = new DayUpTask(this);
	Handler dayDownHandler = new Handler();
	Runnable dayDownTask = new DayDownTask(this);


	public DateSelectorDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * The mode is stored before setupDialog so that the not-use check near its end sees it.
	 */
	public void showForMode(int viewType_, int mode_) {
		// 이 mode가 특정한 값일 경우는 notuse 버튼을 보여주지 않는다.
		pickerMode = mode_;

		setupDialog(viewType_);
	}
	
	/**
	 * Takes effect only if called before setupDialog or showForMode.
	 */
	public void setShowToday(boolean show_) {
		showToday = show_;
	}

	/**
	 * Builds the whole dialog and shows it. year, month and day must already hold the values to
	 * display, because they are written to the text fields here.
	 */
	public void setupDialog(int viewType_) {

	  // dialog를 full width에 가깝게 맞춘다.
	  this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	  // setContentView comes after the no-title request, which Android requires to be made first.
	  setContentView(LayoutIds.ace_dateselector_fixwidth);
	  this.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	  Context instrumentContext = this.getContext();
	  DisplayMetrics metrics = instrumentContext.getResources().getDisplayMetrics();
	  float screenWidth = metrics.widthPixels;


	  // The container width is a fraction of the screen width chosen by screen_type: 0.55 for
	  // 10-inch tablets, 0.7 for 7-inch tablets, 0.85 otherwise. For example, a 1080 px wide phone
	  // gives 918 px.
	  LinearLayout layout = (LinearLayout) findViewById(ViewIds.dialog_container);
	  ViewGroup.LayoutParams lparams = layout.getLayoutParams();
	  String screenType = instrumentContext.getResources().getString(StringResourceIds.screen_type);
	  if ( screenType.equals("10-inch-tablet") ) {
		  lparams.width = (int) (screenWidth * 0.55);
	  }
	  else if ( screenType.equals("7-inch-tablet")) {
		  lparams.width = (int) (screenWidth * 0.7);
	  } else {
		  lparams.width = (int) (screenWidth * 0.85);
	  }
	  layout.setLayoutParams(lparams);


	  	  helper = PlannerDataManager.getInstance(this.getContext().getApplicationContext());

				viewType = viewType_;
				titleText = (TextView) findViewById(ViewIds.dlg_maintitle);
				thisPeriodButton = (Button) findViewById(ViewIds.this_monthnweek);

				pickerLayoutOne = (LinearLayout) findViewById(ViewIds.dlg_pickerlayout1);
				pickerLayoutTwo = (LinearLayout) findViewById(ViewIds.dlg_pickerlayout2);
				pickerLayoutThree = (LinearLayout) findViewById(ViewIds.dlg_pickerlayout3);
				pickerTitleOne = (TextView) findViewById(ViewIds.dlg_pickertitle1);
				pickerTitleTwo = (TextView) findViewById(ViewIds.dlg_pickertitle2);
				pickerTitleThree = (TextView) findViewById(ViewIds.dlg_pickertitle3);
				pickerTextOne = (EditText) findViewById(ViewIds.dlg_pickertext1);
				pickerTextTwo = (EditText) findViewById(ViewIds.dlg_pickertext2);
				pickerTextThree = (EditText) findViewById(ViewIds.dlg_pickertext3);
				setButton = (TextView) findViewById(ViewIds.dlg_btset);
				notUseButton = (TextView) findViewById(ViewIds.dlg_btnotuse);
				cancelButton = (TextView) findViewById(ViewIds.dlg_btcancel);
				pickerPlusOne = (ImageButton) findViewById(ViewIds.dlg_bt1plus);
				pickerMinusOne = (ImageButton) findViewById(ViewIds.dlg_bt1minus);
				pickerPlusTwo = (ImageButton) findViewById(ViewIds.dlg_bt2plus);
				pickerMinusTwo = (ImageButton) findViewById(ViewIds.dlg_bt2minus);
				pickerPlusThree = (ImageButton) findViewById(ViewIds.dlg_bt3plus);
				pickerMinusThree = (ImageButton) findViewById(ViewIds.dlg_bt3minus);

	// In English the year role goes to picker three and the day role to picker one. Every other
	// language maps pickers one, two and three to year, month and day.
	language = instrumentContext.getResources().getConfiguration().locale.getLanguage();
	if (language.equals(Locale.ENGLISH.getLanguage()) == true) {
		leftLayout = pickerLayoutThree;
		middleLayout = pickerLayoutTwo;
		rightLayout = pickerLayoutOne;
		leftTitle = pickerTitleThree;
		middleTitle = pickerTitleTwo;
		rightTitle = pickerTitleOne;
		leftText = pickerTextThree;
		middleText = pickerTextTwo;
		rightText = pickerTextOne;
		leftPlusButton = pickerPlusThree;
		leftMinusButton = pickerMinusThree;
		middlePlusButton = pickerPlusTwo;
		middleMinusButton = pickerMinusTwo;
		rightPlusButton = pickerPlusOne;
		rightMinusButton = pickerMinusOne;
	} else {
		leftLayout = pickerLayoutOne;
		middleLayout = pickerLayoutTwo;
		rightLayout = pickerLayoutThree;
		leftTitle = pickerTitleOne;
		middleTitle = pickerTitleTwo;
		rightTitle = pickerTitleThree;
		leftText = pickerTextOne;
		middleText = pickerTextTwo;
		rightText = pickerTextThree;
		leftPlusButton = pickerPlusOne;
		leftMinusButton = pickerMinusOne;
		middlePlusButton = pickerPlusTwo;
		middleMinusButton = pickerMinusTwo;
		rightPlusButton = pickerPlusThree;
		rightMinusButton = pickerMinusThree;
	}

	// Titles and values go through the role fields, so they land in whichever picker the language
	// chose.
	leftTitle.setText(StringResourceIds.todoindlg_item_year);
	middleTitle.setText(StringResourceIds.todoindlg_item_month);
	rightTitle.setText(StringResourceIds.todoindlg_item_day);

	leftText.setText(Integer.toString(year));
	middleText.setText(Integer.toString(month));
	rightText.setText(Integer.toString(day));

	switch (viewType) {
		case 0: {
			titleText.setText(StringResourceIds.todoindlg_title_date);
			if ( showToday == true ) {
				thisPeriodButton.setVisibility(View.VISIBLE);
				thisPeriodButton.setText(StringResourceIds.todoindlg_this_today);
			}
			break;
		}

		case 1: {
			// Month and week views drop the day column; its layout params are still set below.
			rightLayout.setVisibility(View.GONE);
			titleText.setText(StringResourceIds.todoindlg_title_month);
			if ( showToday == true ) {
				thisPeriodButton.setVisibility(View.VISIBLE);
				thisPeriodButton.setText(StringResourceIds.todoindlg_this_month);
			}
			break;
		}
		case 2: {
			rightLayout.setVisibility(View.GONE);
			titleText.setText(StringResourceIds.todoindlg_title_week);
			middleTitle.setText(StringResourceIds.todoindlg_item_week);
			if ( showToday == true ) {
				thisPeriodButton.setVisibility(View.VISIBLE);
				thisPeriodButton.setText(StringResourceIds.todoindlg_this_week);
			}
			break;
		}
		case 3: {
			// interval이나 start date일 경우는 여기서 없앤다.
			notUseButton.setVisibility(View.GONE);
			titleText.setText(StringResourceIds.todoindlg_title_startdate);
			break;
		}
		case 4: {
			// interval이나 end date일 경우는 여기서 없앤다.
			notUseButton.setVisibility(View.GONE);
			titleText.setText(StringResourceIds.todoindlg_title_enddate);
			break;
		}
	}

	// Mode 1 hides the not-use button for any view type, as view types 3 and 4 already do.
	if ( pickerMode == 1 ) {
		notUseButton.setVisibility(View.GONE);
	}

	// Each column gets zero width and weight 1, so the visible columns share the width equally and
	// a GONE column takes no share.
	LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
	leftLayout.setLayoutParams(params1);

	LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
	middleLayout.setLayoutParams(params2);

	LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
	rightLayout.setLayoutParams(params3);

				thisPeriodButton.setOnClickListener(new ResetDateClickListener(this));

				// These are touch listeners rather than click listeners: the press starts the
				// repeat task, and the release decides between a single step and a finished hold.
				leftPlusButton.setOnTouchListener(new YearUpHoldListener(this));
				leftMinusButton.setOnTouchListener(new YearDownHoldListener(this));

				middlePlusButton.setOnTouchListener(new MonthUpTouchListener(this));
				middleMinusButton.setOnTouchListener(new MonthDownTouchListener(this));

				rightPlusButton.setOnTouchListener(new DayUpTouchListener(this));
				rightMinusButton.setOnTouchListener(new DayDownTouchListener(this));

				cancelButton.setOnClickListener(new DateSelectorCancelClickListener(this));
				notUseButton.setOnClickListener(new DateSelectorClearClickListener(this));
				// Set and not-use dismiss the dialog and cancel cancels it; each sets its flag
				// first so that dismiss listeners can read the outcome.
				setButton.setOnClickListener(new DateSelectorSetClickListener(this));

		show();
	}

	/**
	 * Adds delta to month and wraps past the top to 1: past 53 in week view, past 12 otherwise.
	 * For example, 12 plus 1 in month view gives 1. The wrap sets 1 rather than carrying the
	 * remainder.
	 */
	final void incrementMonth(int delta_) {

		month = month + delta_;

		if (viewType == 2) {
			if (month > 53) {
				month = 1;
			}
		} else {
			if (month > 12) {
				month = 1;
			}
		}

		middleText.setText(Integer.toString(month));

	}

	/**
	 * Mirror of incrementMonth: a value below 1 wraps to 53 in week view or to 12 otherwise, so 1
	 * minus 1 in month view gives 12.
	 */
	final void decrementMonth(int delta_) {

		int param = month;

		month = month - delta_;
		if (viewType == 2) {
			if (month < 1) {
				month = 53;
			}
		} else {
			if (month < 1) {
				month = 12;
			}
		}

		middleText.setText(Integer.toString(month));

	}

	/**
	 * The day wraps from above 31 to 1 whatever the month, so 31 plus 1 gives 1; month and year
	 * are left unchanged.
	 */
	final void incrementDay(int delta_) {

		day = day + delta_;

		if (day > 31) {
			day = 1;
		}

		rightText.setText(Integer.toString(day));
	}

	/**
	 * A day below 1 wraps to 31 for every month, so 1 minus 1 gives 31.
	 */
	final void decrementDay(int delta_) {

		int param = day;

		day = day - delta_;

		if (day < 1) {
			day = 31;
		}

		rightText.setText(Integer.toString(day));
	}

	/**
	 * The year clamps instead of wrapping: anything past 3000 stays 3000, so holding plus at 3000
	 * keeps showing 3000.
	 */
	final void incrementYear(int delta_) {

		year = year + delta_;

		if (year > 3000) {
			year = 3000;
		}

		leftText.setText(Integer.toString(year));

	}

	/**
	 * Clamps at 1, so year 1 minus 1 stays 1.
	 */
	final void decrementYear(int delta_) {

		int param = year;

		year = year - delta_;

		if (year < 1) {
			year = 1;
		}

		leftText.setText(Integer.toString(year));

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
