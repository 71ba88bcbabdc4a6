/*
 * Stores the Context; a call made while none is stored also starts SdkComponents, so after a null
 * argument the next call starts it again.
 */
package com.tencent.cloudsdk.defaultsdk.mna.tsocket;

import android.content.Context;

import com.tencent.cloudsdk.SdkComponents;

/**
 * SDK的全局Context。第一次拿到Context时启动SDK。
 * 
 */
public final class GlobalContext {

    private static Context context = null;

    public static synchronized void setContext(Context ctx) {
        boolean first = (context == null);
        context = ctx;
        if (first) {
            SdkComponents.start();
        }
    }

    public static Context getContext() {
        return context;
    }
}
