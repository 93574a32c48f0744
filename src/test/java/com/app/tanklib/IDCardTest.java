/*
 * IDCard.IDCardValidate returns an empty string for a valid number and a non-empty message
 * otherwise. The valid cases cover 18-digit numbers (with a lowercase check character x) and a
 * 15-digit number. getSex and getBirthDay read their values from the number.
 */
package com.app.tanklib;

import com.app.tanklib.util.IDCard;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class IDCardTest {

    @Test
    public void acceptsValidNumbersAndReadsSexAndBirthday() {
        assertEquals("", IDCard.IDCardValidate("440402199003071232"));
        assertEquals("", IDCard.IDCardValidate("11010519491231002x"));
        // The 15-digit form is accepted, and its two-digit year 90 is read as 1990.
        assertEquals("", IDCard.IDCardValidate("440402900307123"));
        // The sexes asserted follow the digit before the check character: 3 (odd) gives 男, 2
        // (even) gives 女.
        assertEquals("男", IDCard.getSex("440402199003071232"));
        assertEquals("女", IDCard.getSex("11010519491231002X"));
        assertEquals("1990-03-07", IDCard.getBirthDay("440402199003071232"));
        assertEquals("1990-03-07", IDCard.getBirthDay("440402900307123"));
    }

    @Test
    public void rejectsWrongChecksumLengthDateAndArea() {
        // The same number with its last digit changed from 2 to 1 fails the checksum.
        assertNotEquals("", IDCard.IDCardValidate("440402199003071231"));
        assertNotEquals("", IDCard.IDCardValidate("4404021990030712"));
        // A birth date of 30 February is rejected.
        assertNotEquals("", IDCard.IDCardValidate("44040219900230123X"));
        // An area starting with 99 is rejected.
        assertNotEquals("", IDCard.IDCardValidate("990402199003071232"));
        assertNotEquals("", IDCard.IDCardValidate("44040219900307123A"));
        assertNotEquals("", IDCard.IDCardValidate(""));
    }
}
