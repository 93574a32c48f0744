package com.dallavan.mhealthp.zhuhai.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * A model as a map of its fields, to send it as a request parameter.
 */
public class FieldUtil {

    /**
     * Each non-static field of the object and its superclasses (up to Object) under its own name,
     * null values included. A null object gives null.
     */
    public static HashMap<String, Object> getHashmap(Object bean) {
        if (bean == null) {
            return null;
        }
        HashMap<String, Object> map = new HashMap<>();
        // Walks from the object's class upwards. With containsKey below, a subclass field hides a
        // superclass field of the same name. The map keeps no field order.
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Synthetic fields, such as an inner class's reference to its outer object, are
                // left out.
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || map.containsKey(f.getName())) {
                    continue;
                }
                try {
                    // Needed to read private fields. A field that still cannot be read is left out
                    // of the map.
                    f.setAccessible(true);
                    map.put(f.getName(), f.get(bean));
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        return map;
    }
}
