/*
 * Checked exception whose only state is the message given to Exception.
 */
package com.tencent.cloudsdk;

public final class ResponseException extends Exception {

	private static final long serialVersionUID = -8046563972995831074L;

	public ResponseException(String message) {
		super(message);
	}
}
