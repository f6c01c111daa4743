package com.quavilia.android.caros2diarylib;

import android.view.View;
import android.widget.AdapterView;

import com.quavilia.android.cache.WeekCalendarUtils;

class MemorialDayTypeSelectedListener implements AdapterView.OnItemSelectedListener {
	final MemorialDayEditView owner;

	MemorialDayTypeSelectedListener(MemorialDayEditView owner_) {
		owner = owner_;
	}

	//타입선택 관련 리스너
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is solar. Any other position makes the day lunar, resets dateType to 0, and
		// turns the last-day marker 32 into that month's real day count.
		if ( position == 0 ) {
			owner.memorialDay.gregorian = true;
		} else {
			owner.memorialDay.gregorian = false;
			
			//개수를 0으로 설정한다.
			owner.memorialDay.dateType = 0;
				
			//기념일 타입이 직접 선택될 때는 기존의 date값을 simple로 일치시켜준다.
			if ( owner.memorialDay.day == 32 ) {
				owner.memorialDay.day = WeekCalendarUtils.getDaysInMonth(owner.memorialDay.year, owner.memorialDay.month);
			}
		}
		owner.updateDateTypeViews(owner.memorialDay);
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
