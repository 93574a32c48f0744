package com.app.tanklib.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What a choice screen returns: type 1 holds one item in result, type 2 several in results.
 */
public class ChoiceResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 1 single choice, 2 several; 0 means not set yet. */
    public int type;
    public ChoiceItem result;
    public ArrayList<ChoiceItem> results;

    public ChoiceResult(int type) {
        this.type = type;
        // Type 1 leaves results null. clear and getValue allow for that.
        if (type == 2) {
            results = new ArrayList<ChoiceItem>();
        }
    }

    /** Type 1 replaces the chosen item; other types add it to the list. */
    public void addResult(ChoiceItem item) {
        // Every type other than 1, 0 included, appends. The list is created on first use, and
        // duplicates are kept.
        if (type == 1) {
            result = item;
        } else {
            if (results == null) {
                results = new ArrayList<ChoiceItem>();
            }
            results.add(item);
        }
    }

    public void clear() {
        result = null;
        if (results != null) {
            results.clear();
        }
    }

    /**
     * The chosen texts: the item's name for type 1, the names joined by "," otherwise;
     * "" when nothing is chosen.
     */
    public String getValue() {
        // Type 1 reads only result, even if items were put in results.
        if (type == 1) {
            return result == null || result.itemName == null ? "" : result.itemName;
        }
        StringBuilder sb = new StringBuilder();
        if (results != null) {
            for (ChoiceItem item : results) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                // An entry with a null itemName adds the text "null".
                sb.append(item.itemName);
            }
        }
        return sb.toString();
    }
}
