/*
 * Times one request from timeStart to timeEnd; report posts a StatisticsTask carrying the domain,
 * code and elapsed time, and record adds an outcome to a per-domain DomainStats stored in the
 * shared result cache under "http:" plus the domain. Times and size live in the instance, so
 * timeStart, timeEnd and report belong on one instance in that order.
 */
package com.tencent.cloudsdk.defaultsdk.mna.report;

import android.net.Uri;

import com.tencent.cloudsdk.AsyncThreadHolder;
import com.tencent.cloudsdk.DomainStats;
import com.tencent.cloudsdk.SdkComponents;
import com.tencent.cloudsdk.StatisticsTask;

import java.util.Map;

/**
 * 网络请求统计的默认实现：按域名累计到SdkComponents.resultCache中的DomainStats。
 * 
 */
public final class HttpStatistics {

    private long startTime = 0;
    private long endTime = 0;
    private long reqSize = 0;

    public void timeStart() {
        startTime = System.currentTimeMillis();
    }

    public void timeEnd() {
        endTime = System.currentTimeMillis();
    }

    /**
     * 在异步线程记录这次请求。
     * 
     * @param url 请求的URL，其域名作为统计的域名
     */
    public void report(String url, int code, long reqSize) {
        this.reqSize = reqSize;
        // Uri.getHost is null for text without a host, so the raw URL text, or "null", serves as
        // the domain instead.
        String domain = url == null ? null : Uri.parse(url).getHost();
        // Elapsed time is endTime minus startTime, each 0 until its method has run.
        AsyncThreadHolder.handler.post(new StatisticsTask(this, domain == null ? String.valueOf(url) : domain,
                code, endTime - startTime));
    }

    public void record(String domain, int status, long costTime) {
        if (SdkComponents.resultCache == null) {
            return;
        }
        Map entries = SdkComponents.resultCache.entries;
        synchronized (entries) {
            DomainStats stats = (DomainStats) entries.get("http:" + domain);
            if (stats == null) {
                stats = new DomainStats();
                stats.domain = domain;
                entries.put("http:" + domain, stats);
            }
            // Any status other than ERR_CODE_SUCC counts as one failure, both in the totals and in
            // the size bucket.
            boolean failed = status != com.tencent.cloudsdk.report.HttpStatistics.ERR_CODE_SUCC;
            int fail = failed ? 1 : 0;
            stats.time = System.currentTimeMillis();
            stats.requestTimes++;
            stats.requestFailTimes += fail;
            // Buckets go by the size passed to report, upper bounds inclusive: 1,024 bytes counts
            // as 1K, 1,025 as 4K, 5,000 as 10K, anything above 1,048,576 as other.
            if (reqSize <= 1024) {
                stats.request1KTimes++;
                stats.request1KFailTimes += fail;
                stats.request1KTotalDelay += costTime;
            } else if (reqSize <= 4 * 1024) {
                stats.request4KTimes++;
                stats.request4KFailTimes += fail;
                stats.request4KTotalDelay += costTime;
            } else if (reqSize <= 10 * 1024) {
                stats.request10KTimes++;
                stats.request10KFailTimes += fail;
                stats.request10KTotalDelay += costTime;
            } else if (reqSize <= 1024 * 1024) {
                stats.request1MTimes++;
                stats.request1MFailTimes += fail;
                stats.request1MTotalDelay += costTime;
            } else {
                stats.requestOtherTimes++;
                stats.requestOtherFailTimes += fail;
                stats.requestOtherTotalDelay += costTime;
            }
        }
    }
}
