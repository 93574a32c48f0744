package com.app.tanklib.datepicker.cons;

/**
 * How a DatePicker picks: one day, several days, or none (display only).
 */
public enum DPMode {
    /**
     * NONE still allows paging; DatePicker only stops reporting tapped days.
     */
    SINGLE, MULTIPLE, NONE
}
