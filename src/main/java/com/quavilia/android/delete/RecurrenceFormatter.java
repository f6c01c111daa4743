/*
 * Turns a RecurrenceRule into display strings built from localized resources. describeRule and
 * describeRuleAlt produce a full sentence from the rule's frequency, interval, weekday flags and
 * anchor date, and return null when nothing fits. intervalLabel and weeklyIntervalLabel produce
 * shorter interval labels. Weekday flags are turned into day names by dayName, which converts each
 * flag to a Calendar day through dayNumber. All methods are static and keep no state.
 */
package com.quavilia.android.delete;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.util.Calendar;

import com.quavilia.android.calendar.DateLabelFormatter;
import com.quavilia.android.recurrence.RecurrenceRule;
import com.quavilia.android.caros2diarylib.ArrayResIds;
import com.quavilia.android.caros2diarylib.StringResourceIds;

/**
 * Frequency codes 4 to 7 are read as daily, weekly, monthly and yearly; any other code falls
 * through every switch and leaves the result null.
 */
public class RecurrenceFormatter {

	/**
	 * Generates a human-readable string that describes a recurrence rule.
	 * Returns null for a rule it can't describe.
	 */
	public static String describeRule(Context context, RecurrenceRule rule) {
		String desc = null;
		Resources r = context.getResources();

		// Only one branch of this switch assigns desc, so an unmatched frequency returns the
		// initial null.
		switch (rule.frequency) {
		case 4: // daily
			// The daily text ignores interval, so a rule every 3 days is described the same as
			// every day.
			desc = r.getString(StringResourceIds.daily);
			break;
		case 5: // weekly

			// special case for every weekday
			if (rule.isWeekdaysOnly()) {
				// An interval below 2 covers both 0 and 1 and is treated as every week; 2 gets its
				// own wording, and 3 or more is formatted as an ordinal.
				if (rule.interval < 2) {
					desc = r.getString(StringResourceIds.every_weekday);
				} else if (rule.interval == 2) {
					desc = r.getString(StringResourceIds.every_other_weekday);
				} else {
					desc = String.format(r.getString(StringResourceIds.every_interval_weekday_format), 
							DateLabelFormatter.formatOrdinal(r, rule.interval));
				}

			} else {
				StringBuilder dayText = new StringBuilder();
				// Joins the flagged days with commas and no trailing comma. For example,
				// weekdayCount 3 with Monday, Wednesday and Friday flags loops i = 0 and 1 to give
				// "Monday,Wednesday,", then appends index 2 to give "Monday,Wednesday,Friday".
				int remaining = rule.weekdayCount - 1;

				if (remaining >= 0) {
					for (int i = 0; i < remaining; i++) {
						// Each entry must be one of the seven single-day flags, or dayNumber
						// throws IllegalArgumentException.
						dayText.append(dayName(rule.weekdayMasks[i]));
						dayText.append(",");
					}

					dayText.append(dayName(rule.weekdayMasks[remaining]));

					if (rule.interval < 2) {
						desc = String.format(r.getString(StringResourceIds.weekly_format), 
								dayText.toString());
					} else if (rule.interval == 2) {
						desc = String.format(r.getString(StringResourceIds.every_other_weekly_format), 
								dayText.toString());
					} else {
						desc = String.format(r.getString(StringResourceIds.every_interval_weekly_format), 
								rule.interval, dayText.toString());
					}
				} else if (rule.anchor == null) {
					desc = null;
				} else {
					// Converts the anchor's weekDay to the same flag form used in weekdayMasks so
					// that dayName can read it.
					int day = RecurrenceRule.weekdayMask(rule.anchor.weekDay);
					if (rule.interval < 2) {
						desc = String.format(r.getString(StringResourceIds.weekly_format), 
							dayName(day));
					} else if (rule.interval == 2) {
						desc = String.format(r.getString(StringResourceIds.every_other_weekly_format), 
							dayName(day));
					} else {
						desc = String.format(r.getString(StringResourceIds.every_interval_weekly_format), 
								rule.interval, dayName(day));
					}
				}
			}
			break;
		case 6: // monthly
			// Builds medium-length day names indexed 0 = Sunday to 6 = Saturday, so anchor.weekDay
			// is used directly as the index.
			int base = Calendar.SUNDAY;
			String[] days = { DateUtils.getDayOfWeekString(base+0, DateUtils.LENGTH_MEDIUM), 
					DateUtils.getDayOfWeekString(base+1, DateUtils.LENGTH_MEDIUM), 
					DateUtils.getDayOfWeekString(base+2, DateUtils.LENGTH_MEDIUM), 
					DateUtils.getDayOfWeekString(base+3, DateUtils.LENGTH_MEDIUM), 
					DateUtils.getDayOfWeekString(base+4, DateUtils.LENGTH_MEDIUM), 
					DateUtils.getDayOfWeekString(base+5, DateUtils.LENGTH_MEDIUM), 
					DateUtils.getDayOfWeekString(base+6, DateUtils.LENGTH_MEDIUM) };
			// Ordinal labels are indexed by the week of the month in which the anchor day falls.
			String[] ordinal = r.getStringArray(ArrayResIds.ordinal_labels);

			// case for 1st sunday, 3rd tuesday
			if (rule.weekdayCount > 0 && rule.monthDayCount == 0) {
				// The week index is (monthDay - 1) / 7. For example, day 15 gives 14 / 7 = 2, the
				// third label, and day 7 gives 0, the first. Both the weekday branch and the
				// month-day branch need a non-null anchor.
				desc = String.format(r.getString(StringResourceIds.monthly_on_day_count), 
						ordinal[(rule.anchor.monthDay - 1) / 7],
						days[rule.anchor.weekDay]);

			} else if (rule.weekdayCount == 0 && rule.monthDayCount > 0) {
				// case for 1st,15th

				desc = String.format(r.getString(StringResourceIds.monthly_on_day), 
						rule.anchor.monthDay);
			} else {
				// Rules mixing weekday and month-day entries, or having neither, get the plain
				// monthly text.
				desc = r.getString(StringResourceIds.monthly);
			}

			break;
		case 7: // yearly
			// The anchor is converted to epoch milliseconds and formatted as a date, with the
			// 24-hour flag added only when the device uses 24-hour time.
			long dtstart = rule.anchor
					.toMillis(false);

			desc = String.format(r.getString(StringResourceIds.yearly), 
					DateUtils.formatDateTime(context, dtstart, DateFormat.is24HourFormat(context) ? DateUtils.FORMAT_24HOUR : 0));
			break;
		}

		return desc;
	}

	/**
	 * Produces the same description as {@link #describeRule}.
	 */
	public static String describeRuleAlt(Context context, RecurrenceRule rule) {
		// Repeats describeRule branch for branch; a change to one has to be copied to the other to
		// keep their output equal.
		String desc = null;
		Resources r = context.getResources();

		switch (rule.frequency) {
		case 4: // daily
			desc = r.getString(StringResourceIds.daily);
			break;
		case 5: // weekly

			// special case for every weekday
			if (rule.isWeekdaysOnly()) {
				if (rule.interval < 2) {
					desc = r.getString(StringResourceIds.every_weekday);
				} else if (rule.interval == 2) {
					desc = r.getString(StringResourceIds.every_other_weekday);
				} else {
					desc = String.format(r.getString(StringResourceIds.every_interval_weekday_format), 
							DateLabelFormatter.formatOrdinal(r, rule.interval));
				}

			} else {
				StringBuilder dayText = new StringBuilder();
				int remaining = rule.weekdayCount - 1;

				if (remaining >= 0) {
					for (int i = 0; i < remaining; i++) {
						dayText.append(dayName(rule.weekdayMasks[i]));
						dayText.append(",");
					}

					dayText.append(dayName(rule.weekdayMasks[remaining]));

					if (rule.interval < 2) {
						desc = String.format(r.getString(StringResourceIds.weekly_format), 
								dayText.toString());
					} else if (rule.interval == 2) {
						desc = String.format(r.getString(StringResourceIds.every_other_weekly_format), 
								dayText.toString());
					} else {
						desc = String.format(r.getString(StringResourceIds.every_interval_weekly_format), 
								rule.interval, dayText.toString());
					}
				} else if (rule.anchor == null) {
					desc = null;
				} else {
					int day = RecurrenceRule.weekdayMask(rule.anchor.weekDay);
					if (rule.interval < 2) {
						desc = String.format(r.getString(StringResourceIds.weekly_format), 
							dayName(day));
					} else if (rule.interval == 2) {
						desc = String.format(r.getString(StringResourceIds.every_other_weekly_format), 
							dayName(day));
					} else {
						desc = String.format(r.getString(StringResourceIds.every_interval_weekly_format), 
								rule.interval, dayName(day));
					}
				}
			}
			break;
		case 6: // monthly
			int base = Calendar.SUNDAY;
			String[] days = { DateUtils.getDayOfWeekString(base+0, DateUtils.LENGTH_MEDIUM), 
					DateUtils.getDayOfWeekString(base+1, DateUtils.LENGTH_MEDIUM), 
					DateUtils.getDayOfWeekString(base+2, DateUtils.LENGTH_MEDIUM), 
					DateUtils.getDayOfWeekString(base+3, DateUtils.LENGTH_MEDIUM), 
					DateUtils.getDayOfWeekString(base+4, DateUtils.LENGTH_MEDIUM), 
					DateUtils.getDayOfWeekString(base+5, DateUtils.LENGTH_MEDIUM), 
					DateUtils.getDayOfWeekString(base+6, DateUtils.LENGTH_MEDIUM) };
			String[] ordinal = r.getStringArray(ArrayResIds.ordinal_labels);

			// case for 1st sunday, 3rd tuesday
			if (rule.weekdayCount > 0 && rule.monthDayCount == 0) {
				desc = String.format(r.getString(StringResourceIds.monthly_on_day_count), 
						ordinal[(rule.anchor.monthDay - 1) / 7],
						days[rule.anchor.weekDay]);

			} else if (rule.weekdayCount == 0 && rule.monthDayCount > 0) {
				// case for 1st,15th

				desc = String.format(r.getString(StringResourceIds.monthly_on_day), 
						rule.anchor.monthDay);
			} else {
				desc = r.getString(StringResourceIds.monthly);
			}

			break;
		case 7: // yearly
			long dtstart = rule.anchor
					.toMillis(false);

			desc = String.format(r.getString(StringResourceIds.yearly), 
					DateUtils.formatDateTime(context, dtstart, DateFormat.is24HourFormat(context) ? DateUtils.FORMAT_24HOUR : 0));
			break;
		}

		return desc;
	}

	/**
	 * Returns the monthly interval label.
	 */
	public static String intervalLabel(Resources r, RecurrenceRule rule) {
		String label = null;
		switch (rule.frequency) {
		case 7: // yearly
			// Yearly rules show the first listed month number, or 0 when there is no month list.
			if (rule.monthNumbers != null) {
				label = String.format(r.getString(StringResourceIds.monthly_yearly_xmonth), 
						Integer.toString(rule.monthNumbers[0]));
			} else {
				label = String.format(r.getString(StringResourceIds.monthly_yearly_xmonth), 
						Integer.toString(0));
			}
			break;
		case 6: // monthly
			// Monthly rules with interval 0 get the "every month" text; any other value, including
			// 1, goes into the numbered format.
			if (rule.interval == 0) {
				label = r.getString(StringResourceIds.monthly_every_month);
			} else {
				label = String.format(r.getString(StringResourceIds.monthly_every_xmonth), 
						Integer.toString(rule.interval));
			}
			break;
		}
		return label;
	}

	/**
	 * Returns the weekly interval label.
	 */
	public static String weeklyIntervalLabel(Resources r, RecurrenceRule rule) {
		String label = null;
		switch (rule.frequency) {
		case 7: // yearly
			// Yearly and monthly rules both read weekNumbers[0], so they need a non-null,
			// non-empty weekNumbers array.
			label = String.format(r.getString(StringResourceIds.weekly_yearly_xweek), 
					Integer.toString(rule.weekNumbers[0]));
			break;
		case 6: // monthly
			label = String.format(r.getString(StringResourceIds.weekly_monthly_xweek), 
					Integer.toString(rule.weekNumbers[0]));
			break;
		case 5: // weekly
			// As with the monthly label, only interval 0 gets the plain "every week" text.
			if (rule.interval == 0) {
				label = r.getString(StringResourceIds.weekly_every_week);
			} else {
				label = String.format(r.getString(StringResourceIds.weekly_every_xweek), 
						Integer.toString(rule.interval));
			}
			break;
		}
		return label;
	}

	/**
	 * Returns a day of the week string name.
	 */
	private static String dayName(int day) {
		// Uses long day names, unlike the medium names built for the monthly case.
		return DateUtils.getDayOfWeekString(dayNumber(day), DateUtils.LENGTH_LONG);
	}

	// maps a weekday bit flag (Sunday = 0x10000 ... Saturday = 0x400000) to a Calendar day
	private static int dayNumber(int day) {
		// Each case is a single bit, each one a doubling of the one before: 65536 is 0x10000 for
		// Sunday, up to 4194304, which is 0x400000 for Saturday.
		switch (day) {
		case 65536:
			return Calendar.SUNDAY;
		case 131072:
			return Calendar.MONDAY;
		case 262144:
			return Calendar.TUESDAY;
		case 524288:
			return Calendar.WEDNESDAY;
		case 1048576:
			return Calendar.THURSDAY;
		case 2097152:
			return Calendar.FRIDAY;
		case 4194304:
			return Calendar.SATURDAY;
		default:
			// Combined flags such as Monday plus Tuesday, or a zero value, land here rather than
			// being split into separate days.
			throw new IllegalArgumentException("bad day argument: " + day);
		}
	}
}
