package ch.e2e.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

/**
 * Conversion of dates from and to ISO 8601, e.g. "2010-03-04T12:34:56.789+01:00".
 */
public class CalendarUtilities
  {
    private static final String ISO8601_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

    private CalendarUtilities()
      {
      }

    /**
     * Accepts the zone as "Z", "+01", "+0100" or "+01:00"; the milliseconds may be left out.
     */
    public static Date parseISO8601(String text) throws ParseException
      {
        // the zone is brought to "+01:00", and missing milliseconds to ".000"
        String date = text.replaceFirst("([+-]\\d\\d)(\\d\\d)$", "$1:$2").replaceFirst("([+-]\\d\\d)$", "$1:00");
        date = date.replaceFirst("(T\\d\\d:\\d\\d:\\d\\d)(?=[Z+-])", "$1.000");
        SimpleDateFormat format = new SimpleDateFormat(ISO8601_PATTERN);
        format.setLenient(false);
        return format.parse(date);
      }

    public static String toISO8601(Date date)
      {
        return new SimpleDateFormat(ISO8601_PATTERN).format(date);
      }

    /**
     * The number of calendar days (in the default time zone) from start to end.
     */
    public static long getDayDifference(Date end, Date start)
      {
        ZoneId zone = ZoneId.systemDefault();
        return ChronoUnit.DAYS.between(start.toInstant().atZone(zone).toLocalDate(), end.toInstant().atZone(zone).toLocalDate());
      }
  }
