package app.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formats of the server's timestamps. SimpleDateFormat is not thread safe: parse on one
 * thread at a time.
 */
public final class DateFormats {

    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    private DateFormats() {
    }

    /** The current time in UTC, ISO 8601 with milliseconds, e.g. 2024-05-01T10:15:30.123Z. */
    public static String getCurrentIsoTimestamp() {
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return isoFormat.format(new Date());
    }
}
