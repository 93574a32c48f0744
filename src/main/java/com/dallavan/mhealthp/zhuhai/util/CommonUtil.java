package com.dallavan.mhealthp.zhuhai.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Display forms of personal numbers (masked for screens that others may see) and a network check.
 */
public class CommonUtil {

    /**
     * A certificate or card number with its middle hidden: the first 4 and last 4 characters stay,
     * every one between becomes '*' ("440402199001011234" shows "4404**********1234"). Numbers of
     * 8 characters or fewer keep only their first and last character. Null gives "".
     */
    public static String getCardStrToHide(String cardNo) {
        if (cardNo == null) {
            return "";
        }
        // Trimmed before counting, so outer spaces are neither kept nor hidden.
        String s = cardNo.trim();
        int n = s.length();
        // Two characters or fewer are shown whole; nothing would be left to hide.
        if (n <= 2) {
            return s;
        }
        // Example: "12345678" (8 characters) keeps one at each end: "1******8".
        int keep = n > 8 ? 4 : 1;
        return s.substring(0, keep) + stars(n - 2 * keep) + s.substring(n - keep);
    }

    /** A certificate number as it stands, trimmed; null gives "". */
    public static String getCardStr(String cardNo) {
        return cardNo == null ? "" : cardNo.trim();
    }

    /**
     * A number shown under a barcode: in groups of four separated by a space
     * ("123456789" shows "1234 5678 9"). Null gives "".
     */
    public static String getIdcardStr(String number) {
        if (number == null) {
            return "";
        }
        // Spaces are removed first, so an already grouped number regroups the same way.
        String s = number.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            // A space before every fourth character except the first.
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(s.charAt(i));
        }
        return sb.toString();
    }

    /**
     * A phone number with its middle hidden: an 11-digit mobile keeps the first 3 and last 4
     * digits ("13812345678" shows "138****5678"); other lengths keep a third at each end. Null
     * gives "".
     */
    public static String getPhoneStr(String phone) {
        if (phone == null) {
            return "";
        }
        String s = phone.trim();
        int n = s.length();
        // Any 11-character text gets the mobile mask, digits or not.
        if (n == 11) {
            return s.substring(0, 3) + "****" + s.substring(7);
        }
        // Fewer than 3 characters are shown whole.
        if (n < 3) {
            return s;
        }
        // Example: 7 characters keep 2 at each end with 3 stars: "1234567" shows "12***67".
        int keep = n / 3;
        return s.substring(0, keep) + stars(n - 2 * keep) + s.substring(n - keep);
    }

    /**
     * A person's name with all but its first character hidden, except that names of three or more
     * characters also keep the last one: "张三" shows "张*", "欧阳小明" shows "欧**明". Null gives "".
     */
    public static String getNameStr(String name) {
        if (name == null) {
            return "";
        }
        String s = name.trim();
        int n = s.length();
        // An empty or one-character name is shown as it is.
        if (n <= 1) {
            return s;
        }
        if (n == 2) {
            return s.charAt(0) + "*";
        }
        return s.charAt(0) + stars(n - 2) + s.charAt(n - 1);
    }

    /**
     * A number rounded to at most two decimals, written as a double ("3.14159" gives "3.14", 2.0
     * gives "2.0"), the same rule as PMSelectHospitalActivity's own copy.
     */
    public static String parseDouble2String(double value) {
        // Locale.US keeps the decimal mark '.', which Double.parseDouble needs; a comma would make
        // it throw.
        DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        // Parsing back to a double is why 2 shows as "2.0", not "2".
        return String.valueOf(Double.parseDouble(decimalFormat.format(value)));
    }

    /** True when the device has a connected network. */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // Null when there is no active network; otherwise isConnected decides.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A count of zero or less gives "".
     */
    private static String stars(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append('*');
        }
        return sb.toString();
    }
}
