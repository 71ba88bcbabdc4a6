/*
 * Checked IOException subclass the SDK raises, with an optional message and no cause.
 */
package com.tencent.cloudsdk;

import java.io.IOException;

/**
 * IO异常的包装类。
 * 
 */
public final class CloudIoException extends IOException {

	private static final long serialVersionUID = 4629109360550945761L;

	public CloudIoException() {
		super();
	}

	public CloudIoException(String msg) {
		super(msg);
	}
}
