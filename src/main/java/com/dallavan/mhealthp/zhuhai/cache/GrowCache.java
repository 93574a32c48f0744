package com.dallavan.mhealthp.zhuhai.cache;

import com.app.tanklib.AppContext;
import com.github.mikephil.charting.data.Entry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The child-growth reference curves of the growth chart: for each sex (1 boys, 2 girls) the
 * standard-deviation lines SD3neg, SD2neg, SD1neg, SD0, SD1, SD2, SD3 of weight-for-age (wfa),
 * length/height-for-age (hfa) and weight-for-length/height (wfh), with the x-axis labels they are
 * drawn against (months for wfa and hfa, length in cm with one decimal for wfh).
 * <p>
 * Each table is read once from the asset {@code grow/<table>_<sex>.txt}: one row per x value,
 * the label then the seven SD values, separated by spaces; lines starting with '#' are comments.
 * A missing or unreadable asset gives an empty table, and the chart then draws no reference lines.
 */
public class GrowCache {
    /**
     * The order matters: column i+1 of each row is read into LABELS[i], so reordering this array
     * changes which SD line gets which column.
     */
    public static final String[] LABELS = {"SD3neg", "SD2neg", "SD1neg", "SD0", "SD1", "SD2", "SD3"};

    private static GrowCache cache;

    /**
     * Keyed by "<table>_<sex>", such as "wfa_1". An empty table is stored too, so a missing asset
     * is tried only once.
     */
    private final Map<String, Table> tables = new HashMap<>();

    /** One reference table: the x labels and, per SD label, its points (value, x index). */
    public static class Table {
        public final ArrayList<String> x = new ArrayList<>();
        public final Map<String, ArrayList<Entry>> lines = new HashMap<>();

        /**
         * Every SD label gets its list up front, so lines.get(label) never returns null, even for
         * an empty table.
         */
        public Table() {
            for (String label : LABELS) {
                lines.put(label, new ArrayList<Entry>());
            }
        }
    }

    /**
     * Created on first use. The method is synchronized so two threads cannot create two instances.
     */
    public static synchronized GrowCache getInstanse() {
        if (cache == null) {
            cache = new GrowCache();
        }
        return cache;
    }

    /** Reads one table; rows with fewer than eight columns or non-numeric values are skipped. */
    public static Table parse(InputStream in) throws IOException {
        Table table = new Table();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            String[] cols = line.split("\\s+");
            // A row needs eight columns: the label plus seven SD values. Any columns after the
            // eighth are ignored.
            if (cols.length < 1 + LABELS.length) {
                continue;
            }
            float[] values = new float[LABELS.length];
            // All seven values are parsed before anything is added. A bad value drops the whole
            // row, so x and every line keep the same length.
            try {
                for (int i = 0; i < LABELS.length; i++) {
                    values[i] = Float.parseFloat(cols[i + 1]);
                }
            } catch (NumberFormatException e) {
                continue;
            }
            // The x index is the row's position among the kept rows, not its line in the file. If
            // file rows 1 and 3 are kept and row 2 is dropped, they get indexes 0 and 1.
            int index = table.x.size();
            table.x.add(cols[0]);
            for (int i = 0; i < LABELS.length; i++) {
                table.lines.get(LABELS[i]).add(new Entry(values[i], index));
            }
        }
        return table;
    }

    /**
     * Synchronized because tables is a plain HashMap and each table should be read only once.
     */
    private synchronized Table table(String name) {
        Table table = tables.get(name);
        if (table == null) {
            // If open or parse throws, this empty table is the one cached.
            table = new Table();
            InputStream in = null;
            try {
                in = AppContext.getContext().getAssets().open("grow/" + name + ".txt");
                table = parse(in);
            } catch (Exception e) {
                // No table shipped: the chart shows no reference lines.
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            tables.put(name, table);
        }
        return table;
    }

    /**
     * The getters return the cached lists themselves, so a change made by a caller shows in every
     * later call.
     */
    public ArrayList<String> getWfaX1() {
        return table("wfa_1").x;
    }

    public ArrayList<String> getHfaX1() {
        return table("hfa_1").x;
    }

    public ArrayList<String> getWfhX1() {
        return table("wfh_1").x;
    }

    public ArrayList<String> getWfaX2() {
        return table("wfa_2").x;
    }

    public ArrayList<String> getHfaX2() {
        return table("hfa_2").x;
    }

    public ArrayList<String> getWfhX2() {
        return table("wfh_2").x;
    }

    public Map<String, ArrayList<Entry>> getWfa1() {
        return table("wfa_1").lines;
    }

    public Map<String, ArrayList<Entry>> getHfa1() {
        return table("hfa_1").lines;
    }

    public Map<String, ArrayList<Entry>> getWfh1() {
        return table("wfh_1").lines;
    }

    public Map<String, ArrayList<Entry>> getWfa2() {
        return table("wfa_2").lines;
    }

    public Map<String, ArrayList<Entry>> getHfa2() {
        return table("hfa_2").lines;
    }

    public Map<String, ArrayList<Entry>> getWfh2() {
        return table("wfh_2").lines;
    }
}
