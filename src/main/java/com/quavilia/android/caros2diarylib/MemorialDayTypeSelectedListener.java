package com.quavilia.android.caros2diarylib;

import android.view.View;
import android.widget.AdapterView;

import com.quavilia.android.cache.WeekCalendarUtils;

class MemorialDayTypeSelectedListener implements AdapterView.OnItemSelectedListener {
	final aceMemorialDayEditView owner;

	MemorialDayTypeSelectedListener(aceMemorialDayEditView owner_) {
		owner = owner_;
	}

	//타입선택 관련 리스너
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is solar. Any other position makes the day lunar, resets countMode to 0, and
		// turns the last-day marker 32 into that month's real day count.
		if ( position == 0 ) {
			owner.memorialDay.solar = true;
		} else {
			owner.memorialDay.solar = false;
			
			//개수를 0으로 설정한다.
			owner.memorialDay.countMode = 0;
				
			//기념일 타입이 직접 선택될 때는 기존의 date값을 simple로 일치시켜준다.
			if ( owner.memorialDay.day == 32 ) {
				owner.memorialDay.day = WeekCalendarUtils.getDaysInMonth(owner.memorialDay.year, owner.memorialDay.month);
			}
		}
		owner.updateTypeViews(owner.memorialDay);
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
