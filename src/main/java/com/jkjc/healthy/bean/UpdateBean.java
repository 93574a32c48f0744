package com.jkjc.healthy.bean;

import java.io.Serializable;

/**
 * The resident a health-monitoring session is for, as handed to AijkApi2.openGasstationIndex.
 * cardType is the numeric certificate type ("1" identity card, ...), age whole years as text,
 * birthday "yyyy-MM-dd", inputer who records the measurements.
 */
public class UpdateBean implements Serializable {
    /**
     * Every field is text. Field names and types form the serialized data the monitoring screen
     * reads, so renaming one changes what it receives.
     */
    public String cardNo;
    public String cardType;
    public String name;
    public String inputer;
    public String mobile;
    public String age;
    public String birthday;
    public String sex;
}
