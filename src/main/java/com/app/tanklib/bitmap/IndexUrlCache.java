package com.app.tanklib.bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Remembers which image url belongs to which list position, for the last capacity positions
 * used (least recently used ones are dropped). Screens clean it when they are destroyed.
 */
public class IndexUrlCache extends LinkedHashMap<Integer, String> {
    private static final long serialVersionUID = 1L;
    private static final int DEFAULT_CAPACITY = 20;

    private final int capacity;

    public IndexUrlCache() {
        this(DEFAULT_CAPACITY);
    }

    public IndexUrlCache(int capacity) {
        // accessOrder true: get as well as put moves an entry to the newest end, so eviction drops
        // the least recently used position.
        super(16, 0.75f, true);
        // At least 1, so a zero or negative capacity still keeps the latest entry.
        this.capacity = Math.max(1, capacity);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<Integer, String> eldest) {
        // Checked after each insertion, which keeps size at most capacity.
        return size() > capacity;
    }

    public void cleanAll() {
        clear();
    }
}
