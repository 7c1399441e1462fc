/*
 * Checked exception thrown by session methods for an invalid uid, session or naid; the
 * constructors only forward the message and cause.
 */
package com.solberen.sdk;

public class SolberenException extends Exception {

	public SolberenException() {
		super();
	}

	public SolberenException(String detailMessage) {
		super(detailMessage);
	}

	public SolberenException(Throwable throwable) {
		super(throwable);
	}

	public SolberenException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
