package com.dralafen.local.guava.service;

import com.dralafen.exception.CacheException;
import com.dralafen.local.guava.structure.pojo.Member;

/**
 * <pre>
 * 各参数含义：
 *         <--------队列
 *        ||op1|op2|op3|++++|++++|++++|...|...|...|...|....
 *         <-----------篮子
 *   ||-----|----|----|+++++|++++|++++|...|...|...|...|...
 *   数据     数据库       表              成员   
 * </pre>
 *
 */
public interface GuavaCacheService {
	/**
	 * 
	 *@function：缓存的创建
	 * @param config
	 * @throws CacheException
	 */
	public void create(CacheConfig config) throws CacheException;

	/**
	 * 
	 *@function：删除缓存
	 * @param config
	 * @param key
	 * @return
	 * @throws CacheException
	 */
	public Boolean delete(CacheConfig config, String key) throws CacheException;

	/**
	 * 
	 *@function： 缓存销毁
	 * @param config
	 * @return
	 * @throws CacheException
	 */
	public Boolean destroy(CacheConfig config) throws CacheException;

	/**
	 * 
	 *@function：缓存的获取
	 * @param config
	 * @param key
	 * @return
	 * @throws CacheException
	 */
	public <T> Member<T> get(CacheConfig config, String key) throws CacheException;

	/**
	 * 
	 *@function：缓存的设置
	 * @param config
	 * @param member
	 * @return
	 * @throws CacheException
	 */
	public <T> Boolean set(CacheConfig config, Member<T> member) throws CacheException;

	/**
	 * 
	 *@function：缓存存储的数量
	 * @param config
	 * @return
	 * @throws CacheException
	 */
	public Long size(CacheConfig config) throws CacheException;
}
