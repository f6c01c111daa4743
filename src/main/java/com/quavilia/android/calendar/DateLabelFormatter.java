/*
 * Builds the user-visible text for dates, months, weeks, recurrences and ordinals. It picks Korean
 * or English wording from the resource configuration's language. Month names, weekday names and
 * date patterns come from the JVM default locale through java.text. Month parameters are 1-based
 * and are turned into GregorianCalendar's 0-based months inside the methods; weekday parameters
 * are Calendar DAY_OF_WEEK values that index DateFormatSymbols arrays. The ...Highlight methods
 * return a two-element array: the main label first, then a badge line in which selection text
 * replaces today or this-period text. isMonthFirstOrder decides whether month or year leads in
 * combined labels, and the class holds no state beyond two constant ordinal-word tables.
 */
package com.quavilia.android.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.format.DateFormat;

import com.quavilia.android.cache.WeekCalendarUtils;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateLabelFormatter {
	// Short weekday name followed by the short locale date, e.g. "Mon, 1/2/15"
	public static String formatNthWeekdayDate(Context context, Resources resources, int dayOfWeek, int day, int month, int year) {
		// Month arrives 1-based while GregorianCalendar wants 0-based, so month 3 becomes 2
		// (March); 0 or below is clamped to January instead of letting the lenient calendar roll
		// into the previous year.
		int monthNumber = month - 1;
		if (monthNumber < 0)
			monthNumber = 0;
		
		String[] daysOfWeek = shortWeekdayNames(resources);
	    Date  date = (new GregorianCalendar(year, monthNumber, day)).getTime();

		java.text.DateFormat dateFormat = java.text.DateFormat.getDateInstance(
				java.text.DateFormat.SHORT
				);

		// Any spaces in the locale's SHORT pattern are stripped so the date stays compact beside
		// the weekday.
		String month_ = dateFormat.format(date).replace(" ", "");
		// dayOfWeek indexes the short-weekday array by Calendar constants (SUNDAY = 1 to SATURDAY
		// = 7); a value at or past the array's end falls back to index 0.
		if (dayOfWeek >= daysOfWeek.length)
			dayOfWeek = 0;
		
		return String.format("%s, %s", daysOfWeek[dayOfWeek], month_);
	}
	
	public static String formatYearMonth(Context context, Resources resources, int year, int month) {
		// With year 2015 and month 3 in a month-first locale this gives "March 2015"; in
		// year-first order the year text leads, and in Korean that text carries the year resource
		// string.
		if (isMonthFirstOrder(context))
			return String.format("%s %s" ,fullMonthName(resources, month), formatYearNumber(context, resources, year));
		else {
			String monthStr = fullMonthName(resources, month);
			return  String.format("%s %s", formatYearNumber(context, resources, year), monthStr);
		}
	}

	/**
	 * Same ordering rule as formatYearMonth, but with the abbreviated name from shortMonthName.
	 */
	public static String formatYearShortMonth(Context context, Resources resources, int year, int month) {
		if (isMonthFirstOrder(context))
			return String.format("%s %s" ,shortMonthName(resources, month), formatYearNumber(context, resources, year));
		else {
			String monthStr = shortMonthName(resources, month);
			return  String.format("%s %s", formatYearNumber(context, resources, year), monthStr);
		}
	}

	/**
	 * Element 0 is the month label and element 1 the badge; when both flags are true the
	 * selected-month text wins because it is assigned last, and with neither flag the badge stays
	 * empty.
	 */
	public static String[] formatYearMonthHighlight(Context context, Resources resources, int year, int month, boolean isthisMonth, boolean isSelected) {
		String[] stringarray = new String[] {"", ""};

		stringarray[0] = formatYearMonth(context, resources, year, month);
		if (isthisMonth)
			stringarray[1] = resources.getString(StringIds.base_string_thismonth);

		if (isSelected) 
			stringarray[1] = resources.getString(StringIds.base_string_selectedmonth);

		return stringarray;
	}

	/**
	 * Same badge rules as formatYearMonthHighlight, over the abbreviated-month label.
	 */
	public static String[] formatYearShortMonthHighlight(Context context, Resources resources, int year, int month, boolean isthisMonth, boolean isSelected) {
		String[] stringarray = new String[] {"", ""};

		stringarray[0] = formatYearShortMonth(context, resources, year, month);

		if (isthisMonth)
			stringarray[1] = resources.getString(StringIds.base_string_thismonth);

		if (isSelected) 
			stringarray[1] = resources.getString(StringIds.base_string_selectedmonth);

		return stringarray;
	}

	/**
	 * For the current week only the week number is returned; otherwise the year is appended or
	 * prefixed according to isMonthFirstOrder, so week 3 of 2015 in English gives "3rd", the week
	 * resource string, then "2015", joined by spaces.
	 */
	public static String formatWeekLabel(Context context, Resources resources, int year, int week, boolean isNowWeek) {
		String  weekstr = "";
		boolean isMonthFirst = isMonthFirstOrder(context);

		weekstr = formatWeekNumber(context, resources, week);
		String yearstr = formatYearNumber(context, resources, year);

		if (!isNowWeek) {
			if (isMonthFirst)
				weekstr += " " + yearstr;
			else
				weekstr = yearstr + " " + weekstr;
		}

		return weekstr;
	}


	public static String[] formatWeekRangeHighlight(Context context, int year, int week, boolean isthisweek, boolean isSelected, boolean isNowWeek) {
		Resources resources = context.getResources();
		String[] stringarray = new String[] {"", ""};

		stringarray[0] = formatWeekLabel(context, resources, year, week, isNowWeek);

		// The badge gets a trailing ", " so the range appended below follows it; a selected week
		// replaces the this-week text rather than joining it.
		if (isthisweek) {
			stringarray[1] = resources.getString(StringIds.base_string_thisweek);
			stringarray[1] += ", ";
		}
		if (isSelected) {
			stringarray[1] = resources.getString(StringIds.base_string_selectedweek);
			stringarray[1] += ", ";
		}

		// The returned instance is discarded; the call is made only for what getInstance does
		// before the week calendar is computed.
		PlannerDataManager.getInstance(context.getApplicationContext());
		Calendar cal = WeekCalendarUtils.getWeekCalendar(year, week);
		java.text.DateFormat dateFormat = java.text.DateFormat.getDateInstance(
				java.text.DateFormat.SHORT
				);

		// The start must be formatted before cal is advanced below, because add mutates the same
		// Calendar.
		String start =dateFormat.format(cal.getTime()).replace(" ", "");
		// Adding six days gives a seven-day inclusive range, so a range that starts on the 5th
		// ends on the 11th.
		cal.add(Calendar.DAY_OF_MONTH, 6);

		String rangestr = String.format("%s ~ %s", start, dateFormat.format(cal.getTime()).replace(" ", ""));
		// With neither flag set, element 1 holds only the range.
		stringarray[1] += rangestr;

		return stringarray;
	}

	

	/**
	 * Index 0 is a placeholder so ordinal n maps to entry n; ordinalWord reads only indexes 1
	 * through 10.
	 */
	static private final String[] ORDINAL_WORDS_EN = {"",
		"First", "Second", "Third", "Fourth", "Fifth",
		"Sixth", "Seventh", "Eighth", "Ninth", "Tenth"};

	static private final String[] ORDINAL_WORDS_KO = {"",
		"첫번째", "두번째", "세번째", "네번째", "다섯번째",
		"여섯번째", "일곱번째", "여덟번째", "아홉번째", "열번째"};

	/**
	 * Korean output is the number plus a counter suffix, so 2 gives "2번째"; other languages go
	 * through numberWithSuffix, so 2 gives "2nd".
	 */
	public static String formatOrdinal(Resources resources, int ordinal_) {
		String locale = resources.getConfiguration().locale.getLanguage();
		if (locale.equals(Locale.KOREAN.getLanguage())) {
			return String.format("%d번째", ordinal_);
		} else {
			return numberWithSuffix(resources, ordinal_);
		}
	}

	public static String ordinalWord(Resources resources, int ordinal_) {
		String[] words = ordinalWords(resources);
		// Values outside 1..10 return an empty string instead of indexing past the tables.
		if (ordinal_ < 1 || ordinal_ > 10)
			return "";
		else 
			return words[ordinal_];
	}

	/**
	 * The shared static array itself is returned, so callers must not modify it.
	 */
	public static String[] ordinalWords(Resources resources) {
		String locale = resources.getConfiguration().locale.getLanguage();

		if (locale.equals(Locale.KOREAN.getLanguage())) {
			return ORDINAL_WORDS_KO;
		} else {
			return ORDINAL_WORDS_EN;
		}
	}

	public static String lastWeekLabel(Resources resources) {
		String locale = resources.getConfiguration().locale.getLanguage();
		if (locale.equals(Locale.KOREAN.getLanguage())) {
			return "마지막주";
		} else {
			return "Last Week";
		}
	}

	public static String numberWithSuffix(Resources resources, int ordinal_) {
		String locale = resources.getConfiguration().locale.getLanguage();
		// Korean gets the bare number; callers such as formatWeekNumber add their own counter
		// text.
		if (locale.equals(Locale.KOREAN.getLanguage())) {
			return Integer.toString(ordinal_);		
		} else {
			return (Integer.toString(ordinal_)+ englishOrdinalSuffix(ordinal_));
		}
	}

	public static String englishOrdinalSuffix(int n) {
		String suffix = "th";

		// 11, 12 and 13 keep "th"; other numbers take their suffix from the last digit, so 21
		// gives "st", 22 "nd", 23 "rd" and 24 "th".
		if (n < 11 || n > 13) {
			switch (n % 10)
			{
			case 1: suffix = "st"; break;
			case 2: suffix = "nd"; break;
			case 3: suffix = "rd"; break;
			}
		}

		return suffix;
	}

	public static String formatShortDate(Resources resources, int day, int month, int year, int dayOfWeek) {
		int monthNumber = month - 1;
	    // The Date falls at local midnight and is printed in the FULL style of the default locale
	    // and time zone.
	    Date  date = (new GregorianCalendar(year, monthNumber, day)).getTime();

	    java.text.DateFormat dateFormat = java.text.DateFormat.getDateInstance(
	            java.text.DateFormat.FULL);

	    return dateFormat.format(date);
	}

	public static String[] formatDateHighlight(Resources resources,  int day, int month, int year,  int dayOfWeek, boolean isToday, boolean isSelected) {
		String[] stringarray = new String[] {"", ""};

		stringarray[0] = formatShortDate(resources, day, month, year, dayOfWeek);

		// Same badge rule as the other highlight methods: selected text overrides today text.
		if (isToday)
			stringarray[1] = resources.getString(StringIds.base_string_today);
		if (isSelected)
			stringarray[1] = resources.getString(StringIds.base_string_selected);

		return stringarray;
	}

	public static String formatDateTime(Resources resources, long startTime, boolean isAllDay) {
		TimeZone tz = TimeZone.getTimeZone("UTC"), _tz = tz;
		String dateString = "";
		String weekDayString = "";

		// All-day values are read in UTC for both the weekday lookup and the formatted date, so
		// the two agree and the shown day does not depend on the device's time zone.
		if (isAllDay) {
    		Calendar calendar = new GregorianCalendar(tz);
    		calendar.setTimeInMillis(startTime);
    		// DAY_OF_WEEK is 1-based, which matches the layout of the weekday array that
    		// weekdayName indexes.
    		weekDayString = weekdayName(resources, calendar.get(Calendar.DAY_OF_WEEK));

    		java.text.DateFormat dateFormat = java.text.DateFormat.getDateInstance(
    	        java.text.DateFormat.MEDIUM);
    		dateFormat.setTimeZone(_tz);
    		
    		dateString = dateFormat.format(calendar.getTime());
        	
    		dateString = weekDayString + ", " + dateString;
    		// Only all-day entries get the all-day resource text; timed entries instead carry a
    		// SHORT time from the date-time format.
    		dateString += ", " + resources.getString(StringIds.date_all_day_string);
        } else {
    		// Timed values use the default time zone for both the weekday and the formatted date
    		// and time.
    		Calendar calendar = new GregorianCalendar();
    		calendar.setTimeInMillis(startTime);
    		weekDayString = weekdayName(resources, calendar.get(Calendar.DAY_OF_WEEK));

    		java.text.DateFormat dateFormat = java.text.DateFormat.getDateTimeInstance(
    		        java.text.DateFormat.MEDIUM, java.text.DateFormat.SHORT);
    		
    		dateString = dateFormat.format(new Date(startTime));

    		dateString = weekDayString + ", " + dateString;
        }

		return dateString;
	}
	
	// each: 0 = yearly, 1 = monthly, anything else = a single date
	public static String   formatYearlyRecurrence(Resources resources, int year, int month, int day, int each, boolean isEndOfMonth) {
		// Korean keeps numeric months, other languages spell the month out, and isEndOfMonth swaps
		// the day for last-day wording. In an English locale with 2015, 3, 14: each 0 gives "Every
		// Year 14 March since 2015", each 1 gives "Every Month 14 since 2015 March", any other
		// value "14 March 2015".
		String locale = resources.getConfiguration().locale.getLanguage();
		String  dateString = "";
		
		if (locale.equals(Locale.KOREAN.getLanguage())) {
			if (isEndOfMonth) {
				switch (each) {
				case 0:
					dateString = String.format("%d년부터 매년 %d월 말일", year, month);
					break;
					
				case 1:
					dateString = String.format("%d년 %d월부터 매월 말일", year, month);
					break;
					
				default:
					dateString = String.format("%d년 %d월 말일", year, month);
					break;
				}
				
			} else {
				switch (each) {
				case 0:
					dateString = String.format("%d년부터 매년 %d월 %d일", year, month, day);
					break;
					
				case 1:
					dateString = String.format("%d년 %d월부터 매월 %d일", year, month, day);
					break;
					
				default:
					dateString = String.format("%d년 %d월 %d일", year, month, day);
					break;
				}
			}
		} else {
			String month_ = fullMonthName(resources, month);
			if (isEndOfMonth) {
				switch (each) {
				case 0:
					dateString = String.format("Every Year, last Day %s since %d", month_, year);
					break;
					
				case 1:
					dateString = String.format("Every Month, last Day since %d %s", year, month_);
					break;
					
				default:
					dateString = String.format("last Day %s %d", month_, year);
					break;
				}
				
			} else {
				switch (each) {
				case 0:
					dateString = String.format("Every Year %d %s since %d", day, month_, year);
					break;
					
				case 1:
					dateString = String.format("Every Month %d since %d %s", day, year, month_);
					break;
					
				default:
					dateString = String.format("%d %s %d", day, month_, year);
					break;
				}
			}
		}

		return dateString;
	}

	// each: 0 = yearly, 1 = monthly, anything else = a single month
	public static String formatWeekRecurrence(Resources resources, int year, int month, int std_weekOfMonth, int dayOfWeek, int each, boolean isLast) {
		// dayOfWeek is a Calendar constant from 1 to 7 and std_weekOfMonth an ordinal from 1 to
		// 10; isLast replaces the ordinal with the last-week label. In English with 2015, month 5,
		// week 2, Tuesday and each 1 the result is "Every Month Second week Tuesday since May
		// 2015".
		String  locale_ = resources.getConfiguration().locale.getLanguage();
		String  dateString = "";

		if (locale_.equals(Locale.KOREAN.getLanguage())) {
			String week_ = "";
			
			String dayOfWeekStr_ = weekdayNameOneBased(resources, dayOfWeek);
			
			if (isLast) {
				week_ = lastWeekLabel(resources);
			} else {
				week_ = ordinalWord(resources, std_weekOfMonth) + "주";
			}
			
			switch (each) {
				case 0:
					dateString = String.format("%d년부터 매년 %d월 %s %s", year, month, week_, dayOfWeekStr_);
					break;
					
				case 1:
					dateString = String.format("%d년 %d월부터 매월 %s %s", year, month, week_, dayOfWeekStr_);
					break;
					
				default:
					dateString = String.format("%d년 %d월 %s %s", year, month, week_, dayOfWeekStr_);
					break;
			}
		} else {
			String week_ = "";
			String dayOfWeekStr_ = weekdayNameOneBased(resources, dayOfWeek);
			String month_ = fullMonthName(resources, month);
			
			if (isLast) {
				week_ = lastWeekLabel(resources);
			} else {
				week_ = ordinalWord(resources, std_weekOfMonth) + " week";
			}
			
			switch (each) {
				case 0:
					dateString = String.format("Every Year %s %s %s since %d", week_, dayOfWeekStr_, month_, year);
					break;
					
				case 1:
					dateString = String.format("Every Month %s %s since %s %d", week_, dayOfWeekStr_, month_, year);
					break;
					
				default:
					dateString = String.format("%s %s %s %d", week_, dayOfWeekStr_, month_, year);
					break;
			}
		}

		return dateString;
	}
	
	private static String formatWeekNumber(Context context, Resources resources, int week_) {
		String  locale = resources.getConfiguration().locale.getLanguage();

		// Korean joins the number and the week string with no space and English with one, so week
		// 1 gives "1st" followed by the week resource string.
		if (locale.equals(Locale.KOREAN.getLanguage())) {
			return numberWithSuffix(resources, week_) + resources.getString(StringIds.base_string_week) ;
		} else {

			return numberWithSuffix(resources, week_) + " " + resources.getString(StringIds.base_string_week);
		}
	}

	private static String formatYearNumber(Context context, Resources resources, int year) {
		String  locale = resources.getConfiguration().locale.getLanguage();

		// Only Korean appends the year resource string; elsewhere the year is the bare number.
		if (locale.equals(Locale.KOREAN.getLanguage())) {
			return Integer.toString(year) + resources.getString(StringIds.base_string_year);
		} else {
			return Integer.toString(year);
		}
	}

	public static String   fullMonthName(Resources resources, int month) {
		String month_ = "";
		int monthNumber = month - 1;

		// A month outside 1..12 yields an empty string.
		if (month < 1 || month > 12)
			return "";
		
		SimpleDateFormat sdf = new SimpleDateFormat("MMMM");
	    // The fixed year and day 1 only build a Date inside the requested month; the MMMM pattern
	    // takes the default locale, not resources.
	    Date  date = (new GregorianCalendar(2015, monthNumber, 1)).getTime();

		month_ = sdf.format(date);

		return month_;
	}

	public static String[] shortWeekdayNames(Resources resources) {
		// The array is indexed by Calendar day constants, so index 0 is not a weekday.
		DateFormatSymbols dfs = new DateFormatSymbols();
		String[] daysOfWeek = dfs.getShortWeekdays();
		return daysOfWeek;
	}

	public static String[] weekdayNames(Resources resources) {
		DateFormatSymbols dfs = new DateFormatSymbols();
		String[] daysOfWeek = dfs.getWeekdays();
		return daysOfWeek;
	}

	public static String weekdayName(Resources resources, int dayOfWeek_) {
		DateFormatSymbols dfs = new DateFormatSymbols();
		String[] daysOfWeek = dfs.getWeekdays();
		// Negative or too-large values fall back to index 0 instead of throwing.
		if (dayOfWeek_ < 0 || dayOfWeek_ >= daysOfWeek.length)
			dayOfWeek_ = 0;
		return daysOfWeek[dayOfWeek_];
	}
	
	// True when the locale's date order puts the month before the year
	public static boolean isMonthFirstOrder(Context context) {
		// The default is month first; it stays true if the order has neither 'M' nor 'y', or if
		// both lookups fail.
		boolean bMonthFirst = true;
		try {
			char[] dateFormatOrder = DateFormat.getDateFormatOrder(context);
            // The first 'M' or 'y' met decides and 'd' is skipped, so the order d, M, y gives true
            // and y, M, d gives false.
            for (char c: dateFormatOrder) {
                if (c == 'M') {
                	bMonthFirst = true;
                	break;
                }
                if (c == 'y') {
                	bMonthFirst = false;
                	break;
                }
            }
		} catch (Exception e01) {
			try {
				// This fallback runs only on API 18 and later, where getBestDateTimePattern
				// exists, and compares where M and y first appear in the best month-year pattern.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					String pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMM yyyy");
					
					if (pattern.indexOf('M') <= pattern.indexOf('y'))
						bMonthFirst = true;
					else
						bMonthFirst = false;
				}
			} catch (Exception e02) {
				// When the fallback also fails, the first failure, from getDateFormatOrder, is the
				// one logged.
				AppUtils.logError(context, e01, String.format("Exception %s", "DateFormet 02"));
			}
		}
		return bMonthFirst;
	}

	/**
	 * Same contract as fullMonthName, using the abbreviated MMM pattern.
	 */
	public static String shortMonthName(Resources resources, int month) {
		String month_ = "";
		int monthNumber = month - 1;

		if (month < 1 || month > 12)
			return "";
		
		SimpleDateFormat sdf = new SimpleDateFormat("MMM");
	    Date  date = (new GregorianCalendar(2015, monthNumber, 1)).getTime();

		month_ = sdf.format(date);

		return month_;
	}
	
	public static String weekdayNameOneBased(Resources resources, int dayOfWeek_) {
		DateFormatSymbols dfs = new DateFormatSymbols();
		String[] daysOfWeek = dfs.getWeekdays();
		// Unlike weekdayName, out-of-range input returns an empty string; valid input runs from
		// Calendar.SUNDAY (1) to SATURDAY (7).
		if (dayOfWeek_ < 1 || dayOfWeek_ > 7)
			return "";
		return daysOfWeek[dayOfWeek_];
	}
}
