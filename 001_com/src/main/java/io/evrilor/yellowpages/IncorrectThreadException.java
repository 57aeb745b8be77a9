/*
 * Unchecked exception carrying only a message string; callers need not declare it.
 */
package io.evrilor.yellowpages;

public class IncorrectThreadException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public IncorrectThreadException(String text) {
		super(text);
	}
}
