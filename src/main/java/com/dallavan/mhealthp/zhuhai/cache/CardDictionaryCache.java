package com.dallavan.mhealthp.zhuhai.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Code tables of the health-card forms. The nation (ethnic group) codes are those of GB 3304,
 * "01" Han to "56" Jino, plus "97" other and "98" foreign-born Chinese citizens.
 */
public class CardDictionaryCache {
    private static CardDictionaryCache cache;

    /**
     * Order is the code: index i is code i + 1, so inserting or moving a name shifts every code
     * after it.
     */
    private static final String[] NATIONS = {
            "汉族", "蒙古族", "回族", "藏族", "维吾尔族", "苗族", "彝族", "壮族", "布依族", "朝鲜族",
            "满族", "侗族", "瑶族", "白族", "土家族", "哈尼族", "哈萨克族", "傣族", "黎族", "傈僳族",
            "佤族", "畲族", "高山族", "拉祜族", "水族", "东乡族", "纳西族", "景颇族", "柯尔克孜族", "土族",
            "达斡尔族", "仫佬族", "羌族", "布朗族", "撒拉族", "毛南族", "仡佬族", "锡伯族", "阿昌族", "普米族",
            "塔吉克族", "怒族", "乌孜别克族", "俄罗斯族", "鄂温克族", "德昂族", "保安族", "裕固族", "京族", "塔塔尔族",
            "独龙族", "鄂伦春族", "赫哲族", "门巴族", "珞巴族", "基诺族"};

    private final Map<String, String> nationMap = new HashMap<>();

    private CardDictionaryCache() {
        for (int i = 0; i < NATIONS.length; i++) {
            // "%02d" pads to two digits: 1 gives "01" and 56 gives "56".
            nationMap.put(String.format("%02d", i + 1), NATIONS[i]);
        }
        nationMap.put("97", "其他");
        nationMap.put("98", "外国血统中国籍人士");
    }

    public static synchronized CardDictionaryCache getInstance() {
        if (cache == null) {
            cache = new CardDictionaryCache();
        }
        return cache;
    }

    /**
     * The name of a nation code ("01" gives "汉族"; "1" is read as "01"); "" for null or an unknown
     * code.
     */
    public String getNationStr(String code) {
        if (code == null) {
            return "";
        }
        String key = code.trim();
        // Only a single digit is padded, so "1" finds "01". A longer code such as "001" is not
        // shortened and finds nothing.
        if (key.length() == 1) {
            key = "0" + key;
        }
        String name = nationMap.get(key);
        return name == null ? "" : name;
    }
}
