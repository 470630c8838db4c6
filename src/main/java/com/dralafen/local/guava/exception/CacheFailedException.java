/*
 * Declares a checked exception that adds no fields or constructors.
 */
package com.dralafen.local.guava.exception;

public class CacheFailedException extends Exception {
	private static final long serialVersionUID = 9180133903480325374L;
}
