package com.app.tanklib.model.sf;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A mutual exclusion between the answers of a choice list: the item with code index cannot be
 * chosen together with any item whose code is in relations.
 */
public class SFRelationVo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String index;
    public ArrayList<String> relations;

    /** True when the two codes may not be chosen together under this rule. */
    public boolean excludes(String a, String b) {
        // A rule missing its code or its list excludes nothing, and neither does a null code.
        if (index == null || relations == null || a == null || b == null) {
            return false;
        }
        // The check runs both ways, so the order of a and b does not matter.
        return (index.equals(a) && relations.contains(b)) || (index.equals(b) && relations.contains(a));
    }
}
