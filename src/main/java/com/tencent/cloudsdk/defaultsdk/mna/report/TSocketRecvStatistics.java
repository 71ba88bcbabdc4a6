/*
 * Adds one receive outcome to a per-domain ConnectionStats stored in the shared result cache under
 * "tsocket:" plus the domain, bucketed by the byte count given to the constructor; the map lock
 * guards each read-modify-write.
 */
package com.tencent.cloudsdk.defaultsdk.mna.report;

import com.tencent.cloudsdk.ConnectionStats;
import com.tencent.cloudsdk.SdkComponents;

import java.util.Map;

/**
 * TSocket接收统计的默认实现：按域名累计到SdkComponents.resultCache中的ConnectionStats。
 * 
 */
public final class TSocketRecvStatistics {

    /**
     * 接收的字节数。
     */
    private long recvSize;

    public TSocketRecvStatistics(long recvSize) {
        this.recvSize = recvSize;
    }

    public void record(String domain, int status, long costTime) {
        // With no result cache the outcome is dropped.
        if (SdkComponents.resultCache == null) {
            return;
        }
        Map entries = SdkComponents.resultCache.entries;
        synchronized (entries) {
            ConnectionStats stats = (ConnectionStats) entries.get("tsocket:" + domain);
            if (stats == null) {
                stats = new ConnectionStats();
                stats.domain = domain;
                entries.put("tsocket:" + domain, stats);
            }
            // Cost is cast to int before summing, and failures are counted once for all sizes
            // rather than per bucket.
            int delay = (int) costTime;
            stats.time = System.currentTimeMillis();
            stats.recvTimes++;
            if (status != com.tencent.cloudsdk.report.HttpStatistics.ERR_CODE_SUCC) {
                stats.recvFailTimes++;
            }
            if (recvSize <= 1024) {
                stats.recv1KTimes++;
                stats.recv1KTotalDelay += delay;
            } else if (recvSize <= 4 * 1024) {
                stats.recv4KTimes++;
                stats.recv4KTotalDelay += delay;
            } else if (recvSize <= 10 * 1024) {
                stats.recv10KTimes++;
                stats.recv10KTotalDelay += delay;
            } else if (recvSize <= 1024 * 1024) {
                stats.recv1MTimes++;
                stats.recv1MTotalDelay += delay;
            } else {
                // Only the over-1 MiB bucket also sums bytes: a 2,000,000-byte receive lands here
                // and adds 2,000,000 to recvOtherTotalSize.
                stats.recvOtherTimes++;
                stats.recvOtherTotalSize += recvSize;
                stats.recvOtherTotalDelay += delay;
            }
        }
    }
}
