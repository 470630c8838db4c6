/*
 * Result of a cache read, built only through its two factories. createSuccess sets success and the
 * data, while createError sets only the message and leaves success false and data null.
 */
package com.dralafen.levels.utils;

/**
 * 缓存读取结果：命中时带数据，未命中时带说明
 */
public class Response<T> {

	private boolean success;

	private T data;

	private String message;

	public static <T> Response<T> createSuccess(T data) {
		Response<T> response = new Response<>();
		response.success = true;
		response.data = data;
		return response;
	}

	public static <T> Response<T> createError(String message) {
		Response<T> response = new Response<>();
		response.message = message;
		return response;
	}

	public boolean isSuccess() {
		return success;
	}

	public T getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}
}
