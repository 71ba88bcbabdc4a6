/*
 * test only writes an info line under tag TSocketMain through WnsClientLog.
 */
package com.tencent.cloudsdk.defaultsdk.mna.tsocket;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;

/**
 * TSocket的默认实现。
 * 
 */
public final class TSocketMain {

    public static void test() {
        WnsClientLog.i("TSocketMain", "default TSocket test");
    }
}
