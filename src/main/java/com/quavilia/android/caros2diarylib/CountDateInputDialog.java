/*
 * Edits a memorial day that recurs on a numbered weekday of a month. show sizes the window, fills
 * both spinners from the stored day and wires the listeners. Those listeners edit memorialDay in
 * place and call updateTexts to redraw the labels. OK dismisses with cancelled false, and Cancel
 * sets it true before cancelling. The caller reads the outcome through isCancelled and
 * getMemorialDay, which returns memorialDay.copy().
 */
package com.quavilia.android.caros2diarylib;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavilia.android.calendar.DateLabelFormatter;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.plannerbasedef.CrashReporter;
import com.quavilia.android.plannerbasedef.MemorialDay;

/**
 * Dialog that edits the memorial day given to setMemorialDay, which must be called before show.
 * weekCount holds the week count, with 6 meaning the last week, and weekday holds a weekday code.
 */
public class CountDateInputDialog extends Dialog
{
  private TextView         countWeekValueView;
  private Button           dateButton;
  
  private Spinner          countWeekSpinner;
  private Spinner          weekdaySpinner;

  MemorialDay                     memorialDay;

  private PlannerDataManager dataManager;

  boolean           cancelled                = false;

  /**
   * Each code equals its index. show reads this array with the same start index as weekdayNames,
   * so a name and its code stay paired.
   */
  private int[] weekdayCodes = new int[] { 0,1,2,3,4,5,6,7};
  private String[] weekdayNames;
  private String[] displayNames = new String[7];
  /**
   * The weekday code at each spinner position. WeekdaySelectedListener reads it to map a chosen
   * position back to a code.
   */
  int[] orderedCodes = new int[7];
  
  public boolean isCancelled()
  {
    return cancelled;
  }

  public CountDateInputDialog( Context context )
  {
    super(context);
  }

  @Override
  public void show()
  {
    // Feature 1 is Window.FEATURE_NO_TITLE. Android requires it to be requested before
    // setContentView.
    requestWindowFeature( 1 );
    setContentView( LayoutIds.ace_memorialdays_input_countdate );
    getWindow().setLayout( -2, -2 );      // WRAP_CONTENT
    
    int btnWidth;
    float displayWidth = this.getContext().getResources().getDisplayMetrics().widthPixels;
    LinearLayout container = (LinearLayout)findViewById( ViewIds.dialog_container );
    ViewGroup.LayoutParams params = container.getLayoutParams();
    String screenType = this.getContext().getResources().getString( StringResourceIds.screen_type );
    // The container width is a share of the screen width, chosen by the screen_type resource. For
    // example, a 1080 px wide phone gets (int)(1080 * 0.85) = 918 px, and a 10-inch tablet gets 55
    // %.
    if ( screenType.equals("10-inch-tablet") )
    {
      btnWidth = (int)(displayWidth * 0.55);
    }
    else if ( screenType.equals("7-inch-tablet") )
    {
      btnWidth = (int)(displayWidth * 0.70);
    }
    else
    {
      btnWidth = (int)(displayWidth * 0.85);
    }
    params.width = btnWidth;
    container.setLayoutParams( params );
    
    // Fetched on each show; setMemorialDay must already have run, because the lines below read
    // memorialDay.
    dataManager = PlannerDataManager.getInstance( this.getContext().getApplicationContext() );

    countWeekValueView   = (TextView)findViewById( ViewIds.countweek_valuestring );
    dateButton = (Button)findViewById( ViewIds.yearmonth_input );
    
    countWeekSpinner   = (Spinner)findViewById( ViewIds.countweek_selection_spinner );
    weekdaySpinner     = (Spinner)findViewById( ViewIds.weekday_selection_spinner );

    // Week count 1 maps to spinner position 0. A weekCount of 0 would give -1.
    int index = memorialDay.weekCount - 1;
    countWeekSpinner.setSelection( index );

    weekdayNames = DateLabelFormatter.weekdayNames(getContext().getResources());

    // Order the weekdays starting from the configured first day of the week.
    int start = CrashReporter.getFirstDayOfWeek2();
    int i = 0;
    index = 0;
    // Fills seven slots, wrapping start from 7 back to 1. With start 2, positions 0 to 6 get days
    // 2, 3, 4, 5, 6, 7, 1.
    while( i < 7 )
    {
      displayNames[i] = weekdayNames[start];
      orderedCodes[i] = weekdayCodes[start];
      // Preselects the weekday whose code equals weekday; if none matches, position 0 stays selected.
      if ( memorialDay.weekday == orderedCodes[i] )
      {
        index = i;
      }
      ++start;
      if ( start > 7 )
        start = 1;
      ++i;
    }
    ArrayAdapter<String> adapter1 = new ArrayAdapter<String>( this.getContext(), android.R.layout.simple_spinner_item, displayNames);
    adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    weekdaySpinner.setAdapter(adapter1);
    weekdaySpinner.setSelection( index );

    // Labels are drawn once here, and then again by each listener after every change.
    updateTexts();

    dateButton.setOnClickListener( new OpenDateDialogListener( this ) );

    countWeekSpinner.setOnItemSelectedListener( new CountWeekSelectedListener(this ) );
    weekdaySpinner.setOnItemSelectedListener( new WeekdaySelectedListener(this) );

    TextView ok = (TextView)findViewById( ViewIds.ok_bt );
    ok.setOnClickListener( new OkClickListener( this ) );
    TextView cancel = (TextView)findViewById( ViewIds.cancel_bt );
    cancel.setOnClickListener( new CancelClickListener2( this ) );

    // Calls the base show only after the content and listeners are in place.
    super.show();
  }

  /**
   * Rebuilds both labels from memorialDay and passes weekCount 6 as the last-week flag. Listeners
   * call it after every edit, so it must not run before show has found the views.
   */
  final void updateTexts()
  {
    boolean lastWeek = memorialDay.weekCount == 6;

    Context ctx = getContext();
    Resources resources = ctx.getResources();
    String weekText = DateLabelFormatter.formatWeekRecurrence(resources, memorialDay.year, memorialDay.month, memorialDay.weekCount, memorialDay.weekday, memorialDay.repeatType, lastWeek );
    countWeekValueView.setText(weekText);

    String dateText = DateLabelFormatter.formatYearMonth(getContext(), resources, memorialDay.year, memorialDay.month );
    dateButton.setText( dateText );
  }

  public void setMemorialDay( MemorialDay memorialDay )
  {
    // Stores memorialDay.copy(), and getMemorialDay also returns a copy, so edits reach the caller
    // only through getMemorialDay.
    this.memorialDay = memorialDay.copy();
  }

  public MemorialDay getMemorialDay()
  {
    return memorialDay.copy();
  }
}
