package app.date;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date formats of the server's timestamps. SimpleDateFormat is not thread safe: parse on one
 * thread at a time.
 */
public final class DateFormats {

    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    private DateFormats() {
    }
}
