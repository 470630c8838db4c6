/*
 * Singleton registry mapping ids to CacheFactory clients in a ConcurrentHashMap.
 */
package com.dralafen.levels.redis;

import com.dralafen.CacheFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存redis帮助类
 * 
 */
public class CacheRedisHelper {
	// 实例化配置
	private static final CacheRedisHelper INSTANCE = new CacheRedisHelper();

	public static CacheRedisHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * 客户端链接配置
	 */
	private Map<String,CacheFactory> factoryCache = new ConcurrentHashMap<String, CacheFactory>();

	private CacheRedisHelper() {
	};
	
	public void bindDefaultCacheFactory(String id, CacheFactory factory) {
		// The first binding wins, and later factories for an existing id are dropped. A null id
		// throws NullPointerException from ConcurrentHashMap.
		if(factoryCache.get(id) == null && factory != null)
			factoryCache.put(id, factory);
		
	}
	
	public CacheFactory getFactory(String id) {
		// Returns null for an id that was never bound.
		return factoryCache.get(id);
    }

}
