/*
 * Reads every entry of the private cloudsdk_cache preferences file and wraps each as a CacheEntry,
 * so stored values of any type come back as text.
 */
package com.tencent.cloudsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 从Context的私有存储读取SDK保存的缓存条目。
 * 
 */
final class CacheLoader {

    static final String PREFS_NAME = "cloudsdk_cache";

    private Context context;

    private CacheLoader(Context context) {
        this.context = context;
    }

    static CacheLoader getInstance(Context context) {
        // Each call builds a new loader; no instance is shared.
        return new CacheLoader(context);
    }

    /**
     * @return 保存的缓存条目，没有时为空列表
     */
    final List<CacheEntry> loadEntries() {
        List<CacheEntry> entries = new ArrayList<CacheEntry>();
        Map<String, ?> stored = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> entry : stored.entrySet()) {
            // String.valueOf gives the text form of stored ints, longs or booleans, so every entry
            // reads back as a string.
            entries.add(new CacheEntry(entry.getKey(), String.valueOf(entry.getValue())));
        }
        return entries;
    }
}
