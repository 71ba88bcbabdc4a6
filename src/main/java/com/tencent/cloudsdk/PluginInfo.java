/*
 * Plugin kinds for class lookup; MNA is the only one.
 */
package com.tencent.cloudsdk;

/**
 * SDK的插件类型。
 * 
 */
public enum PluginInfo {
    MNA
}
