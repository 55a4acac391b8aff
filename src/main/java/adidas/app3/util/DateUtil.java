/*
 * Converts between date strings and Date objects and formats times for display. Parsing goes
 * through getDateFromSDF, which logs a ParseException and returns null. Each method builds its own
 * SimpleDateFormat, so no formatter is shared between calls. The range helpers parse a start time,
 * add a duration in hours through getTimeForPlusHours and join two HH:mm strings.
 */
package adidas.app3.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

public class DateUtil {

    public static final Loger LOG = new Loger(DateUtil.class);

    private DateUtil() {
    }

    public static Date getDateFromString(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return getDateFromSDF(sdf, date);
    }

    /**
     * Returns null instead of throwing when the text does not match the pattern. Callers that pass
     * the result on need a non-null Date.
     */
    private static Date getDateFromSDF(SimpleDateFormat sdf, String date) {
        Date dateValue = null;
        try {
            dateValue = sdf.parse(date);
        } catch (ParseException e) {
            LOG.e(e);
        }
        return dateValue;
    }

    /**
     * A blank or non-positive duration gives only the start time. Otherwise a start of 14:00:00
     * with "1.5" gives "14:00 - 15:30". A non-numeric duration throws NumberFormatException.
     */
    public static String getTimeFromTo(String startDate, String durationHours) {
        String formatedTimeFromDate;

        Date startingDate = getTimeFromStringLong(startDate);
        if (StringUtils.isBlank(durationHours)) {
            formatedTimeFromDate = getFormatedTimeFromDate(startingDate);
        } else {
            double duration = Double.parseDouble(durationHours);

            if (duration > 0) {
                Date endDate = getTimeForPlusHours(startingDate, duration);
                formatedTimeFromDate = getFormatedTimeFromDate(startingDate) + " - " + getFormatedTimeFromDate(endDate);
            } else {
                formatedTimeFromDate = getFormatedTimeFromDate(startingDate);
            }
        }

        return formatedTimeFromDate;
    }

    /**
     * Unlike getTimeFromTo, the duration is always added, so a blank value throws
     * NumberFormatException and "0" gives "14:00 - 14:00".
     */
    public static String getTimeFromToShort(String startDate, String durationHours) {
        Date startingDate = getTimeFromShortString(startDate);
        Date endDate = getTimeForPlusHours(startingDate, Double.parseDouble(durationHours));
        return getFormatedTimeFromDate(startingDate) + " - " + getFormatedTimeFromDate(endDate);
    }

    public static Date getTimeForPlusHours(Date date, double hours) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // The cast truncates to whole minutes: 1.5 hours gives 90 and 0.999 gives 59. A negative
        // value moves the time back.
        int minutes = (int) (hours * 60);
        cal.add(Calendar.MINUTE, minutes);
        return cal.getTime();
    }

    public static String getFormatedTimeFromDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(date);
    }

    public static String getFormatedTimeNow() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(Calendar.getInstance().getTime());
    }

    public static String getFormatedTimeTodayMidnight() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // truncate zeroes every field below the day, so the result always ends in 00:00:00 in the
        // default time zone.
        return sdf.format(DateUtils.truncate(Calendar.getInstance(), Calendar.DAY_OF_MONTH).getTime());
    }

    public static Date getTimeFromStringLong(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return getDateFromSDF(sdf, date);
    }

    public static Date getTimeFromShortString(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return getDateFromSDF(sdf, date);
    }

    public static String getDayFromString(String date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(getDateFromString(date));

        // The day has no leading zero, so a day part of 05 gives "5".
        return "" + cal.get(Calendar.DAY_OF_MONTH);
    }

    public static String getMonthAndYearFromString(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/yyyy");
        return sdf.format(getDateFromString(date));
    }

    public static String getFormattedDateTimeFromStringTimestamp(String timestamp) {
        long timestampLong = Long.parseLong(timestamp);
        // The input counts seconds while Date expects milliseconds, hence the factor of 1000.
        // Non-numeric text throws NumberFormatException.
        Date date = new Date(timestampLong * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        return sdf.format(date);
    }
}
