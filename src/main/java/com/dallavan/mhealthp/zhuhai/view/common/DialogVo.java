package com.dallavan.mhealthp.zhuhai.view.common;

/**
 * One row of {@link CustomButtomDialog}: an id kept for the caller, the text shown, and whether
 * the row is the current choice.
 */
public class DialogVo {
    /**
     * CustomButtomDialog rewrites this flag whenever it is built or a row is tapped.
     */
    private boolean selected;
    private String id;
    private String name;

    public DialogVo(boolean selected, String id, String name) {
        this.selected = selected;
        // The id is never shown in the dialog; only getId returns it.
        this.id = id;
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
