package com.torteren.format;

import java.util.LinkedHashMap;

class LruCache
{

    public LruCache(int capacity){
        this.capacity = capacity;
        // Access order makes get() count as use; e.g. capacity 30 gives initial size 41, above
        // 30/0.75.
        cache = new LruMap(this, capacity * 4 / 3 + 1, 0.75F, true);
    }

    public synchronized Object get(Object key){
        return cache.get(key);
    }

    public synchronized void put(Object key, Object value){
        cache.put(key, value);
    }

    int capacity;
    private LinkedHashMap cache;
}
