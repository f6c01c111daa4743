/*
 * Creates or edits a MemorialDay record. handleIntent reads "Intent_Action_Code" and the
 * parcelable "Intent_MemoData" extra to pick a mode and a record. onCreate then binds the views,
 * configures the title and delete button for that mode (resetting the record to today for a new
 * entry), installs listeners and calls populateFields. The picker methods copy the record's date
 * fields into dialogs whose dismiss listeners receive the results. Two sentinels run through the
 * formatting: day 32 means the last day of the month and weekCount 6 means the last week. The
 * gregorian flag switches between the solar layout and the lunar layout.
 */
package com.quavilia.android.caros2diarylib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavilia.android.cache.WeekCalendarUtils;
import com.quavilia.android.calendar.DateLabelFormatter;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.plannerbasedef.MemorialDay;

import java.util.ArrayList;
import java.util.Calendar;

public class MemorialDayEditView  extends AdBannerActivity {

	/**
	 * 0 is a new blank record, 1 edits a passed record, and 2 fills the form from a passed record
	 * without enabling delete; only handleIntent sets it.
	 */
	int actionMode;
	
    EditText titleEdit;
    EditText contentEdit;
    
    private Spinner     calendarTypeSpinner;
    private Spinner     repeatTypeSpinner;
    
    RadioButton dateTypeRadio;
    RadioButton countTypeRadio;
    
    private Button      dateInputButton;
    private LinearLayout countContainer;
    private Button countInputButton;
    
    private Button  confirmButton;
    private Button  cancelButton;
    private Button  deleteButton;

    PlannerDataManager dataManager;

	private Boolean intentHandled;
	private Boolean dataChanged;
	private Boolean saveRequested;
	
	/**
	 * Starts as an empty record and may be replaced by the intent's parcelable; the pickers read
	 * it and populateFields displays it.
	 */
	MemorialDay memorialDay;
	
	ArrayList pendingItems;
	ArrayList pendingRecords;

	/**
	 * Runs before onCreate, so the flags and the default record exist before handleIntent can
	 * replace memorialDay.
	 */
	public MemorialDayEditView(){
	    super();

		dataManager = null;
		
		intentHandled = false;
		dataChanged = false;
		saveRequested = false;
		
		memorialDay = new MemorialDay();
		
		pendingItems = new ArrayList();
	    pendingRecords = new ArrayList();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    this.setContentView(LayoutIds.memorialday_editview_layout);
	    
        dataManager = PlannerDataManager.getInstance(getApplicationContext());
        
        // Must run before the mode branch below, which reads actionMode and the memorialDay chosen
        // here.
        handleIntent(this.getIntent());

        titleEdit = (EditText) findViewById(ViewIds.Title_EditText);
        contentEdit = (EditText) findViewById(ViewIds.Content_EditText);
        
        calendarTypeSpinner = (Spinner) findViewById(ViewIds.calendartype_spinner);
        
        repeatTypeSpinner = (Spinner) findViewById(ViewIds.repeattype_spinner);

        dateTypeRadio = (RadioButton)findViewById(ViewIds.memorialdays_datetype_radiobutton);
        countTypeRadio = (RadioButton)findViewById(ViewIds.memorialdays_counttype_radiobutton);
        
        dateInputButton = (Button)findViewById(ViewIds.datetype_input_button);
        countContainer = (LinearLayout)findViewById(ViewIds.counttype_input_container);
        countInputButton = (Button)findViewById(ViewIds.counttype_input_button);
        
        confirmButton = (Button) findViewById(ViewIds.bt1_confirm);
        cancelButton = (Button) findViewById(ViewIds.bt2_cancel);
        deleteButton = (Button) findViewById(ViewIds.bt3_delete);

        final Resources res = getResources();

        // Get a reference to the title
        TextView titleText = (TextView) findViewById(ViewIds.title_textview);
        
        // Only mode 1 enables delete. Mode 2 keeps the supplied record, and any other mode
        // overwrites the record with defaults for today.
        if (this.actionMode == 1) {
            deleteButton.setEnabled(true);
        	titleText.setText(StringResourceIds.memorialdays_edit_title);
        } else if(this.actionMode == 2) {
            deleteButton.setEnabled(false);
        	titleText.setText(StringResourceIds.memorialdays_input_title);
        }else {
            deleteButton.setEnabled(false);
        	titleText.setText(StringResourceIds.memorialdays_input_title);
        	
        	// Reset record data
            memorialDay.title = "";
            memorialDay.content = "";
            memorialDay.active = true;
            memorialDay.createdTime = (Calendar.getInstance()).getTimeInMillis();
            memorialDay.updatedTime = memorialDay.createdTime;
            memorialDay.gregorian = true;
            memorialDay.repeatType = 0;
            memorialDay.dateType = 0;
            
            // Create Calendar
            Calendar calendar = Calendar.getInstance();
            memorialDay.year = calendar.get(Calendar.YEAR);
            // Stored 1-based: Calendar.MONTH is 0-based, so March gives 2 and is stored as 3.
            memorialDay.month = calendar.get(Calendar.MONTH) + 1;
            memorialDay.day = calendar.get(Calendar.DAY_OF_MONTH);
            memorialDay.weekCount = 1;
            memorialDay.weekday = 1;
            memorialDay.leapMonth = false;
        }
        
        // Every listener receives this activity, so they can act on memorialDay and the views
        // after any change.
        dateTypeRadio.setOnCheckedChangeListener(new SolarCheckedListener(this));
        countTypeRadio.setOnCheckedChangeListener(new LunarCheckedListener(this));
        
	    dateInputButton.setOnClickListener(new DateTypeClickListener(this));
	    countInputButton.setOnClickListener(new PickerClickListener(this));
	    
	    calendarTypeSpinner.setOnItemSelectedListener(new CalendarTypeSelectedListener(this));
	    repeatTypeSpinner.setOnItemSelectedListener(new RepeatSelectedListener(this));
	    
        confirmButton.setOnClickListener(new SaveClickListener(this));
        cancelButton.setOnClickListener(new CloseClickListener(this));
        deleteButton.setOnClickListener(new ResetClickListener(this));
        
        // Display it
        populateFields(memorialDay);
	}

    /**
     * Copies the record's date into the dialog instead of handing over the record itself. A stored
     * day 32 becomes lastDay = true plus the real number of days in that month, so the dialog
     * always receives an existing date.
     */
    void showDatePicker(View v) {

        DateSelectorDialog2 dateSelDlg = new DateSelectorDialog2(this);
        dateSelDlg.year = memorialDay.year;
        dateSelDlg.month = memorialDay.month;
        dateSelDlg.day = memorialDay.day;
        dateSelDlg.lastDay = false;
        
        // Day 32 stands for the last day of the month
        if(memorialDay.day == 32){
            dateSelDlg.lastDay = true;
            dateSelDlg.day = WeekCalendarUtils.getDaysInMonth(memorialDay.year, memorialDay.month); 
        }

        dateSelDlg.setOnDismissListener(new DateDialogDismissListener(this, dateSelDlg));
        dateSelDlg.setOnCancelListener(new DateDialogCancelListener(this));
        
        // Request the correct values
        dateSelDlg.setup(0, 1);
    }
    
    /**
     * Passes year, month, day and leapMonth to the count picker; its results come back through
     * ReminderDialogDismissListener.
     */
    void showCountPicker(View v) {
        DateSelectorDialog3 dateSelDlg = new DateSelectorDialog3(this);
        dateSelDlg.year = memorialDay.year;
        dateSelDlg.month = memorialDay.month;
        dateSelDlg.day = memorialDay.day;
        dateSelDlg.leapMonth = memorialDay.leapMonth;

        dateSelDlg.setOnDismissListener(new ReminderDialogDismissListener(this, dateSelDlg));
        dateSelDlg.setOnCancelListener(new ReminderDialogCancelListener(this));

        // Request the correct values
        dateSelDlg.configure(0, 1);
    }
    
    /**
     * Unlike the two pickers above, this dialog gets the MemorialDay object itself, and it is
     * shown here explicitly.
     */
    void showRepeatDialog(View v) {
        CountDateInputDialog dlg = new CountDateInputDialog(this);
        dlg.setMemorialDay(this.memorialDay);
        
        dlg.setOnDismissListener(new RepeatDialogDismissListener(this, dlg));
        dlg.setOnCancelListener(new RepeatDialogCancelListener(this));
        
        dlg.show();
    }
    
	/**
	 * The branches differ only in the calendar spinner index (0 for gregorian, 1 otherwise); the
	 * repeat spinner and the date-type views are refreshed the same way in both.
	 */
	private void populateFields(MemorialDay memoRec) {
        titleEdit.setText(memoRec.title);
        contentEdit.setText(memoRec.content);
        
        if(memoRec.gregorian) {
            calendarTypeSpinner.setSelection(0);
            repeatTypeSpinner.setSelection(memoRec.repeatType);
            updateDateTypeViews(memoRec);
        }
        else {
            calendarTypeSpinner.setSelection(1);
            repeatTypeSpinner.setSelection(memoRec.repeatType);
            updateDateTypeViews(memoRec);
        }
    }

    /**
     * When gregorian is false, the date radio is forced on and hidden, the count radio is disabled, and
     * the count row is hidden. The button then shows the lunar label instead of the solar one.
     */
    void updateDateTypeViews(MemorialDay memoRec) {
        if(memoRec.gregorian) {
            dateTypeRadio.setEnabled(true);
            countTypeRadio.setEnabled(true);
            
            dateTypeRadio.setVisibility(View.VISIBLE);
            countContainer.setVisibility(View.VISIBLE);
            
            
            // Any dateType other than 0 selects the count radio.
            if (memoRec.dateType == 0) {
                dateTypeRadio.setChecked(true);
                countTypeRadio.setChecked(false);
            } else {
                dateTypeRadio.setChecked(false);
                countTypeRadio.setChecked(true);
            }

            Resources res = getResources();
            String dateStr = formatSolarDate(res, memoRec);
            dateInputButton.setText(dateStr);
            
            // The count label is refreshed even while the date radio is selected, so switching
            // radios shows current text without recomputing it.
            String countStr = formatRepeatText(res, memoRec);
            countInputButton.setText(countStr);

        }
        else {
            dateTypeRadio.setEnabled(true);
            countTypeRadio.setEnabled(false);
            
            dateTypeRadio.setChecked(true);
            countTypeRadio.setChecked(false);
            
            dateTypeRadio.setVisibility(View.GONE);
            countContainer.setVisibility(View.GONE);

            Resources res = getResources();
            String dateStr = formatLunarDateLabel(res, memoRec);
            dateInputButton.setText(dateStr);
        }
    }

    /**
     * Day 32 only raises the lastDay flag; the day value is still passed to the formatter
     * unchanged.
     */
    public static String formatSolarDate(Resources res, MemorialDay memoRec) {
        // Let's get the solar-date information
        boolean lastDay = memoRec.day == 32;
        return DateLabelFormatter.formatYearlyRecurrence(res, memoRec.year, memoRec.month, memoRec.day, memoRec.repeatType, lastDay);
    }

    public static String formatRepeatText(Resources res, MemorialDay memoRec) {
        // A weekCount of 6 is passed on as the last-week flag.
        boolean isLastWeek = memoRec.weekCount == 6;
        return DateLabelFormatter.formatWeekRecurrence(res, memoRec.year, memoRec.month, memoRec.weekCount, memoRec.weekday,
                memoRec.repeatType, isLastWeek);
    }

    /**
     * Reuses the yearly formatter and prefixes the lunar label, adding the leap-month text in
     * parentheses when set, giving "label(leap) date" or "label date".
     */
    public static String formatLunarDateLabel(Resources res, MemorialDay memoRec) {
        boolean lastDay = memoRec.day == 32;
        String solarDate = DateLabelFormatter.formatYearlyRecurrence(res, memoRec.year, memoRec.month, memoRec.day, memoRec.repeatType,
                lastDay);

        String labelLi = res.getString(StringResourceIds.lunarcalendar_label_string);

        // Mark a leap month
        if (memoRec.leapMonth) {
            labelLi += "(" + res.getString(StringResourceIds.leapmonth_date_string) + ")";
        }

        return labelLi + " " + solarDate;
    }
    
    
    /**
     * Runs when the confirmation in releaseResources is accepted; the cancel button has no
     * listener and only closes the dialog.
     */
    private DialogInterface.OnClickListener deleteClickListener = new DeleteClickListener(this);
    
    /**
     * Only asks for confirmation; nothing is removed until the user presses OK and
     * deleteClickListener runs.
     */
    final void releaseResources(){
        new AlertDialog.Builder(this)
        .setTitle(StringResourceIds.delete_title)
        .setMessage(StringResourceIds.delete_this_event_title)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setPositiveButton(android.R.string.ok, deleteClickListener)
        .setNegativeButton(android.R.string.cancel, null)
        .show();
    }
    

	private void handleIntent(Intent intent) {
		// Reset first so that a missing action code, an unknown code or a missing parcelable all
		// leave mode 0, which onCreate treats as a fresh record.
		actionMode = 0;
			switch(intent.getIntExtra("Intent_Action_Code", 0)) {
				case 1:
					MemorialDay editDay = intent.getParcelableExtra("Intent_MemoData");
					if (editDay != null) {
						memorialDay = editDay;
						actionMode = 1;
					}
					break;
                case 2:
                    MemorialDay inputDay = intent.getParcelableExtra("Intent_MemoData");
                    if (inputDay != null) {
                        memorialDay = inputDay;
                        actionMode = 2;
                    }
                    break;
                default:
                    break;
			}
		intentHandled = true;
	}

}
