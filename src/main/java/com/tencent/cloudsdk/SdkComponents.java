package com.tencent.cloudsdk;

/**
 * SDK的全局组件实例。
 * 
 */
public class SdkComponents {
	
    /**
     * These fields start as null and are public and mutable, so callers must check for null before
     * use.
     */
    public static ReportToolFactory dnsStore = null;
    
    public static RealtimeScheduler scheduler = null;
    
    public static ResultCache resultCache = null;
    
    public static ReportModuleImpl reportModule = null;
}
