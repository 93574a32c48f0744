package com.dallavan.mhealthp.zhuhai.model;

/**
 * One ethnic group of the nation dictionary: its code (key), its name (text) and whether it is the
 * one chosen in the list.
 */
public class NationVo extends BaseVo {
    private String key;
    private String text;
    /**
     * False until the list marks this entry as chosen.
     */
    private boolean choice;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isChoice() {
        return choice;
    }

    public void setChoice(boolean choice) {
        this.choice = choice;
    }
}
