package com.app.tanklib.model;

import java.io.Serializable;

/**
 * One entry of a dictionary or a choice list: a code (index) and its text (itemName).
 * Entries are equal when their codes are equal, so a code alone finds an entry in a list.
 */
public class ChoiceItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String index;
    public String itemName;
    /** Marked on the choice screens. */
    public boolean isChoice;

    public ChoiceItem(String index) {
        this.index = index;
    }

    public ChoiceItem(String index, String itemName) {
        this.index = index;
        this.itemName = itemName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ChoiceItem)) {
            return false;
        }
        String other = ((ChoiceItem) o).index;
        // Two entries with null codes are equal.
        return index == null ? other == null : index.equals(other);
    }

    @Override
    public int hashCode() {
        // This matches equals, so sets and maps keyed by entry go by code alone.
        return index == null ? 0 : index.hashCode();
    }

    @Override
    public String toString() {
        // This may be null. Lists showing entries through toString show the name, not the code.
        return itemName;
    }
}
