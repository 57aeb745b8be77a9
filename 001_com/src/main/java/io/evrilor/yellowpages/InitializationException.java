/*
 * Unchecked exception carrying a message; InitializationTask wraps any setup failure in one.
 */
package io.evrilor.yellowpages;

public class InitializationException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public InitializationException(String text) {
		super(text);
	}
}
