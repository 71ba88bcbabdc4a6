/*
 * Turns every stats object in the shared result cache into one Bundle, empties the cache and
 * passes the batch to the sender; the config argument is not kept.
 */
package com.tencent.cloudsdk;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量上报：刷新时把缓存中的每个统计对象作为一行key=value发送，然后清空缓存。
 * 
 */
final class BatchReporter {

    final ResultCache cache;

    private ReportSender sender;

    BatchReporter(ResultCache cache, ReportConfigImpl config, ReportSender sender) {
        this.cache = cache;
        this.sender = sender;
    }

    final void setFlushing(boolean flushing) {
        if (!flushing) {
            return;
        }
        List<Bundle> list = new ArrayList<Bundle>();
        // Holding the entries lock across the copy and the clear keeps any writer that locks the
        // same map from adding a value that clear would drop unsent.
        synchronized (cache.entries) {
            for (Object stats : cache.entries.values()) {
                // toString() gives one key=value field a line
                Bundle bundle = new Bundle();
                for (String field : stats.toString().split(",\n")) {
                    int i = field.indexOf('=');
                    // Splits at the first '=' only, so a value may itself contain '='; a field
                    // with no '=' gives -1 and substring throws.
                    bundle.putString(field.substring(0, i), field.substring(i + 1));
                }
                list.add(bundle);
            }
            cache.clear();
        }
        if (!list.isEmpty()) {
            sender.dispatch(list, new ReportLimiter());
        }
    }
}
