/*
 * Decodes thermometer measurement packets. Byte 0 holds flags, bytes 1–3 hold a little-endian
 * 24-bit mantissa, byte 4 holds a signed base-10 exponent, bytes 5–11 hold an optional date and
 * time, and byte 12 holds a vendor byte. Temperatures come back as an int in hundredths of a
 * degree, produced by mantissa × 10^exponent × 100 and rounded. checkOver and checkMeasuring spot
 * the all-0xFF and all-0xEE mantissa patterns that mark readings which are not real temperatures.
 */
package cn.belvatix.android.thermometer.ble.utils;

import com.basic.util.ByteUtil;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

import java.util.Calendar;

public class HealthThermometerServiceUtil {
    /**
     * Flag bit 1 (0x02) marks that the date and time fields in bytes 5–11 are present.
     */
    private static final int SECOND_BIT_MASK = 0x01 << 1;
    private static final int THIRD_BIT_MASK = 0x01 << 2;

    private static final int SHIFT_LEFT_16BITS = 16;
    private static final int SHIFT_LEFT_8BITS = 8;
    private static final int FIRST_BIT_MASK = 0x01;
    private static final int HIDE_MSB_8BITS_OUT_OF_16BITS = 0x00FF;
    private static final int HIDE_MSB_8BITS_OUT_OF_32BITS = 0x00FFFFFF;

    private static final int GET_BIT24 = 1 << 22;

    public static boolean checkOver(byte[] data) {
        return checkSpecialValue(data, (byte) 0xFF);
    }

    public static boolean checkMeasuring(byte[] data) {
        return checkSpecialValue(data, (byte) 0xEE);
    }

    /**
     * Returns true only when the packet has at least 5 bytes and all three mantissa bytes, 1 to 3,
     * equal the given value. Null or short packets give false.
     */
    private static boolean checkSpecialValue(byte[] data, byte specialValue) {
        boolean isOver = false;
        if (data != null && data.length > 4) {
            isOver = true;
            for (int i = 1; i <= 3; i++) {
                if (data[i] != specialValue) {
                    isOver = false;
                }
            }
        }

        return isOver;
    }

    /**
     * The data array is not null-checked. When flag bit 1 is set, the packet needs at least 12
     * bytes or indexing throws. The month byte is 1-based and is shifted to Calendar's 0-based
     * month. Calendar.set leaves the milliseconds field as it was, so the current millisecond
     * stays in millis before TimeUtil converts it. With the flag clear, the result is 0.
     */
    public static int getTimestamp(byte[] data) {
        int timestamp = 0;
        if (data.length > 0 && ((data[0] & SECOND_BIT_MASK) != 0)) {
            byte[] bytes = new byte[]{data[5], data[6]};
            short year = ByteUtil.getShort(bytes);
            byte month = data[7];
            byte day = data[8];
            byte hour = data[9];
            byte minute = data[10];
            byte second = data[11];
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month - 1, day, hour, minute, second);
            long millis = calendar.getTimeInMillis();
            timestamp = TimeUtil.getTimestamp(millis);
        }
        return timestamp;
    }

    public static int getValue(byte[] data) {
        return decodeTemperature(data);
    }

    /**
     * Needs at least 5 bytes. Example: flags 0x00, mantissa bytes 0x6E 0x0E 0x00 (0x000E6E = 3694)
     * and exponent 0xFE (-2) give 36.94, returned as 3694. When flag bit 0 is set, the value is
     * converted from Fahrenheit to Celsius: a mantissa of 986 with exponent -1 is 98.6 °F, which
     * becomes 37.0 and is returned as 3700.
     */
    public static int decodeTemperature(byte[] data) {
        byte flags = data[0];
        byte exponent = data[4];

        short firstOctet = convertNegativeByteToPositiveShort(data[1]);
        short secondOctet = convertNegativeByteToPositiveShort(data[2]);
        short thirdOctet = convertNegativeByteToPositiveShort(data[3]);

        int mantissa = ((thirdOctet << SHIFT_LEFT_16BITS) | (secondOctet << SHIFT_LEFT_8BITS) | (firstOctet));
        mantissa = mantissa & HIDE_MSB_8BITS_OUT_OF_32BITS;
        mantissa = getTwosComplimentOfNegativeMantissa(mantissa);

        // The exponent byte is signed, so 0xFE counts as -2 and scales the mantissa down by 100.
        double temp = mantissa * Math.pow(10, exponent);

        if ((flags & FIRST_BIT_MASK) != 0) {
            double valueInFahrenheit = (temp - 32) * (5.0 / 9);
            temp = valueInFahrenheit;
        }

        return (int) Math.round(temp * 100);
    }

    /**
     * Byte 12 counts only when its high bit is set, and then its low 7 bits are the flag: 0x83
     * gives 3, while 0x03 gives 0. Packets of 12 bytes or fewer give 0.
     */
    public static int getCalculateFlag(byte[] data) {
        int flag = 0;
        if (data != null && data.length > 12) {
            byte flagByte = data[12];
            if ((flagByte & 0x80) != 0) {
                flag = flagByte & 0x7f;
                Logger.i("ble calculate flag : " + flag);
            }
        }

        return flag;
    }

    /**
     * Decodes the value the same way as decodeTemperature but ignores the unit flag, so a
     * Fahrenheit reading is returned unconverted.
     */
    public static int getSmartThermoValue(byte[] data) {
        byte exponent = data[4];

        short firstOctet = convertNegativeByteToPositiveShort(data[1]);
        short secondOctet = convertNegativeByteToPositiveShort(data[2]);
        short thirdOctet = convertNegativeByteToPositiveShort(data[3]);

        int mantissa = ((thirdOctet << SHIFT_LEFT_16BITS) | (secondOctet << SHIFT_LEFT_8BITS) | (firstOctet));
        mantissa = mantissa & HIDE_MSB_8BITS_OUT_OF_32BITS;
        mantissa = getTwosComplimentOfNegativeMantissa(mantissa);

        double temp = mantissa * Math.pow(10, exponent);

        return (int) Math.round(temp * 100);
    }

    /**
     * Byte 12 is sign-extended, so values from 0x80 upward come back negative; for example, 0x80
     * gives -128.
     */
    public static int getSmartThermoUserId(byte[] data) {
        int userId = 0;
        if (data != null && data.length > 12) {
            userId = data[12];
        }

        return userId;
    }

    /**
     * Converts a signed byte to its unsigned value, leaving the bits untouched.
     *
     * @param signedByte signed byte value
     * @return the unsigned value of the byte (0..255)
     */
    private static short convertNegativeByteToPositiveShort(byte signedByte) {
        if (signedByte < 0) {
            short unsigned = (short) (signedByte & 0xff);
            return unsigned;
        } else {
            short unsigned = signedByte;
            return unsigned;
        }
    }

    /**
     * Tests the 0x400000 bit. When it is set, the method returns the negated 24-bit two's
     * complement: 0xFFFFFF gives -1, and 0xFFFF38 gives -200.
     */
    private static int getTwosComplimentOfNegativeMantissa(int mantissa) {
        if ((mantissa & GET_BIT24) != 0)
            return ((((~mantissa) & 0x00FFFFFF) + 1) * (-1));
        else return mantissa;
    }

}
