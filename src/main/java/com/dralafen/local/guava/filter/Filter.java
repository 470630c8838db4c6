package com.dralafen.local.guava.filter;

/**
 * 
 *@function： 过滤器
 */
public interface Filter<T> {
	/**
	 * 
	 *@function：判断是否满足
	 * @param t
	 * @return
	 */
	public Boolean satisfied(T t);
}
