/*
 * Checked exception that carries only a message, with no cause attached.
 */
package com.tencent.cloudsdk;

public final class NetworkException extends Exception {

	private static final long serialVersionUID = -1991725468814523896L;

	public NetworkException(String message) {
		super(message);
	}
}
