package com.quavilia.android.caros2diarymain;

class SearchResultRunnable implements Runnable
{
    final SearchClickListener owner;
    final CalendarSelectorDialog dialog;

    SearchResultRunnable(SearchClickListener searchClickListener, CalendarSelectorDialog calendarSelectorDialog)
    {
        owner = searchClickListener;
        dialog = calendarSelectorDialog;
    }

    /**
     * Copies the chosen type back. searchData.fileList is not reassigned here, and the summary is
     * rebuilt from it as it stands.
     */
    @Override
    public void run()
    {
        owner.owner.searchData.sessionCount=dialog.currentCalType;
        String calendarList= owner.owner.joinCalendarNames(owner.owner.searchData.fileList);
        owner.owner.selectedCalendarsView.setText(calendarList);
    }
}
