/*
 * Week and month arithmetic on java.util.Calendar. Most methods apply the first day of the week
 * and the minimal days in the first week returned by CrashReporter before reading WEEK_OF_YEAR.
 * Month arguments are 1-based and are turned into Calendar's 0-based months internally. Results
 * come back as Calendar objects or through the public fields of YearWeek, YearMonth and WeekRange
 * out-parameters. rewindToWeekStart is the shared step that finds the first day of a week.
 */
package com.quavilia.android.cache;

import com.quavilia.android.plannerbasedef.CrashReporter;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class WeekCalendarUtils {


    /**
     * Clones time before applying the week settings, so the caller's calendar is untouched; the
     * result's time of day is midnight.
     */
    public static Calendar getWeekStart(Calendar time){
        int firstDay = CrashReporter.getFirstDayOfWeek2();
        int minFirstDay = CrashReporter.getMinimalDaysInFirstWeek2();
        Calendar startCalendar = (Calendar) time.clone();
        startCalendar.setFirstDayOfWeek(firstDay);
        startCalendar.setMinimalDaysInFirstWeek(minFirstDay);
        return rewindToWeekStart(startCalendar);
    }
	
	/**
	 * Changes its argument in place. The six-field set leaves milliseconds as they were, so they
	 * are cleared separately.
	 */
	public static void clearTime(Calendar todayCalendar){
	    int toyear = todayCalendar.get(Calendar.YEAR);
	    int tomonth = todayCalendar.get(Calendar.MONTH);
	    int today = todayCalendar.get(Calendar.DATE);
	    todayCalendar.set(toyear, tomonth, today, 0, 0, 0);
	    todayCalendar.set(Calendar.MILLISECOND, 0);
		

	}
	
	/**
	 * Steps back one day at a time until WEEK_OF_YEAR changes, then moves forward one day, using
	 * the clone's own week settings. With Sunday-first weeks, a Wednesday walks back to the
	 * previous Saturday and returns the Sunday.
	 */
	public static Calendar rewindToWeekStart(Calendar time) {
		Calendar startCalendar = (Calendar)time.clone();
		clearTime(startCalendar);
		int currentWeekNumber = startCalendar.get(Calendar.WEEK_OF_YEAR);
		while (true) {
			int previousWeekNumber;
			startCalendar.add(Calendar.DATE, -1);
			previousWeekNumber = startCalendar.get(Calendar.WEEK_OF_YEAR);
			if (previousWeekNumber != currentWeekNumber) {
				startCalendar.add(Calendar.DATE, 1);
			    break;
			}
			currentWeekNumber = previousWeekNumber;
		}
	    
	    return startCalendar;
	}

	
	/**
	 * month is 1-based; the calendar gets the configured week rules before
	 * fillYearWeekFromCalendar reads it.
	 */
	public static void fillYearWeek(int year, int month, int day, YearWeek out){
		   int firstDay = CrashReporter.getFirstDayOfWeek2();
		   int minFirstDay = CrashReporter.getMinimalDaysInFirstWeek2();
		   
		   GregorianCalendar calendar = new GregorianCalendar(year, month-1, day);
		   calendar.setMinimalDaysInFirstWeek(minFirstDay); 
		   calendar.setFirstDayOfWeek(firstDay);
		   
		   fillYearWeekFromCalendar(calendar, out);
	}
	
	/**
	 * 31 December can fall in week 1 of the next year, so a week below 10 means it was counted
	 * there. 24 December is then read instead, which always lies in this year's own last week,
	 * such as 52.
	 */
	public static int getWeekCount(int year){
		YearWeek yw = new YearWeek();
		fillYearWeek(year, 12, 31, yw); 
		if (yw.week < 10){//연말과 1월 첫날이 같은 주로 계산 되어서 역으로 거슬러 올라가야 한다.
			fillYearWeek(year, 12, 24, yw);
		}
		return yw.week;
	}
	
	public static void fillYearWeekFromCalendar(Calendar calendar, YearWeek out){
		int firstDay = CrashReporter.getFirstDayOfWeek2();
		int minFirstDay = CrashReporter.getMinimalDaysInFirstWeek2();
		Calendar vcalendar = (Calendar)calendar.clone();
		int vyear = vcalendar.get(Calendar.YEAR);
		int vmonth = vcalendar.get(Calendar.MONTH)+1;
		int vday = vcalendar.get(Calendar.DATE);
		
		vcalendar.setMinimalDaysInFirstWeek(minFirstDay); 
		vcalendar.setFirstDayOfWeek(firstDay);
    	WeekCalendarUtils.clearTime(vcalendar);
    	
    	// Read after the week settings are applied, so it follows CrashReporter's rules rather
    	// than the calendar's locale defaults.
    	int vweek = vcalendar.get(Calendar.WEEK_OF_YEAR);
		
		// The threshold 8 only separates the first weeks of a year from its last weeks. For
		// example, 1 January in week 52 gives the prior year with week 52; the week number itself
		// is never changed.
		int tyear = vyear;
		if (vmonth <= 1 && vweek > 8){//1월이지만 지난해의 마지막 주에 속하는 경우
			tyear--;
		}
		else if (vmonth >= 12 && vweek < 8){//12월이지만 다음해의 첫 주에 속하는 경우
			tyear++;
		}
		int tweek = vweek;
		
		out.year = tyear;
		out.week = tweek;
	}
	
	/**
	 * 지정한 년의 주차의 달력을 구한다.
	 */
	public static Calendar getWeekCalendar(int year, int week){
        // After clear() only WEEK_OF_YEAR and YEAR are set, so Calendar resolves to the configured
        // first day of that week, at midnight.
        int firstDay = CrashReporter.getFirstDayOfWeek2();
        int minFirstDay = CrashReporter.getMinimalDaysInFirstWeek2();
        
        Calendar calendar = Calendar.getInstance();
        calendar.clear(); 
        calendar.setMinimalDaysInFirstWeek(minFirstDay); 
        calendar.setFirstDayOfWeek(firstDay);
        calendar.set(Calendar.WEEK_OF_YEAR, week);
        calendar.set(Calendar.YEAR, year);
        
        return calendar;
	}
	
	/**
	 * The first of the month is rewound to its week's start, so the result can fall in the
	 * previous month or year.
	 */
	public static Calendar getMonthFirstWeekStart(int year, int month){
        int firstDay = CrashReporter.getFirstDayOfWeek2();
        int minFirstDay = CrashReporter.getMinimalDaysInFirstWeek2();
        Calendar calendar = Calendar.getInstance();
        calendar.clear(); //year만 지정시 현재의 time 날짜가 적용되는 경우가 있다.
        calendar.setMinimalDaysInFirstWeek(minFirstDay); 
        calendar.setFirstDayOfWeek(firstDay);
        calendar.set(year, month-1, 1); //해당월의 첫주의 시작의 계산, month는 zero-base 이기 때문에 1을 빼준다.
        
        return rewindToWeekStart(calendar);
	}
	
	public static Calendar getFirstDayOfMonth(int year, int month){
        int firstDay = CrashReporter.getFirstDayOfWeek2();
        int minFirstDay = CrashReporter.getMinimalDaysInFirstWeek2();
        Calendar calendar = Calendar.getInstance();
        calendar.clear(); //year만 지정시 현재의 time 날짜가 적용되는 경우가 있다.
        calendar.setMinimalDaysInFirstWeek(minFirstDay); 
        calendar.setFirstDayOfWeek(firstDay);
        calendar.set(year, month-1, 1); //month는 zero-base 이기 때문에 1을 빼준다.
        
        return calendar;
	}
	
	/**
	 * Six days after the week's first day is its last day; the time stays at midnight.
	 */
	public static Calendar getWeekEnd(int year, int week){
		Calendar calendar = getWeekCalendar(year, week);
		calendar.add(Calendar.DATE, 6);
		return calendar;
	}
	
	
	/**
	 * The last day of a month is the day before the next month's first, and December rolls to
	 * January of the next year. For example, year 2024 and month 2 read 1 March 2024, step back
	 * one day and return 29.
	 */
	public static int getDaysInMonth(int year, int month){
		
		int find_month = month;
		int find_year = year;
		find_month++;
		if (find_month > 12){
			find_month = 1;
			find_year++;
		}
		
		Calendar nextMonthFirstDay = WeekCalendarUtils.getFirstDayOfMonth(find_year, find_month);
		nextMonthFirstDay.add(Calendar.DATE, -1);
		return (int)nextMonthFirstDay.get(Calendar.DATE);
	}
	
	/**
	 * Both the month and the year come from the week's last day. With a minimum of 4, a week
	 * ending on 3 March counts as February, and a week ending on 2 January counts as December of
	 * the prior year.
	 */
	public static void fillMonthOfWeek(int year, int week, YearMonth out){
		int firstDay = CrashReporter.getFirstDayOfWeek2();
		int minFirstDay = CrashReporter.getMinimalDaysInFirstWeek2();

    	Calendar weekEnd = getWeekEnd(year, week); //해당 연도에 해당 주차의 끝 날짜를 계산
    	
    	int yyear = weekEnd.get(Calendar.YEAR); //그 끝날짜의 달
    	int ymonth = weekEnd.get(Calendar.MONTH)+1; 
    	int yday = weekEnd.get(Calendar.DATE);
    	
    	
    	if (yday < minFirstDay){//첫 주 최소 일수보다 작은경우 윗달로 지정
    		ymonth--;
    		if (ymonth <1){//해가 바뀐경우
    			ymonth = 12;
    			yyear--;
    		}
    	} 

		out.year = yyear;
		out.month = ymonth;
		
	}
	
	/**
	 * Day minFirstDay of a month always lies in that month's first week, so its WEEK_OF_YEAR is
	 * the first week's number. The time of day is left from the current moment, which does not
	 * change the week.
	 */
	public static void fillWeekOfMonthStart(int year, int month, YearWeek out){
		int firstDay = CrashReporter.getFirstDayOfWeek2();
		int minFirstDay = CrashReporter.getMinimalDaysInFirstWeek2();

	    Calendar monthCalendar = Calendar.getInstance();
	    monthCalendar.setMinimalDaysInFirstWeek(minFirstDay); 
	    monthCalendar.setFirstDayOfWeek(firstDay);
    	
	    monthCalendar.set(year, month-1, minFirstDay);//해당 달의 첫주에 속하는 날로 주차를 계산한다.
    	
	    int mweek = monthCalendar.get(Calendar.WEEK_OF_YEAR);
    	int myear = year;
    	
    	out.year = myear;
    	out.week = mweek;
	}
	
	/**
	 * firstWeek is the week holding day minFirstDay of this month. lastWeek is the week just
	 * before the one holding day minFirstDay of the next month. For December the next month is
	 * January of the following year, and stepping back seven days lands in December's own last
	 * week, such as 52.
	 */
	public static void fillWeekRange(int year, int month, WeekRange out){
		int firstDay = CrashReporter.getFirstDayOfWeek2();
		int minFirstDay = CrashReporter.getMinimalDaysInFirstWeek2();

	    
    	Calendar msCalendar = Calendar.getInstance();
    	msCalendar.setMinimalDaysInFirstWeek(minFirstDay); 
    	msCalendar.setFirstDayOfWeek(firstDay);
    	
    	msCalendar.set(year, month-1, minFirstDay);
    	
    	
    	int mfsWeek = msCalendar.get(Calendar.WEEK_OF_YEAR);
    	
    	int year2 = year;
    	int month2 = month+1;
    	if (month2 > 12){
    		month2 = 1;
    		year2++;
    	}
    	

    	Calendar meCalendar = Calendar.getInstance();
    	meCalendar.setMinimalDaysInFirstWeek(minFirstDay); 
    	meCalendar.setFirstDayOfWeek(firstDay);
    	
    	
    	
    	meCalendar.set(year2, month2-1, minFirstDay);
    	
    	
    	
    	
    	//다음 달의 첫주에서 한 주 전으로 움직여서 이번 달의 마지막 주를 구한다.
    	meCalendar.add(Calendar.DAY_OF_MONTH, -7);
    	
    	int mleWeek = (int)meCalendar.get(Calendar.WEEK_OF_YEAR);
		
		out.firstWeek = mfsWeek;
		out.lastWeek = mleWeek;

	}
	
	
}
