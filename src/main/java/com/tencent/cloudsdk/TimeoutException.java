/*
 * Checked exception built from a message string alone, with no cause.
 */
package com.tencent.cloudsdk;

public final class TimeoutException extends Exception {

	private static final long serialVersionUID = -2704993218632870370L;

	public TimeoutException(String message) {
		super(message);
	}
}
