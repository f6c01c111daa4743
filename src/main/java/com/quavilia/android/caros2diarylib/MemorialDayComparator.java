/*
 * Orders event records for sorting. Md calendar entries come first, then entries whose ids are in
 * the caros range, each group sorted by title. The remaining entries are sorted by dateKind, then
 * by hidden, done and alarm flags. Entries of dateKind 3 are instead sorted by start time, with
 * titles breaking ties.
 */
package com.quavilia.android.caros2diarylib;

import com.quavilia.android.plannerbasedef.CalendarConfig;
import com.quavilia.android.plannerbasedef.EventRecord;

import java.util.Comparator;

final class MemorialDayComparator implements Comparator
{
  @Override
  public int compare( Object o1, Object o2 )
  {
    return compareDays( (EventRecord)o1, (EventRecord)o2 );
  }

  public int compareDays( EventRecord memo1, EventRecord memo2 )
  {
    // -1 stays when no branch sets it. So a lower dateKind, or for dateKind 3 an earlier
    // startTime, puts memo1 first.
    int result = -1;

    try
    {
      // Md calendar entries before all other memo.
      if ( CalendarConfig.isMdCalId( memo1.memo ) && !CalendarConfig.isMdCalId( memo2.memo ) )
      {
        // memo1 is first.
        result = -1;
      }
      else if ( !CalendarConfig.isMdCalId( memo1.memo ) && CalendarConfig.isMdCalId( memo2.memo ) )
      {
        // memo2 is first.
        result = 1;
      }
      else if ( CalendarConfig.isMdCalId( memo1.memo ) && CalendarConfig.isMdCalId( memo2.memo ) )
      {
        result = EventRecord.compareTitles( memo1.title, memo2.title );
      }
      // caros cal entries before the remaining memo.
      else if ( CalendarConfig.isCaCalIdInRange( memo1.memo ) && !CalendarConfig.isCaCalIdInRange( memo2.memo ) )
      {
        // memo1 is first.
        result = -1;
      }
      else if ( !CalendarConfig.isCaCalIdInRange( memo1.memo ) && CalendarConfig.isCaCalIdInRange( memo2.memo ) )
      {
        // memo2 is first.
        result = 1;
      }
      else if ( CalendarConfig.isCaCalIdInRange( memo1.memo ) && CalendarConfig.isCaCalIdInRange( memo2.memo ) )
      {
        result = EventRecord.compareTitles( memo1.title, memo2.title );
      }
      else if ( memo1.dateKind >= memo2.dateKind )
      {
        if( memo1.dateKind > memo2.dateKind )
        {
          result = 1;
        }
        else if ( memo1.dateKind == memo2.dateKind && memo1.dateKind != 3 )
        {
          // Tie-breaks in order: hidden first, then not done, then alarm on, and finally the
          // title.
          if ( memo1.hidden && !memo2.hidden )
          {
            result = -1;
          }
          else if ( !memo1.hidden && memo2.hidden )
          {
            result = 1;
          }
          else if ( !memo1.done && memo2.done )
          {
            result = -1;
          }
          else if ( memo1.done && !memo2.done )
          {
            result = 1;
          }
          else if ( memo1.alarmOn && !memo2.alarmOn )
          {
            result = -1;
          }
          else if ( !memo1.alarmOn && memo2.alarmOn )
          {
            result = 1;
          }
          else
          {
            result = EventRecord.compareTitles( memo1.title, memo2.title );
          }
        }
        // Date kind 3: order by start time.
        else if ( memo1.startTime > memo2.startTime )
        {
          result = 1;
        }
        else if ( memo1.startTime >= memo2.startTime )
        {
          result = EventRecord.compareTitles( memo1.title, memo2.title );
        }
      }
    }
    catch (Exception e)
    {
      e.getMessage();
      // The exception is rethrown unchanged, so a bad cast reaches the sort's caller.
      throw e;
    }
    return result;
  }
}
