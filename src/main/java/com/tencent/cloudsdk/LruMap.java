/*
 * Access-ordered LinkedHashMap: each get or put moves a key to the end, and removeEldestEntry
 * drops the head once size exceeds capacity.
 */
package com.tencent.cloudsdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 容量固定的Map，超出时删除最久未使用的条目。
 * 
 */
public final class LruMap<K, V> extends LinkedHashMap<K, V> {

    private static final long serialVersionUID = 1L;

    private final int capacity;

    public LruMap(int capacity) {
        super(16, 0.75f, true);
        this.capacity = capacity;
    }

    @Override
    protected final boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > capacity;
    }
}
