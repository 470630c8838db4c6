/*
 * Checked exception that carries only a message, thrown by the cache layer.
 */
package com.dralafen.exception;

/**
 * 缓存层异常
 */
public class CacheException extends Exception {
	private static final long serialVersionUID = -6254893077528349706L;

	public CacheException(String message) {
		super(message);
	}
}
