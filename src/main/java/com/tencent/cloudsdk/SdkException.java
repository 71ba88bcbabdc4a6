/*
 * Checked exception carrying only a message, which callers must catch or declare.
 */
package com.tencent.cloudsdk;

public final class SdkException extends Exception
{
	private static final long serialVersionUID = -2623309261327598087L;

	public SdkException(String message)
	{
		super(message);
	}
}
