/*
 * Unchecked exception for this package, carrying an optional message and cause.
 */
package com.fennelin.ecom.cif;

public class CIFException  extends RuntimeException {

	public CIFException() {

	}

	public CIFException(String msg) {
		super(msg);
	}

	public CIFException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
