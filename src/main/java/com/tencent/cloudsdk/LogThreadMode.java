/*
 * DEFAULT is the only value; BaseTracer accepts it without storing it.
 */
package com.tencent.cloudsdk;

/**
 * 日志在哪个线程写入缓冲区；DEFAULT为调用者的线程。
 * 
 */
public enum LogThreadMode {
    DEFAULT
}
