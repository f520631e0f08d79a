/*
 * Unchecked exception that carries only a detail message, for update failures.
 */
package com.activeandroid;

public class UpdateException extends RuntimeException{

	public UpdateException(String detailMessage) {
		super(detailMessage);
	}
}
