/*
 * Stand-in for the Tencent QQ SDK's HTTP status error (com.tencent.open.HttpStatusException).
 */
package com.tencent.open;

public class HttpStatusException extends Exception {
}
