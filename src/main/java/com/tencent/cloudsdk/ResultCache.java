/*
 * Shared result cache backed by a synchronized LruMap built with 64, emptied by clear.
 */
package com.tencent.cloudsdk;

import java.util.Collections;
import java.util.Map;

/**
 * 静态数据缓存。
 * 
 */
public final class ResultCache {

	/**
	 * 内部保存的数据。
	 */
	public Map entries = Collections.synchronizedMap(new LruMap(64));
	
	/**
	 * 清空缓存。
	 */
	public final void clear() {
		entries.clear();
	}
}
