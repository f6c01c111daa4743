/*
 * Shows a year, month and day picker dialog. The caller presets the public year, month and day
 * fields, then calls configure, which builds the view from them and shows it. initView picks one
 * of five modes, maps the three numbered picker columns to year, month and day by locale, and
 * wires the buttons. The add and subtract methods wrap or clamp each value and refresh its text
 * box. Each plus and minus button has its own Handler, Runnable and repeat counter. The touch
 * listeners reset the counter on press and read it on release to decide whether one step is still
 * owed.
 */
package com.quavilia.android.caros2diarylib;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavilia.android.calendar.PlannerDataManager;

import java.util.Locale;

/**
 * Date picker dialog; the caller reads year, month, day, leapMonth and the
 * changed/cleared/cancelled flags from the public fields.
 */
public class DateSelectorDialog3 extends Dialog {
	/**
	 * Mode 0 picks a date, 1 a month, 2 a week, 3 a start date and 4 an end date, going by the
	 * titles set in initView; any other value keeps the layout's default title. In mode 2 the
	 * middle field holds a week number from 1 to 53.
	 */
	int selectMode;
	public int year;
	public int month;
	public int day;
	/**
	 * The touch listeners set this to true whenever they apply a step; the caller reads it after
	 * the dialog closes.
	 */
	public boolean changed=false;
	public boolean cleared=false;
	public boolean leapMonth=false;
	public boolean cancelled=false;
	/**
	 * A value of 1 hides the clear button in every mode, on top of modes 3 and 4 hiding it
	 * themselves.
	 */
	private int hideNoUse;
	private TextView titleText;
	private Button thisPeriodButton;
	CheckBox leapMonthCheckBox;
	private LinearLayout pickerLayout1;
	private LinearLayout pickerLayout2;
	private LinearLayout pickerLayout3;
	
	private TextView pickerTitle1;
	private TextView pickerTitle2;
	private TextView pickerTitle3;
	private EditText pickerText1;
	private EditText pickerText2;
	private EditText pickerText3;
	private ImageButton pickerPlusButton1;
	private ImageButton pickerMinusButton1;
	private ImageButton pickerPlusButton2;
	private ImageButton pickerMinusButton2;
	private ImageButton pickerPlusButton3;	
	private ImageButton pickerMinusButton3;
	private TextView setButton;
	private TextView noUseButton;
	private TextView cancelButton;
	private Handler handler = new Handler();
	private Context context;
	private String language;
	/**
	 * These aliases point at the numbered picker widgets; initView assigns them per locale, so the
	 * rest of the class works only through the year, month and day names.
	 */
	private LinearLayout leftLayout;
	private LinearLayout middleLayout;
	private LinearLayout rightLayout;
	private TextView yearTitle;
	private TextView monthTitle;
	private TextView dayTitle;
	EditText yearText;
	EditText monthText;
	EditText dayText;
	private ImageButton yearPlusButton;
	private ImageButton yearMinusButton;
	private ImageButton monthPlusButton;
	private ImageButton monthMinusButton;
	private ImageButton dayPlusButton;
	private ImageButton dayMinusButton;
	
	/**
	 * This field is private and only read in initView, so the this-period button appears in modes
	 * 0 to 2.
	 */
	private boolean showThisPeriod=true;
	
	/**
	 * hideNoUse must be stored before initView runs, because initView reads it and ends by calling
	 * show().
	 */
	public void configure(int selectMode,int hideNoUse){
		this.hideNoUse=hideNoUse;
		initView(selectMode);
	}

	public DateSelectorDialog3(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * requestWindowFeature has to come before setContentView, or the framework rejects it. The
	 * year, month and day fields must already hold the wanted values, because the text boxes are
	 * filled from them here; unset fields show 0.
	 */
	public void initView(int selectMode){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.ace_mydateselectorlunar_fixwidth);
		getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);	
		DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
		// The dialog width is a fraction of the screen width in pixels: 0.55 on a 10-inch tablet,
		// 0.7 on a 7-inch tablet and 0.85 otherwise. For example, a 1080 px phone gets 918 px.
		float windowWidthF=displayMetrics.widthPixels;//取得できるものは全てpixel
		LinearLayout diagContainer=(LinearLayout)findViewById(ViewIds.dialog_container);
		ViewGroup.LayoutParams layoutParams=diagContainer.getLayoutParams();	
		String screenSize=getContext().getResources().getString(StringResourceIds.screen_type);
		if(screenSize.equals("10-inch-tablet")){
			layoutParams.width = (int) (windowWidthF *.55);
		}
		else if(screenSize.equals("7-inch-tablet")){
			layoutParams.width = (int) (windowWidthF *.7);
		}
		else{
			layoutParams.width = (int) (windowWidthF *.85);
		}
		diagContainer.setLayoutParams(layoutParams);//全てpixelのみで実装。

		store = PlannerDataManager.getInstance(getContext().getApplicationContext());
		this.selectMode=selectMode;
		
		titleText=(TextView)findViewById(ViewIds.dlg_maintitle);
		thisPeriodButton=(Button)findViewById(ViewIds.this_monthnweek);
		leapMonthCheckBox=(CheckBox)findViewById(ViewIds.leapmonth_ckeckbox);

		pickerLayout1=(LinearLayout)findViewById(ViewIds.dlg_pickerlayout1);
		pickerLayout2=(LinearLayout)findViewById(ViewIds.dlg_pickerlayout2);
		pickerLayout3=(LinearLayout)findViewById(ViewIds.dlg_pickerlayout3);
		
		pickerTitle1=(TextView)findViewById(ViewIds.dlg_pickertitle1);
		pickerTitle2=(TextView)findViewById(ViewIds.dlg_pickertitle2);
		pickerTitle3=(TextView)findViewById(ViewIds.dlg_pickertitle3);
		pickerText1=(EditText)findViewById(ViewIds.dlg_pickertext1);
		pickerText2=(EditText)findViewById(ViewIds.dlg_pickertext2);
		pickerText3=(EditText)findViewById(ViewIds.dlg_pickertext3);
		setButton=(TextView) findViewById(ViewIds.dlg_btset);
		noUseButton=(TextView) findViewById(ViewIds.dlg_btnotuse);
		cancelButton=(TextView) findViewById(ViewIds.dlg_btcancel);
		pickerPlusButton1=(ImageButton)findViewById(ViewIds.dlg_bt1plus);
		pickerMinusButton1=(ImageButton)findViewById(ViewIds.dlg_bt1minus);
		pickerPlusButton2=(ImageButton)findViewById(ViewIds.dlg_bt2plus);
		pickerMinusButton2=(ImageButton)findViewById(ViewIds.dlg_bt2minus);
		pickerPlusButton3=(ImageButton)findViewById(ViewIds.dlg_bt3plus);
		pickerMinusButton3=(ImageButton)findViewById(ViewIds.dlg_bt3minus);
		// English maps the year to slot 3 and the day to slot 1, reversing the order used for
		// other languages; the month stays in slot 2 either way.
		language = getContext().getResources().getConfiguration().locale.getLanguage();
		//レイアウト入れ替え
		
		if(language.equals(Locale.ENGLISH.getLanguage())){
			leftLayout=pickerLayout3;
			middleLayout=pickerLayout2;
			rightLayout=pickerLayout1;
			yearTitle=pickerTitle3;
			monthTitle=pickerTitle2;
			dayTitle=pickerTitle1;
			yearText=pickerText3;
			monthText=pickerText2;
			dayText=pickerText1;
			yearPlusButton=pickerPlusButton3;
			yearMinusButton=pickerMinusButton3;
			monthPlusButton=pickerPlusButton2;
			monthMinusButton=pickerMinusButton2;
			dayPlusButton=pickerPlusButton1;
			dayMinusButton=pickerMinusButton1;			
		}else{
			leftLayout=pickerLayout1;
			middleLayout=pickerLayout2;
			rightLayout=pickerLayout3;
			yearTitle=pickerTitle1;
			monthTitle=pickerTitle2;
			dayTitle=pickerTitle3;
			yearText=pickerText1;
			monthText=pickerText2;
			dayText=pickerText3;
			yearPlusButton=pickerPlusButton1;
			yearMinusButton=pickerMinusButton1;
			monthPlusButton=pickerPlusButton2;
			monthMinusButton=pickerMinusButton2;
			dayPlusButton=pickerPlusButton3;
			dayMinusButton=pickerMinusButton3;						
		}
		//文字列設定、ボタンの表示、非表示を切り替え
		yearTitle.setText(StringResourceIds.todoindlg_item_year);
		monthTitle.setText(StringResourceIds.todoindlg_item_month);
		dayTitle.setText(StringResourceIds.todoindlg_item_day);
		yearText.setText(Integer.toString(year));
		monthText.setText(Integer.toString(month));
		dayText.setText(Integer.toString(day));
		// Modes 1 and 2 hide rightLayout, which holds the day column under both locale mappings.
		switch(this.selectMode){
		case 0:
			titleText.setText(StringResourceIds.todoindlg_title_date);
			// Only date mode loads the leap-month checkbox from the leapMonth field.
			leapMonthCheckBox.setChecked(leapMonth);
			if(showThisPeriod){
				thisPeriodButton.setVisibility(View.VISIBLE);
				thisPeriodButton.setText(StringResourceIds.todoindlg_this_today);
			}
			break;
		case 1:
			rightLayout.setVisibility(View.GONE);
			titleText.setText(StringResourceIds.todoindlg_title_month);
			if(showThisPeriod){
				thisPeriodButton.setVisibility(View.VISIBLE);
				thisPeriodButton.setText(StringResourceIds.todoindlg_this_month);
			}
			break;
		case 2:
			rightLayout.setVisibility(View.GONE);
			titleText.setText(StringResourceIds.todoindlg_title_week);
			// Week mode relabels the middle column as a week; addMonth and subtractMonth then wrap
			// at 53 instead of 12.
			monthTitle.setText(StringResourceIds.todoindlg_item_week);
			if(showThisPeriod){
				thisPeriodButton.setVisibility(View.VISIBLE);
				thisPeriodButton.setText(StringResourceIds.todoindlg_this_week);
			}
			break;
		case 3:
			noUseButton.setVisibility(View.GONE);
			titleText.setText(StringResourceIds.todoindlg_title_startdate);
			break;
		case 4:
			noUseButton.setVisibility(View.GONE);
			titleText.setText(StringResourceIds.todoindlg_title_enddate);
			break;
		}

		// This runs after the switch, so it can also hide the clear button in modes 0 to 2.
		if (hideNoUse==1){
			noUseButton.setVisibility(View.GONE);
		}

		// A width of 0 with weight 1 splits the row evenly between the visible columns; a column
		// set to GONE takes no share.
		leftLayout.setLayoutParams(new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,1));
		middleLayout.setLayoutParams(new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,1));
		rightLayout.setLayoutParams(new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,1));
	
		//直近期間ボタン
		thisPeriodButton.setOnClickListener(new DateFieldsClickListener(this));
		
		//ボタンリスナー
		yearPlusButton.setOnTouchListener(new FirstFieldPressTouchListener(this));
		yearMinusButton.setOnTouchListener(new SecondFieldPressTouchListener(this));
		monthPlusButton.setOnTouchListener(new MonthPlusTouchListener(this));
		monthMinusButton.setOnTouchListener(new MonthMinusTouchListener(this));
		dayPlusButton.setOnTouchListener(new DayPlusTouchListener(this));
		dayMinusButton.setOnTouchListener(new DayMinusTouchListener(this));		
		cancelButton.setOnClickListener(new CancelClickListener4(this));
		noUseButton.setOnClickListener(new ClearClickListener3(this));		
		setButton.setOnClickListener(new ConfirmClickListener3(this));
		
		// The dialog is shown only after every listener is attached.
		show();
	}	
	
	/**
	 * The value wraps rather than clamps, and the bound is checked once, not modulo. In mode 2, 53
	 * + 1 gives 1; otherwise 12 + 1 gives 1, and 11 + 3 = 14 also resets to 1.
	 */
	final void addMonth(int k){
		month+= k;
		if (this.selectMode==2){
			if (month > 53){
				month = 1;
			}
		}
		else{
			if (month > 12){
				month = 1;
			}
		}
		monthText.setText(Integer.toString(month));
	}

	/**
	 * Going below 1 jumps to the top of the range: 1 - 1 = 0 becomes 12, or 53 in week mode.
	 */
	final void subtractMonth(int k){
		int x=month;
		month-= k;
		if (this.selectMode==2){
			if (month < 1){
				month = 53;
			}
		}
		else{
			if (month < 1){
				month = 12;
			}
		}
		monthText.setText(Integer.toString(month));
	}
	
	/**
	 * The day range is a fixed 1 to 31 whatever the month or year: 31 + 1 gives 1.
	 */
	final void addDay(int k){
		day+= k;
		if (day > 31){
			day = 1;
		}
		dayText.setText(Integer.toString(day));
	}
		
	/**
	 * 1 - 1 = 0 wraps to 31, with no check of the selected month.
	 */
	final void subtractDay(int k){
		int x=day;
		day-= k;
		if (day < 1){
			day = 31;
		}
		dayText.setText(Integer.toString(day));
	}
	
	/**
	 * The year is clamped, not wrapped: 2999 + 5 gives 3000, and later steps stay at 3000.
	 */
	final void addYear(int i){
		year += i;
		if (year > 3000){
			year = 3000;
		}
		yearText.setText(Integer.toString(year));
	}
		
	/**
	 * The lower clamp is 1: 3 - 5 gives 1.
	 */
	final void subtractYear(int i){
		int x=year;
		year -= i;
		if (year < 1){
			year = 1;
		}
		yearText.setText(Integer.toString(year));
	}	

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * This is set in initView from PlannerDataManager's singleton, using the application context.
	 */
	PlannerDataManager store;
	
	// 長押しの繰り返し回数。0のまま離した場合は1回だけ実行する
	int yearPlusCount=0;
	int yearMinusCount=0;
	int monthPlusCount=0;
	int monthMinusCount=0;
	int dayPlusCount=0;
	int dayMinusCount=0;
	
    /**
     * Each button has its own Handler, so removeCallbacks in one listener stops only that button's
     * repeat. A no-argument Handler binds to the Looper of the thread that builds the dialog.
     */
    Handler yearPlusHandler = new Handler();
    /**
     * YearRepeatTask adds a year on each run and reposts itself to yearPlusHandler every 100 ms.
     */
    Runnable yearPlusRunnable= new YearRepeatTask(this);
    Handler yearMinusHandler = new Handler();
    Runnable yearMinusRunnable = new FirstFieldRepeatRunnable(this);
    Handler monthPlusHandler = new Handler();
    Runnable monthPlusRunnable = new SecondFieldRepeatRunnable(this);
    Handler monthMinusHandler = new Handler();
    Runnable monthMinusRunnable= new ThirdFieldRepeatRunnable(this);
    Handler dayPlusHandler = new Handler();
    Runnable dayPlusRunnable= new FourthFieldRepeatRunnable(this);
    Handler dayMinusHandler = new Handler();
    Runnable dayMinusRunnable= new FifthFieldRepeatRunnable(this);
	@Override    
	protected void onStop() {
		super.onStop();
	}	
}
