/*
 * One immutable key and string value; CacheManager indexes entries by key.
 */
package com.tencent.cloudsdk;

/**
 * 一条本地缓存。
 * 
 */
final class CacheEntry {

    final String key;

    final String value;

    CacheEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
