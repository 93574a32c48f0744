package com.jkjc.healthy.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Standard (normal-range) values of the health-monitoring measurements, kept in the
 * SharedPreferences file "jkjc_standard_value" as the text given, each range as an upper and a
 * lower limit.
 */
public class StandardValueUtils {
    /**
     * Readers of these values must open this same file name.
     */
    public static final String PREFS = "jkjc_standard_value";

    /** Blood sugar before a meal (fasting). */
    public static void setStandardFastingBlood(Context context, String upper, String lower) {
        // Each range is stored under two keys, e.g. "fasting_blood_upper" and
        // "fasting_blood_lower".
        putRange(context, "fasting_blood", upper, lower);
    }

    /** Blood sugar after a meal. */
    public static void setStandardPostprandialBlood(Context context, String upper, String lower) {
        putRange(context, "postprandial_blood", upper, lower);
    }

    public static void setStandardDiastolic(Context context, String upper, String lower) {
        putRange(context, "diastolic", upper, lower);
    }

    public static void setStandardSystolic(Context context, String upper, String lower) {
        putRange(context, "systolic", upper, lower);
    }

    public static void setStandardBMI(Context context, String upper, String lower) {
        putRange(context, "bmi", upper, lower);
    }

    /** Daily step target. */
    public static void setStandardStepTarget(Context context, String target) {
        // Stored as text, without parsing or validation.
        prefs(context).edit().putString("step_target", target).apply();
    }

    private static void putRange(Context context, String name, String upper, String lower) {
        // Both limits are written in one edit. apply writes to disk in the background.
        prefs(context).edit().putString(name + "_upper", upper).putString(name + "_lower", lower).apply();
    }

    private static SharedPreferences prefs(Context context) {
        // The application context is used, so no activity is referenced when getting the
        // preferences.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
