package ch.e2e.builder.base.util;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.time.temporal.TemporalAccessor;

/**
 * Timestamps in ISO 8601 shown in the local time zone.
 */
public class DateTimeUtil {

    private static final DateTimeFormatter LOCAL_FORMAT = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM);
    private static final DateTimeFormatter LOCAL_DATE = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM);
    private static final DateTimeFormatter LOCAL_TIME = DateTimeFormatter.ofLocalizedTime(FormatStyle.MEDIUM);

    /**
     * @param isoOffsetDateTime e.g. 2020-03-04T12:34:56.789+01:00
     */
    public static OffsetDateTime toOffsetDateTime(String isoOffsetDateTime) {
        return OffsetDateTime.parse(isoOffsetDateTime, DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    /**
     * @param timestamp an ISO 8601 date and time, date (shown as it is) or time (taken as a time of
     *        today); without offset it is taken as UTC
     */
    public static String formatLocalDateTime(String timestamp) {
        if (timestamp.indexOf(':') == 2) {
            return LOCAL_TIME.format(toInstant(LocalDate.now(ZoneOffset.UTC) + "T" + timestamp).atZone(ZoneId.systemDefault()));
        }
        if (!timestamp.contains("T")) {
            return LOCAL_DATE.format(DateTimeFormatter.ISO_DATE.parse(timestamp, LocalDate::from));
        }
        return formatLocalDateTime(toInstant(timestamp));
    }

    private static Instant toInstant(String timestamp) {
        TemporalAccessor parsed = DateTimeFormatter.ISO_DATE_TIME.parseBest(timestamp, OffsetDateTime::from, LocalDateTime::from);
        if (parsed instanceof OffsetDateTime) {
            return ((OffsetDateTime) parsed).toInstant();
        }
        return ((LocalDateTime) parsed).toInstant(ZoneOffset.UTC);
    }

    public static String formatLocalDateTime(Instant instant) {
        return LOCAL_FORMAT.format(instant.atZone(ZoneId.systemDefault()));
    }

}
