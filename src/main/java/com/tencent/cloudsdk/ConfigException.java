/*
 * Checked exception that carries only a message, passed unchanged to Exception.
 */
package com.tencent.cloudsdk;

public final class ConfigException extends Exception {

	private static final long serialVersionUID = -7913332652679257283L;

	public ConfigException(String message) {
		super(message);
	}
}
