package com.dallavan.mhealthp.zhuhai.activity.medicineservice;

/**
 * Posted on the event bus when a medicine reminder was saved; lists of reminders reload.
 */
public class MedicineRemindEvent {
}
