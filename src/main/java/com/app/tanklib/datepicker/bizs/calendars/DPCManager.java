package com.app.tanklib.datepicker.bizs.calendars;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the days a DatePicker marks ("yyyy-M-d", not zero-padded) and the months holding them
 * (yearAndMonths, "yyyy-M", earliest first).
 */
public final class DPCManager {
    /**
     * One instance for the whole process; setDecorBG replaces the days any other screen set.
     */
    private static DPCManager instance;

    /** The months that hold marked days, as "yyyy-M", earliest first. */
    public final ArrayList<String> yearAndMonths = new ArrayList<String>();
    private final Set<String> decorBG = new HashSet<String>();

    private DPCManager() {
    }

    public static synchronized DPCManager getInstance() {
        if (instance == null) {
            instance = new DPCManager();
        }
        return instance;
    }

    /** Replaces the marked days with the given "yyyy-M-d" dates. */
    public void setDecorBG(List<String> dates) {
        // Cleared first, so a null list, or one with no valid date, leaves nothing marked.
        decorBG.clear();
        yearAndMonths.clear();
        if (dates == null) {
            return;
        }
        for (String date : dates) {
            // Entries that are not three numbers joined by "-" are skipped.
            int[] ymd = parse(date);
            if (ymd == null) {
                continue;
            }
            // Rebuilt from the numbers, so "2024-03-05" and "2024-3-5" mark the same day and match
            // the unpadded key isDecorBG builds.
            decorBG.add(ymd[0] + "-" + ymd[1] + "-" + ymd[2]);
            String month = ymd[0] + "-" + ymd[1];
            // Each month is listed once.
            if (!yearAndMonths.contains(month)) {
                yearAndMonths.add(month);
            }
        }
        Collections.sort(yearAndMonths, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Every month here came from a parsed date, so appending "-1" always parses and
                // never yields null.
                int[] x = parse(a + "-1");
                int[] y = parse(b + "-1");
                // Example: 2023-12 gives 2023*12+12 = 24288 and 2024-1 gives 24289, so December
                // sorts before January.
                return (x[0] * 12 + x[1]) - (y[0] * 12 + y[1]);
            }
        });
    }

    /** True when the day (month 1 to 12) is marked. */
    public boolean isDecorBG(int year, int month, int day) {
        return decorBG.contains(year + "-" + month + "-" + day);
    }

    private static int[] parse(String date) {
        if (date == null) {
            return null;
        }
        String[] parts = date.trim().split("-");
        if (parts.length != 3) {
            return null;
        }
        try {
            return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
