package com.dallavan.mhealthp.zhuhai.model;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;

/**
 * One choice of a picker or bottom dialog: a code, the name shown for it and whether it is the
 * current choice. Two choices are equal when their codes are, so a list can be searched with a
 * choice built from a code alone.
 */
public class DialogVo implements Serializable, IPickerViewData {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private boolean selected;

    public DialogVo() {
    }

    public DialogVo(String id) {
        this.id = id;
    }

    public DialogVo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public DialogVo(boolean selected, String id, String name) {
        this.selected = selected;
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    /**
     * Only id is compared; name and selected are ignored. A DialogVo built from a code alone
     * therefore finds the entry with contains or indexOf. Two null ids are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DialogVo)) {
            return false;
        }
        String other = ((DialogVo) o).id;
        return id == null ? other == null : id.equals(other);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal ids give equal hashes, and a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        // The name, which is null when only an id was given.
        return name;
    }
}
