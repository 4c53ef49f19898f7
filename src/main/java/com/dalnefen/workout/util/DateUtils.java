package com.dalnefen.workout.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.joda.time.DateTime;

/**
 * Static date, number and text helpers shared by the screens, including random picks.
 */
public final class DateUtils {

    /**
     * Stored dates use the pattern the server sends, e.g. "2016-03-01 14:05:09".
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * One shared instance. java.util.Random may be used from several threads.
     */
    private static final Random random = new Random();

    private DateUtils() {
    }

    /**
     * English ordinal suffix: 1 gives "st", 2 "nd", 3 "rd", 11 to 13 and the rest "th".
     */
    public static String daySuffix(int day) {
        // day % 10 picks the suffix: 22 gives "nd" and 12 gives "th". A negative day gives a
        // negative index and throws.
        return (day >= 11 && day <= 13) ? "th" : ((new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"})[day % 10]);
    }

    /**
     * Today at 18:00 local time; only the hour and minute are used by the reminder.
     */
    public static long defaultReminderTime() {
        return new DateTime().withTimeAtStartOfDay().plusHours(18).getMillis();
    }

    /**
     * Display form of a stored name: underscores become spaces and every word starts upper case,
     * e.g. "jumping_jacks" gives "Jumping Jacks".
     */
    public static String format(String text) {
        if (text == null) return null;
        // Consecutive underscores keep both spaces: "a__b" gives "A  B". split drops trailing
        // empty words, so "a_" gives "A".
        String[] words = text.replace("_", " ").split(" ");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            if (i > 0) builder.append(" ");
            String word = words[i];
            if (word.length() > 0) {
                // Only the first letter changes; the rest keeps its case.
                builder.append(word.substring(0, 1).toUpperCase(Locale.getDefault())).append(word.substring(1));
            }
        }
        return builder.toString();
    }

    public static String formatName(String name) {
        return format(name);
    }

    public static String formatDayNumber(int day) {
        return String.format(Locale.getDefault(), "%d", day);
    }

    /**
     * Seconds as "m:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatDuration(long seconds) {
        // For example, 3725 gives "1:02:05" and 125 gives "2:05".
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.getDefault(), "%d:%02d", minutes, secs);
    }

    public static String formatTime(long time, DateFormat format) {
        return format.format(new Date(time));
    }

    public static String formatDate(Date date) {
        if (date == null) return null;
        // A new SimpleDateFormat is made on each call because instances are not thread-safe.
        // Locale.US keeps the digits ASCII.
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(date);
    }

    /**
     * Reads the stored pattern, or a plain millisecond count as older versions wrote it; null when
     * the text is neither.
     */
    public static Date parseDate(String text) {
        try {
            // Both forms are read in the default time zone. A null text throws.
            return new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(text);
        } catch (ParseException e) {
            try {
                // trim lets surrounding spaces pass.
                return new Date(Long.parseLong(text.trim()));
            } catch (NumberFormatException ex) {
                return null;
            }
        }
    }

    /**
     * Random whole number from min to max, both inclusive.
     */
    public static int randomInt(int min, int max) {
        // max must be at least min, or nextInt throws. randomInt(1, 6) gives 1 to 6. A span wider
        // than Integer.MAX_VALUE overflows.
        return random.nextInt((max - min) + 1) + min;
    }

    public static int randomBetween(int min, int max) {
        return randomInt(min, max);
    }

    public static int numberInRange(int min, int max) {
        return randomInt(min, max);
    }

    public static DateTime toDateTime(long millis) {
        return new DateTime(millis);
    }

    /**
     * The sync id is the MD5 hex of the trimmed, lower-cased email, so the address itself is not
     * used as the channel id.
     */
    public static String userIdFrom(String email) {
        try {
            // Every Java platform must provide MD5 and UTF-8, so the catch is not expected to run.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(userKeyFrom(email).getBytes("UTF-8"));
            // Signum 1 keeps the value positive. %032x keeps the leading zeros that BigInteger
            // would drop, so the id is always 32 hex digits.
            return String.format("%032x", new BigInteger(1, hash));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String userKeyFrom(String email) {
        return email.trim().toLowerCase(Locale.US);
    }
}
