/*
 * Checked exception that Introspector throws when a class's accessors conflict, and in which it
 * wraps any other failure met while introspecting.
 */
package ch.abacus.android.lib.util.beans;

public class IntrospectionException extends Exception {
	private static final long serialVersionUID = 1L;

	public IntrospectionException() {
	}

	public IntrospectionException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}

	public IntrospectionException(String detailMessage) {
		super(detailMessage);
	}

	public IntrospectionException(Throwable cause) {
		super(cause);
	}
}
