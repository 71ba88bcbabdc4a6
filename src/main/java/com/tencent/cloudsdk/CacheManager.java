/*
 * Keeps a keyed CacheEntry map in whichever instance was constructed last; the static put and
 * finishLoading act on that instance, so one must exist before either is called.
 */
package com.tencent.cloudsdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 缓存管理。最近创建的实例接收put的条目。
 * 
 */
final class CacheManager {

    /**
     * 缓存是否需要刷新。
     */
    static final AtomicBoolean refreshFlag = new AtomicBoolean(false);

    static volatile CacheManager current = null;

    final Map<String, CacheEntry> entries = new ConcurrentHashMap<String, CacheEntry>();

    volatile boolean loaded = false;

    CacheManager() {
        current = this;
    }

    static void put(CacheEntry entry) {
        // A later entry with the same key replaces the earlier one.
        current.entries.put(entry.key, entry);
    }

    /**
     * 标记本地缓存已全部加载。
     */
    static void finishLoading() {
        current.loaded = true;
    }
}
