package com.dallavan.mhealthp.zhuhai.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Text checks and small conversions shared by the screens: emptiness, phone number and password
 * rules, input filters and URL query parameters.
 */
public class StringUtils {

    /**
     * The whole text must match, so a "+86" prefix, spaces or a 12-digit text fail, and "12..."
     * fails on the second digit.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Java's \s covers ASCII whitespace only, so the full-width space U+3000 is kept.
     */
    private static final Pattern BLANK = Pattern.compile("\\s+");

    /** True for null and for a text of length 0. */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** True for a null or empty collection. */
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    /** The text itself, or "" for null, so it can be shown as it is. */
    public static String checkEmpty(String s) {
        return s == null ? "" : s;
    }

    /** A mainland mobile number: 11 digits starting with 1 and a second digit 3 to 9. */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /** Removes every space, tab and line break; null gives "". */
    public static String replaceBlank(String s) {
        if (s == null) {
            return "";
        }
        return BLANK.matcher(s).replaceAll("");
    }

    /** True when the text is an http or https address. */
    public static boolean isHttpUrl(String s) {
        if (s == null) {
            return false;
        }
        String t = s.trim().toLowerCase();
        return t.startsWith("http://") || t.startsWith("https://");
    }

    /**
     * Parses a number such as a fee; null, empty or non-numeric text counts as 0.
     */
    public static double stringToDouble(String s) {
        if (isEmpty(s)) {
            return 0;
        }
        try {
            // Forms such as "1e3" (1000.0) are also accepted, while "1,000" is not numeric and
            // gives 0.
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Checks a new password. Returns null when it is acceptable, otherwise the message to show:
     * 8 to 20 characters, no spaces, and at least one letter and one digit.
     */
    public static String pwdFormat(String pwd) {
        // Length counts UTF-16 chars. The checks run in order and return the first failing rule's
        // message.
        if (pwd == null || pwd.length() < 8 || pwd.length() > 20) {
            return "密码长度为8-20位，请输入";
        }
        boolean letter = false, digit = false;
        for (int i = 0; i < pwd.length(); i++) {
            char c = pwd.charAt(i);
            if (Character.isWhitespace(c)) {
                return "密码中不能包含空格";
            }
            // Only ASCII letters and digits count. Chinese or full-width characters are allowed
            // but satisfy neither rule, so "密码12345678" fails for lack of a letter.
            if (c >= '0' && c <= '9') {
                digit = true;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                letter = true;
            }
        }
        if (!letter || !digit) {
            return "密码须同时包含字母和数字";
        }
        return null;
    }

    /**
     * The query parameters of an address, in order, as name to value. Values are left as they
     * stand (not URL-decoded); a name without '=' maps to "". An address without '?' gives an
     * empty map.
     */
    public static Map<String, String> analyzeUrl(String url) {
        Map<String, String> map = new LinkedHashMap<>();
        if (url == null) {
            return map;
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return map;
        }
        // The query is everything after the first '?' up to '#'; the fragment is dropped.
        String query = url.substring(q + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        // Empty pairs from "&&" or a trailing '&' are skipped.
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            // Only the first '=' splits, so "t=a=b" gives t to "a=b". A repeated name keeps its
            // first position but takes the last value.
            int eq = pair.indexOf('=');
            if (eq < 0) {
                map.put(pair, "");
            } else {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    /**
     * The value of one query parameter of an address (for example a scanned QR code), or "" when
     * the address has no such parameter.
     */
    public static String getValueByKey(String url, String key) {
        String value = analyzeUrl(url).get(key);
        // A parameter present with an empty value also gives "", so the two cases cannot be told
        // apart.
        return value == null ? "" : value;
    }

    /**
     * Replaces the value of the query parameter {@code name}; an address without that parameter is
     * returned unchanged.
     */
    public static String replaceUrlParam(String url, String name, String value) {
        if (url == null || name == null) {
            return url;
        }
        // Every occurrence is replaced, up to the next '&' or '#'. Quoting keeps regex characters
        // in the name and '$' or '\' in the value literal. For example, "p?x=1&y=2" with x and 9
        // gives "p?x=9&y=2". A name without '=' is not matched.
        return url.replaceAll("([?&]" + Pattern.quote(name) + "=)[^&#]*", "$1" + java.util.regex.Matcher.quoteReplacement(value));
    }

    /**
     * Lets only letters (Chinese included) and digits be typed, blocking emoji, punctuation and
     * spaces; used for certificate and card numbers.
     */
    public static void setEditTextInhibitInputSpeChat(EditText editText) {
        addFilter(editText, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return keepOnly(source, start, end, false);
            }
        });
    }

    /**
     * Like {@link #setEditTextInhibitInputSpeChat} but also lets the name separators '·' and '•'
     * through; used for person names.
     */
    public static void setEditTextInhibitInputSpeChat2(EditText editText) {
        addFilter(editText, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return keepOnly(source, start, end, true);
            }
        });
    }

    private static CharSequence keepOnly(CharSequence source, int start, int end, boolean nameDots) {
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            // Surrogates are refused, which blocks emoji and any other character outside the Basic
            // Multilingual Plane.
            boolean ok = Character.isLetterOrDigit(c) && !Character.isSurrogate(c)
                    || (nameDots && (c == '·' || c == '•'));
            if (ok) {
                kept.append(c);
            } else {
                changed = true;
            }
        }
        // Null tells the framework to accept the typed text unchanged; the kept text replaces it
        // only when something was removed.
        return changed ? kept.toString() : null;
    }

    private static void addFilter(EditText editText, InputFilter filter) {
        // setFilters replaces the whole array, so existing filters such as a length limit are
        // copied in first.
        List<InputFilter> filters = new ArrayList<>(Arrays.asList(editText.getFilters()));
        filters.add(filter);
        editText.setFilters(filters.toArray(new InputFilter[filters.size()]));
    }
}
