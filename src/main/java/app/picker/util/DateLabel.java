package app.picker.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Turns a millisecond timestamp into a coarse group label, checked from narrowest to widest so the
 * first match wins.
 */
public class DateLabel {
    public static String getDateLabel(long time) {
        Calendar today = Calendar.getInstance();
        today.setTime(new Date());

        Calendar specifiedDay = Calendar.getInstance();
        specifiedDay.setTimeInMillis(time);

        // Order matters: a time today is also in this week and month, so day must be tested first.
        if (isSameDay(today, specifiedDay)) {
            return "今天";
        }
        // Week and month are checked independently, so a day in this week but in last month still
        // gets the week label.
        if (isSameWeek(today, specifiedDay)) {
            return "本周";
        }

        if (isSameMonth(today, specifiedDay)) {
            return "本月";
        }

        // Anything older than this month, or in the future, falls back to year and month in the
        // default locale, e.g. 2023/07.
        Date dateTime = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM");
        return format.format(dateTime);
    }

    /**

     * <p>Checks if two calendars represent the same day of the same year.</p>

     */

    public static boolean isSameDay(Calendar cal1, Calendar cal2) {

        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&

                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));

    }



    /**

     * <p>Checks if two calendars represent the same month.</p>

     *

     * @param cal1  the first calendar, not altered, not null

     * @param cal2  the second calendar, not altered, not null

     * @return true if they represent the same month of the same year

     */

    public static boolean isSameMonth(Calendar cal1, Calendar cal2) {

        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&

                cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH));

    }



    /**

     * <p>Checks if two calendars represent the same week.</p>

     *

     * @param cal1  the first calendar, not altered, not null

     * @param cal2  the second calendar, not altered, not null

     * @return true if they represent the same week of the same year

     */

    public static boolean isSameWeek(Calendar cal1, Calendar cal2) {

        // WEEK_OF_YEAR follows the default locale's first day of week. A week that spans New Year
        // belongs to one week year, so the week year is compared, not YEAR.
        return (weekYear(cal1) == weekYear(cal2) &&

                cal1.get(Calendar.WEEK_OF_YEAR) == cal2.get(Calendar.WEEK_OF_YEAR));

    }

    /**
     * The year that the calendar's WEEK_OF_YEAR belongs to (Calendar.getWeekYear needs API 24).
     */
    private static int weekYear(Calendar cal) {
        int year = cal.get(Calendar.YEAR);
        int week = cal.get(Calendar.WEEK_OF_YEAR);
        if (cal.get(Calendar.MONTH) == Calendar.JANUARY) {
            return week >= 52 ? year - 1 : year;
        }
        return week == 1 ? year + 1 : year;
    }
}
