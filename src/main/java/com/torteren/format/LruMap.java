package com.torteren.format;

import java.util.LinkedHashMap;
import java.util.Map;

class LruMap extends LinkedHashMap
{

    /**
     * The owner supplies the size limit, so one map always belongs to one LruCache.
     */
    LruMap(LruCache cache, int initialCapacity, float loadFactor, boolean accessOrder){
        super(initialCapacity, loadFactor, accessOrder);
        owner = cache;
    }

    // Drops the least recently accessed entry once the owner's capacity is exceeded.
    @Override
    protected boolean removeEldestEntry(Map.Entry entry){
        // owner.capacity is read on every insertion, so changing it applies from the next put.
        return size() > owner.capacity;
    }

    final LruCache owner;
}
