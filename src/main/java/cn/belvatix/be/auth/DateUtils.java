package cn.belvatix.be.auth;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    private DateUtils() {
    }

    /**
     * The HTTP date form (RFC 1123) in GMT, e.g. "Tue, 02 Jan 2024 03:04:05 GMT".
     */
    public static String getGMTDatetime(Date date) {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe. Locale.US
        // keeps English day and month names whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }
}
