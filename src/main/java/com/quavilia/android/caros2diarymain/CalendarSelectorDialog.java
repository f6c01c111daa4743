/*
 * Shows a dialog for picking calendars of one of two kinds: spinner position 0 lists Google
 * calendars and position 1 lists local synced ones, in a multiple-choice list. The constructor
 * takes the starting kind and the caller's selection list, and onCreate builds the views and
 * attaches separate listener classes that read and write this dialog's package-private fields.
 * Changing kind runs refreshCalendars, which saves the checks of the kind being left and restores
 * those of the new one by calendar id. The apply listener copies the checked calendars into
 * resultCalendars and runs the runnable given to showWithCallback.
 */
package com.quavilia.android.caros2diarymain;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavilia.android.caros2diarylib.BaseActivity;
import com.quavilia.android.caros2diarylib.LayoutIds;
import com.quavilia.android.caros2diarylib.StringResourceIds;
import com.quavilia.android.caros2diarylib.ViewIds;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.plannerbasedef.CalendarConfig;

import java.util.ArrayList;

/**
 * 캘린더 리스트 설정창 대화상자 인터페이스
 */
public class CalendarSelectorDialog extends Dialog {
    BaseActivity hostActivity;

    Spinner kindSpinner;
    ListView calendarList;
    TextView applyButton;
    TextView cancelButton;
    TextView toggleButton;
    /**
     * Wraps calendarNames, so any code that changes that list calls notifyDataSetChanged on this
     * adapter afterwards.
     */
    ArrayAdapter listAdapter;
    /**
     * Set only by showWithCallback, and run by ApplyClickListener after the results are copied.
     */
    Runnable onApplyCallback;

    /**
     * Assigned in onCreate, so refreshCalendars needs the dialog to have been created first.
     */
    private PlannerDataManager database = null;
    /**
     * -1 means no kind has been loaded yet. The first spinner selection moves it into
     * previousCalType, and refreshCalendars skips saving checks when the previous kind is
     * negative.
     */
    int currentCalType = -1;
    int previousCalType = -1;
    /**
     * Holds the configs of the kind now shown, in row order: row i of calendarList is
     * allCalendars.get(i) and shows calendarNames.get(i).
     */
    ArrayList allCalendars = new ArrayList();
    ArrayList calendarNames = new ArrayList();
    ArrayList checkedCalendars = new ArrayList();
    /**
     * Saved checks for each kind, kept while the user switches between kinds and matched against
     * the loaded calendars by calId.
     */
    ArrayList googleSelection = new ArrayList();
    ArrayList carosSelection = new ArrayList();
    /**
     * The final choice handed back to the caller; after the constructor runs, it is the caller's
     * own list object.
     */
    ArrayList resultCalendars = new ArrayList();
	int initialCalType;

    public CalendarSelectorDialog(Context context, Integer calType, ArrayList calendar){
		super(context);

        // The context must be a BaseActivity, or this cast throws ClassCastException.
        hostActivity = (BaseActivity)context;

		// 초기 캘린더 분류 및 캘린더 리스트 데이터를 저장한다
		initialCalType = calType;
		// No copy is made: the caller's list becomes both resultCalendars and the saved selection
		// of the starting kind. Clearing and refilling that selection in refreshCalendars
		// therefore also changes resultCalendars, and apply finally rewrites it in place.
		resultCalendars = calendar;
		Log.d("BradadexStaticData", String.format("get Inital Data => calType:%d", calType));
		// Kind 0 seeds googleSelection and any other value seeds carosSelection; calType is
		// unboxed here, so it must not be null.
		if(calType == 0)
			googleSelection = calendar;
		else
			carosSelection = calendar;

	}

	@Override
    protected void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);

    	// Android requires requestWindowFeature to be called before setContentView; called
    	// afterwards, it throws.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.ace_search_calenderselector);

        //윈도우 사이즈 조절
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    
        DisplayMetrics d = getContext().getResources().getDisplayMetrics();
        float screenWidth = d.widthPixels;

        // 대화상자 전체의 크기를 조정한다.
        LinearLayout dialogContainer = (LinearLayout) findViewById(ViewIds.dialog_container);
        ViewGroup.LayoutParams dialogParams = (ViewGroup.LayoutParams) dialogContainer.getLayoutParams();
        // The dialog width is a share of the screen width chosen by the screen_type string: on a
        // 1280-pixel-wide screen, "10-inch-tablet" gives 704, "7-inch-tablet" gives 896 and any
        // other value gives 1088.
        String screenType = getContext().getResources().getString(StringResourceIds.screen_type);
        if(screenType.equals("10-inch-tablet"))
            dialogParams.width = (int) (screenWidth * 0.55);
        else if(screenType.equals("7-inch-tablet"))
            dialogParams.width = (int) (screenWidth * 0.7);
        else
            dialogParams.width = (int) (screenWidth * 0.85);
        dialogContainer.setLayoutParams(dialogParams);

		// 데이터 저장소를 연결한다
        database = PlannerDataManager.getInstance(getContext().getApplicationContext());
        Resources r = hostActivity.getResources();

        // 각 컨트롤 아이디를 찾는다.
		kindSpinner = (Spinner) findViewById(ViewIds.target_range_spinner);
		applyButton = (TextView) findViewById(ViewIds.apply_bt);
		cancelButton = (TextView) findViewById(ViewIds.cancel_bt);
        toggleButton = (TextView) findViewById(ViewIds.toggle_bt);
		calendarList = (ListView) findViewById(ViewIds.Calender_ListView);

		// 캘린더 분류 스피너 설정 어댑터를 설정한다
		ArrayList spinValueArray = new ArrayList();
		ArrayList spinCheckArray = new ArrayList();
		spinValueArray.add(r.getString(StringResourceIds.calenderkind_google));
		spinValueArray.add(r.getString(StringResourceIds.calenderkind_caros));

		// Each spinner entry gets a flag for SpinnerAdapter: the second entry is always true, and
		// the first is true only when calendar sync is enabled.
		if(database.getCalSyncEnabled()) {
			spinCheckArray.add(true);
			spinCheckArray.add(true);
		}
		else {
			spinCheckArray.add(false);
			spinCheckArray.add(true);
		}

		SpinnerAdapter spinnerAdapter = new SpinnerAdapter(getContext(), LayoutIds.search_calenderkind_spinner_item, spinValueArray, spinCheckArray);
		kindSpinner.setAdapter(spinnerAdapter);
		// No calendars are loaded in onCreate itself; the list is filled only when the kind
		// listener reacts to a spinner selection and calls refreshCalendars.
		kindSpinner.setSelection(initialCalType);

		// 캘린더 리스트 설정 어댑터를 설정한다
		listAdapter = new ArrayAdapter<String>(getContext(), LayoutIds.search_calenderlist_multiple_choice, calendarNames);
		// ArrayAdapter keeps the calendarNames list it was given, so refreshCalendars clears and
		// refills that list instead of replacing it.
		calendarList.setAdapter(listAdapter);
		// Multiple choice mode makes the ListView track the checked positions that
		// getCheckedCalendars and ToggleAllListener read.
		calendarList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // 이벤트 리스너를 정의한다.
		kindSpinner.setOnItemSelectedListener(new CalendarKindSelectedListener(this));
		calendarList.setOnItemClickListener(new CalendarItemClickListener(this));
        toggleButton.setOnClickListener(new ToggleAllListener(this));
        applyButton.setOnClickListener(new ApplyClickListener(this));

        cancelButton.setOnClickListener(new CancelClickListener2(this));
	}

    // 현재 체크 상태인 항목의 목록을 가져온다.
    final ArrayList getCheckedCalendars()
    {
        // Walks row positions 0 to allCalendars.size()-1 and keeps the configs whose position is
        // checked; positions missing from the map count as unchecked. With three calendars and
        // rows 0 and 2 checked, it returns the configs at 0 and 2, in row order.
        SparseBooleanArray sba = calendarList.getCheckedItemPositions();
        ArrayList results = new ArrayList();

        int length = allCalendars.size();
        for(int i = 0; i < length; i++) {
            boolean checked = sba.get(i);
            if(checked && i < allCalendars .size()) {
                CalendarConfig config = (CalendarConfig) allCalendars.get(i);
                Log.d("BradadexStaticData", String.format("==> Index:%d  State:true  Name:%s", i, config.displayName));
                results.add(config);
            }
        }
        return results;
    }

	// 현재 분류값에 따른 리스트박스 캘린더 갱신 함수
	void refreshCalendars(int prevCalType, int calType)
	{
		// 만약 이전값이 설정되었을 때, 이전 값을 분류 타입에 따라 현재 체크되어 있는 값들을 저장
		if(prevCalType >= 0)
		{
			// 현재 목록에서 체크되어 있는 항목들을 저장한다
			checkedCalendars = getCheckedCalendars();
			// The kind being left picks the store: kind 0 saves into googleSelection, and any
			// other kind saves into carosSelection.
			if(prevCalType == 0){
                googleSelection.clear();
				googleSelection.addAll(checkedCalendars);
            }
			else {
                carosSelection.clear();
				carosSelection.addAll(checkedCalendars);
            }
		}

		// 모든 항목을 지운다
		allCalendars.clear();
		calendarNames.clear();
		// Clearing checkedCalendars leaves the saved selection intact, because addAll above copied
		// its elements rather than sharing the list.
		checkedCalendars.clear();

		// 가져온 캘린더 목록으로 설정한다
		if(calType == 0) {
			// Kind 0 loads Google calendars; the else branch loads local synced ones for every
			// other kind.
			ArrayList calendars = database.dao.getGoogleCalendars(getContext());
			allCalendars.addAll(calendars);
			calendarNames.addAll(getCalendarNames(allCalendars));

			// index follows row positions, so setItemChecked marks the matching row. itemsCount
			// ends equal to the number of loaded calendars found in googleSelection.
			int itemsCount = 0;
			int index = 0;
			for (Object calobject : allCalendars) {
				CalendarConfig calendarItem = (CalendarConfig)calobject;
				if(containsCalendar(calendarItem, googleSelection)) {
					checkedCalendars.add(calendarItem);
					calendarList.setItemChecked(index, true);
					itemsCount++;
				}
				else
					calendarList.setItemChecked(index, false);

				index++;
			}

			// The saved selection is narrowed to calendars that were actually loaded: saved {A, B}
			// against loaded {A, C} becomes {A}.
			googleSelection.clear();
			googleSelection.addAll(checkedCalendars);

			// 반영하기 버튼의 활성/비활성화
			if(itemsCount > 0 )
				applyButton.setEnabled(true);
			else
				applyButton.setEnabled(false);
		}
		else
		{
			// Same steps as the Google branch, using carosSelection as the saved selection.
			ArrayList calendars = database.dao.getLocalSyncedCalendars(getContext());
			allCalendars.addAll(calendars);
			calendarNames.addAll(getCalendarNames(allCalendars));

			int itemsCount = 0;
			int index = 0;
			for (Object calobject : allCalendars) {
				CalendarConfig calendarItem = (CalendarConfig)calobject;
				if(containsCalendar(calendarItem, carosSelection)) {
					checkedCalendars.add(calendarItem);
					calendarList.setItemChecked(index, true);
					itemsCount++;
				}
				else
					calendarList.setItemChecked(index, false);

				index++;
			}

			carosSelection.clear();
			carosSelection.addAll(checkedCalendars);

			// 반영하기 버튼의 활성/비활성화
			if(itemsCount > 0 )
				applyButton.setEnabled(true);
			else
				applyButton.setEnabled(false);
		}

	}

    // 지정한 리스트에 해당 지정한 항목이 포함되어 있는지 확인한다.
    private boolean containsCalendar(CalendarConfig config, ArrayList collection)
    {
        // Linear scan that compares calId with equals; an empty collection gives false.
        boolean installed = false;
        for(Object calObject : collection) {
            CalendarConfig temp = (CalendarConfig )calObject;
            if(config.calId.equals(temp.calId)) {
                installed = true;
                break;
            }
        }
        return installed;
    }

	// 캘린더 목록으로 표시 문자열을 생성한다.
	private ArrayList getCalendarNames(ArrayList collection)
	{
		// Names follow the order of the configs, which keeps each row's text aligned with
		// allCalendars.
		ArrayList names = new ArrayList();
		for (Object calObject : collection)
		{
			CalendarConfig config = (CalendarConfig)calObject;
			names.add(config.displayName);
		}

		return names;
	}

    // 반영 버튼 클릭시 콜백 설정한 상태에서 보여주기
    public void showWithCallback(Runnable callback)
    {
        // The callback is stored before show, so it is in place before the apply button can be
        // pressed.
        onApplyCallback = callback;
        super.show();
    }

}
