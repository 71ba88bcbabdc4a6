/*
 * Holds the SDK-wide component instances as public static fields. The synchronized start builds
 * them in dependency order, starts the report module, and queues cache loading on the async
 * handler.
 */
package com.tencent.cloudsdk;

/**
 * SDK的全局组件实例。
 * 
 */
public class SdkComponents {
	
    public static ReportToolFactory reportToolFactory = null;
    
    public static RealtimeScheduler scheduler = null;
    
    public static ResultCache resultCache = null;
    
    public static ReportModuleImpl reportModule = null;

    /**
     * 创建组件，启动上报模块，并在异步线程加载本地缓存。
     */
    public static synchronized void start() {
        reportToolFactory = new ReportToolFactory();
        scheduler = new RealtimeScheduler();
        resultCache = new ResultCache();
        // Must follow the three lines above, because it takes the scheduler, the cache and two
        // tools.
        reportModule = new ReportModuleImpl(scheduler, resultCache, reportToolFactory.getTool(1), reportToolFactory.getTool(2));
        reportModule.start();
        AsyncThreadHolder.handler.post(new StartupTask());
    }
}
