/*
 * Startup task that clears the refresh flag, constructs a CacheManager, and puts every locally
 * stored cache entry into it. It then marks loading as finished.
 */
package com.tencent.cloudsdk;

import com.tencent.cloudsdk.defaultsdk.mna.tsocket.GlobalContext;

import java.util.List;

/**
 * 加载缓存的任务。
 * 从{@link CacheLoader}读取缓存条目并交给{@link CacheManager}。
 * 
 */
final class StartupTask implements Runnable {

    /**
     * StartupTask的构造函数。
     */
    StartupTask() {
        // empty
    }
    
    /**
     * 重置标记，创建CacheManager，并将加载到的缓存条目逐个加入。
     */
    @Override
    public final void run() {
        // 重置标记
        CacheManager.refreshFlag.set(false);
        // The new instance is not kept; only the constructor's effects are relied on.
        new CacheManager();

        // 加载本地缓存
        CacheLoader instance = CacheLoader.getInstance(GlobalContext.getContext());
        List<CacheEntry> cacheEntries = instance.loadEntries();
        for (CacheEntry cacheEntry : cacheEntries) {
            CacheManager.put(cacheEntry);
        }
        
        // Called only after every entry is put, so the finished state always follows a complete
        // load.
        CacheManager.finishLoading();
    }
}
