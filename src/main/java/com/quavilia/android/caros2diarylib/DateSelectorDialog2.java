/*
 * Callers fill year, month, day and lastDay, then call setup, which stores the mode and hands off
 * to setupType. setupType inflates the layout, maps the three pickers to year, month and day by
 * locale, hides pickers and buttons by dialog type, wires the listeners and shows the dialog. Each
 * plus/minus button has a touch listener, a Runnable repeater and its own Handler. The touch
 * listeners start and stop the repeaters, and both call the increment/decrement methods, which
 * wrap or clamp the field and redraw its input. Month and year steps call updateLastDay, so a
 * checked last-day box keeps day at the month's end.
 */
package com.quavilia.android.caros2diarylib;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavilia.android.cache.WeekCalendarUtils;
import com.quavilia.android.calendar.PlannerDataManager;

import java.util.Locale;

/**
 * Dialog that picks a date, a month, or a year and week with plus/minus pickers. Holding a button
 * repeats the step every 100 ms. Callers read year, month, day, lastDay, cleared and cancelled
 * once it closes.
 */
public class DateSelectorDialog2 extends Dialog
{
	/**
	 * Aliases for the numbered picker views, assigned in setupType; rightLayout always ends up as
	 * the day picker, so hiding it removes the day column in either ordering.
	 */
	private LinearLayout leftLayout;
	private LinearLayout centerLayout;
	private LinearLayout rightLayout;
	private TextView yearLabel;
	private TextView monthLabel;
	private TextView dayLabel;
	/**
	 * Package-visible so TodayClickListener can write today's values straight into the inputs.
	 */
	EditText yearInput;
	EditText monthInput;
	EditText dayInput;
	private ImageButton firstPlusButton;
	private ImageButton firstMinusButton;
	private ImageButton secondPlusButton;
	private ImageButton secondMinusButton;
	private ImageButton thirdPlusButton;
	private ImageButton thirdMinusButton;
	private TextView setButton;
	private TextView noUseButton;
	private TextView cancelButton;
	
	/**
	 * Raw picker views in layout order; setupType reads all of them, then assigns them to the
	 * year, month and day aliases above.
	 */
	private LinearLayout firstLayout;
	private LinearLayout secondLayout;
	private LinearLayout thirdLayout;
	private TextView pickerTitle1;
	private TextView pickerTitle2;
	private TextView pickerTitle3;
	private EditText pickerText1;
	private EditText pickerText2;
	private EditText pickerText3;
	private ImageButton plusButton1;
	private ImageButton minusButton1;
	private ImageButton plusButton2;
	private ImageButton minusButton2;
	private ImageButton plusButton3;
	private ImageButton minusButton3;

	private TextView titleView;
	private Button thisPeriodButton;
	/**
	 * Read by ApplyClickListener, which copies the box state into lastDay on set.
	 */
	CheckBox lastDayCheckBox;
	
	/**
	 * Supplies firstDayOfWeek and minimalDaysInFirstWeek to TodayClickListener's week calculation.
	 */
	PlannerDataManager store;
	
	static final int DIALOG_TYPE_DATE = 0;
	static final int DIALOG_TYPE_MONTH = 1;
	static final int DIALOG_TYPE_WEEK = 2;
	static final int DIALOG_TYPE_STARTDATE = 3;
	static final int DIALOG_TYPE_ENDDATE = 4;
	/**
	 * One of the DIALOG_TYPE constants; stays DIALOG_TYPE_DATE until setupType stores its
	 * argument.
	 */
	int dialogType = 0;
	
	/**
	 * The only mode value setupType checks; it hides the no-use button.
	 */
	static final int DIALOG_MODE_YEARFILTER = 1;
	
	public int year;
	/**
	 * Holds the week number instead of the month when dialogType is DIALOG_TYPE_WEEK.
	 */
	public int month;
	public int day;
	/**
	 * The saved value of day when last day of month is set to true 
	 */
	public int savedDay;
	/**
	 * Set by every plus/minus step; TodayClickListener and the last-day box do not set it.
	 */
	public boolean changed = false;
	public boolean cleared = false;
	public boolean lastDay = false;
	public boolean cancelled = false;
	
	private int dialogMode;
	
	int yearUpCount = 0;    	// number of time steps the button has been held down
	int yearDownCount = 0; 	// number of time steps the button has been held down.
	/**
	 * Same hold counters for month and day: zeroed on touch down, bumped by each repeater run, and
	 * checked on release to decide whether a single tap step is still owed.
	 */
	int monthUpCount = 0;
	int monthDownCount = 0;
	int dayUpCount = 0;
	int dayDownCount = 0;
	
	private boolean showThisButton = true;
	private Context context;
	
	private Handler handler = new Handler();
	
	/**
	 * One Handler per direction so releasing a button cancels only its own repeater; each is
	 * created with the constructing thread's looper, so repeats run on that thread.
	 */
	Handler yearUpHandler = new Handler();
	Runnable yearUpRunnable = new YearUpRepeater2(this);
	
    Handler yearDownHandler = new Handler();
    Runnable yearDownRunnable = new YearDownRepeater2(this);
    
    Handler monthUpHandler = new Handler();
	Runnable monthUpRunnable = new MonthUpRepeater(this);
	
    Handler monthDownHandler = new Handler();
    Runnable monthDownRunnable = new MonthDownRepeater(this);
    
    Handler dayUpHandler = new Handler();
    Runnable dayUpRunnable = new DayUpRepeater(this);
    
    Handler dayDownHandler = new Handler();
    Runnable dayDownRunnable = new DayDownRepeater(this);
    
    private String language;

	public DateSelectorDialog2(Context context)
	{
		super(context);
		this.context = context;
	}
	
	/**
	 * dialogMode must be stored before setupType runs, since setupType reads it to hide the no-use
	 * button; year, month, day and lastDay must already be set as well.
	 */
	public void setup(int dialogType, int dialogMode)
	{
		this.dialogMode = dialogMode;
		setupType(dialogType);
	}
	
	public void setupType(int dialogType)
	{
		// Must come before setContentView; Android rejects window features requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.ace_mydateselectorlastday_fixwidth);
		getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
	    float wd = dm.widthPixels;
	    
	    // Size the dialog container relative to the screen width, depending on the screen type
	    LinearLayout dialogContainerLayout = (LinearLayout)findViewById(ViewIds.dialog_container);
	    ViewGroup.LayoutParams lp = dialogContainerLayout.getLayoutParams();
	    String screenType = getContext().getResources().getString(StringResourceIds.screen_type);
    	// Example: a 1080-pixel-wide phone that matches neither tablet string gets 1080 * 0.85 =
    	// 918 pixels; a 10-inch tablet 1600 wide gets 880.
    	if (screenType.equals("10-inch-tablet"))
    	{
    		lp.width = (int) (wd * 0.55);
    	}
    	else
    	{
    		if (screenType.equals("7-inch-tablet"))
	    	{
	    		lp.width = (int) (wd * 0.70);
	    	}
	    	else
	    	{
	    		lp.width = (int) (wd * 0.85);
	    	}
    	}
    	dialogContainerLayout.setLayoutParams(lp);
		
		store = PlannerDataManager.getInstance(getContext().getApplicationContext());
		
		this.dialogType = dialogType;
		
		titleView = (TextView)findViewById(ViewIds.dlg_maintitle);
		thisPeriodButton = (Button)findViewById(ViewIds.this_monthnweek);
		lastDayCheckBox = (CheckBox)findViewById(ViewIds.lastday_ckeckbox);
		
		firstLayout = (LinearLayout)findViewById(ViewIds.dlg_pickerlayout1);
		secondLayout = (LinearLayout)findViewById(ViewIds.dlg_pickerlayout2);
		thirdLayout = (LinearLayout)findViewById(ViewIds.dlg_pickerlayout3);
		
		pickerTitle1 = (TextView)findViewById(ViewIds.dlg_pickertitle1);
		pickerTitle2 = (TextView)findViewById(ViewIds.dlg_pickertitle2);
		pickerTitle3 = (TextView)findViewById(ViewIds.dlg_pickertitle3);
		
		pickerText1 = (EditText)findViewById(ViewIds.dlg_pickertext1);
		pickerText2 = (EditText)findViewById(ViewIds.dlg_pickertext2);
		pickerText3 = (EditText)findViewById(ViewIds.dlg_pickertext3);
		
		setButton = (TextView)findViewById(ViewIds.dlg_btset);
		noUseButton = (TextView)findViewById(ViewIds.dlg_btnotuse);
		cancelButton = (TextView)findViewById(ViewIds.dlg_btcancel);
		
		plusButton1 = (ImageButton)findViewById(ViewIds.dlg_bt1plus);
		minusButton1 = (ImageButton)findViewById(ViewIds.dlg_bt1minus);
		plusButton2 = (ImageButton)findViewById(ViewIds.dlg_bt2plus);
		minusButton2 = (ImageButton)findViewById(ViewIds.dlg_bt2minus);
		plusButton3 = (ImageButton)findViewById(ViewIds.dlg_bt3plus);
		minusButton3 = (ImageButton)findViewById(ViewIds.dlg_bt3minus);
		
		language = getContext().getResources().getConfiguration().locale.getLanguage();
		
		if (language.equals(Locale.ENGLISH.getLanguage()))
		{
			// English: year in the third picker, day in the first
			leftLayout = thirdLayout;
			centerLayout = secondLayout;
			rightLayout = firstLayout;
			yearLabel = pickerTitle3;
			monthLabel = pickerTitle2;
			dayLabel = pickerTitle1;
			yearInput = pickerText3;
			monthInput = pickerText2;
			dayInput = pickerText1;
			firstPlusButton = plusButton3;
			firstMinusButton = minusButton3;
			secondPlusButton = plusButton2;
			secondMinusButton = minusButton2;
			thirdPlusButton = plusButton1;
			thirdMinusButton = minusButton1;
		}
		else
		{
			// Other languages: year in the first picker, day in the third
			leftLayout = firstLayout;
			centerLayout = secondLayout;
			rightLayout = thirdLayout;
			yearLabel = pickerTitle1;
			monthLabel = pickerTitle2;
			dayLabel = pickerTitle3;
			yearInput = pickerText1;
			monthInput = pickerText2;
			dayInput = pickerText3;
			firstPlusButton = plusButton1;
			firstMinusButton = minusButton1;
			secondPlusButton = plusButton2;
			secondMinusButton = minusButton2;
			thirdPlusButton = plusButton3;
			thirdMinusButton = minusButton3;
		}
		
		yearLabel.setText(StringResourceIds.todoindlg_item_year);
		monthLabel.setText(StringResourceIds.todoindlg_item_month);
		dayLabel.setText(StringResourceIds.todoindlg_item_day);
		
		// The fields are shown as given; setupType neither wraps nor clamps them, so callers must
		// pass values already in range.
		yearInput.setText(Integer.toString(year));
		monthInput.setText(Integer.toString(month));
		dayInput.setText(Integer.toString(day));
		
		// Must precede the setLastDay call below: with lastDay false that call sets day =
		// savedDay, which without this line would replace day with a stale value.
		savedDay = day;
		// The checked-change listener is attached later, so this call does not trigger setLastDay.
		lastDayCheckBox.setChecked(lastDay);
		
    	switch(dialogType)
    	{
    		case DIALOG_TYPE_DATE:
    			titleView.setText(StringResourceIds.todoindlg_title_date);
    			if (showThisButton)
    			{
    				thisPeriodButton.setVisibility(View.VISIBLE);
    				thisPeriodButton.setText(StringResourceIds.todoindlg_this_today);
    			}
    			break;
    		case DIALOG_TYPE_MONTH:
    			rightLayout.setVisibility(View.GONE);
    			titleView.setText(StringResourceIds.todoindlg_title_month);
    			if (showThisButton)
    			{
    				thisPeriodButton.setVisibility(View.VISIBLE);
    				thisPeriodButton.setText(StringResourceIds.todoindlg_this_month);
    			}
    			break;
    		// Week mode reuses the month field and picker for the week number, relabelled;
    		// incrementMonth and decrementMonth then wrap it at 53 instead of 12.
    		case DIALOG_TYPE_WEEK:
    			rightLayout.setVisibility(View.GONE);
    			titleView.setText(StringResourceIds.todoindlg_title_week);
    			monthLabel.setText(StringResourceIds.todoindlg_item_week);
    			if (showThisButton)
    			{
    				thisPeriodButton.setVisibility(View.VISIBLE);
    				thisPeriodButton.setText(StringResourceIds.todoindlg_this_week);
    			}
    			break;
    		// Start and end date types hide the no-use button, so ClearClickListener2 cannot set
    		// cleared for them.
    		case DIALOG_TYPE_STARTDATE:
    			noUseButton.setVisibility(View.GONE);
    			titleView.setText(StringResourceIds.todoindlg_title_startdate);
    			break;
    		case DIALOG_TYPE_ENDDATE:
    			noUseButton.setVisibility(View.GONE);
    			titleView.setText(StringResourceIds.todoindlg_title_enddate);
    			break;
    		default:
    			break;
    	}
    	
    	if (dialogMode == DIALOG_MODE_YEARFILTER)
		{
			noUseButton.setVisibility(View.GONE);
		}
		
		// Width 0 with equal weight 3 splits the row into three equal columns; a column set to
		// GONE gives its share to the others.
		leftLayout.setLayoutParams(new LinearLayout.LayoutParams(0,
		        LinearLayout.LayoutParams.WRAP_CONTENT, 3f));
		centerLayout.setLayoutParams(new LinearLayout.LayoutParams(0,
		        LinearLayout.LayoutParams.WRAP_CONTENT, 3f));
		rightLayout.setLayoutParams(new LinearLayout.LayoutParams(0,
		        LinearLayout.LayoutParams.WRAP_CONTENT, 3f));
		
		// Applies the initial last-day state before the listener is attached: locks the day
		// controls and jumps to month end when true, or restores savedDay when false.
		setLastDay(lastDay);

		lastDayCheckBox.setOnCheckedChangeListener(new LastDayCheckedListener(this));
		
		thisPeriodButton.setOnClickListener(new TodayClickListener(this));
		
		// Listeners bind by role, not position: the first pair always steps the year, the second
		// the month, the third the day, whatever the locale order.
		firstPlusButton.setOnTouchListener(new YearUpTouchListener(this));
		firstMinusButton.setOnTouchListener(new YearDownTouchListener(this));
		secondPlusButton.setOnTouchListener(new MonthUpTouchListener2(this));
		secondMinusButton.setOnTouchListener(new MonthDownTouchListener2(this));		
		thirdPlusButton.setOnTouchListener(new DayUpTouchListener2(this));
		thirdMinusButton.setOnTouchListener(new DayDownTouchListener2(this));	
		
		cancelButton.setOnClickListener(new CancelClickListener3(this));
		noUseButton.setOnClickListener(new ClearClickListener2(this));
		setButton.setOnClickListener(new ApplyClickListener(this));
		
		show();
	}
	
	/**
	 * Checking saves day in savedDay and replaces it with getDaysInMonth(year, month); unchecking
	 * puts savedDay back. Example: day 12 in a 30-day month, checked, gives day 30 and savedDay
	 * 12; unchecked, day is 12 again. Day buttons and input stay disabled while checked.
	 */
	void setLastDay(boolean value)
	{
		lastDay = value;
		if (lastDay)
		{
			thirdPlusButton.setEnabled(false);
			thirdMinusButton.setEnabled(false);
			dayInput.setEnabled(false);
			savedDay = day;
			day = WeekCalendarUtils.getDaysInMonth(year, month);
			dayInput.setText(Integer.toString(day));
		}
		else
		{
			thirdPlusButton.setEnabled(true);
			thirdMinusButton.setEnabled(true);
			dayInput.setEnabled(true);
			day = savedDay;
			dayInput.setText(Integer.toString(day));
		}
	}
	
    /**
     * Wraps to 1 past 12, or past 53 in week mode: month 12 + 1 = 13 becomes 1. updateLastDay then
     * refits day when the last-day box is checked.
     */
    final void incrementMonth(int noTimes) 
    {
    	month += noTimes;
    	
    	if (dialogType == DIALOG_TYPE_WEEK)
    	{
    		if (month > 53)
	    	{
	    		month = 1;
	    	}
    	}
    	else
    	{
    		if (month > 12)
	    	{
	    		month = 1;
	    	}
    	}
    	
    	monthInput.setText(Integer.toString(month));
    	
    	updateLastDay();
    }
    
    /**
     * Mirrors incrementMonth downward: 1 - 1 = 0 wraps to 12, or to 53 in week mode.
     */
    final void decrementMonth(int noTimes) 
    {
    	int oldVal = month;
    	month -= noTimes;
    	
    	if (dialogType == DIALOG_TYPE_WEEK)
    	{
    		if(month < 1)
	    	{
	    		month = 53;
	    	}
    	}
    	else
    	{
    		if(month < 1)
	    	{
	    		month = 12;
	    	}
    	}
    	
    	monthInput.setText(Integer.toString(month));
    	
    	updateLastDay();
    }
    
    /**
     * Day wraps over a fixed 1..31 range whatever the month's length: 31 + 1 becomes 1, and 1 - 1
     * in decrementDay becomes 31. No updateLastDay here, since the day buttons are disabled while
     * lastDay is set.
     */
    final void incrementDay(int noTimes) 
    {
    	day += noTimes;
    	 if (day > 31) {
    		 day = 1;
         }
    	
    	dayInput.setText(Integer.toString(day));
    }
    
    final void decrementDay(int noTimes) 
    {
    	int oldVal = day;
    	day -= noTimes;
    	if (day < 1) {
    		day = 31;
        }
    	
    	dayInput.setText(Integer.toString(day));
    }
    
    /**
     * Year clamps instead of wrapping: 3000 + 1 stays 3000, and decrementYear keeps 1 - 1 at 1.
     * Both refresh the last-day value because month length can depend on the year.
     */
    final void incrementYear(int noTimes) 
    {
    	year += noTimes;
    	if (year > 3000) 
    	{
    		year = 3000;
        }
    	
    	yearInput.setText(Integer.toString(year));
    	
    	updateLastDay();
    }
    
    final void decrementYear(int noTimes) 
    {
    	int oldVal = year;
    	year -= noTimes;
    	if (year < 1) 
    	{
    		year = 1;
        }
    	
    	yearInput.setText(Integer.toString(year));
    	
    	updateLastDay();
    }
    
    /**
     * Only acts while lastDay is set; otherwise day is left as it is.
     */
    private void updateLastDay() {
    	if (lastDay)
    	{
    		day = WeekCalendarUtils.getDaysInMonth(year, month);
    		dayInput.setText(Integer.toString(day));
    	}
    }
    
	@Override 
	protected void onStart()
	{
		super.onStart();
	}
	
    @Override
    protected void onStop()
    {
    	super.onStop();
    }
    
}
