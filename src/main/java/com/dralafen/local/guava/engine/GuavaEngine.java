/*
 * Keeps one Guava cache per "nameSpace:table" pair in static maps, reached through a single shared
 * instance. genDB forms the ID, calls buildEngine when no cache is registered under it, and
 * returns the registered cache. buildEngine re-checks the map while holding a lock on the String
 * that genCacheID stored for that ID, and builds the cache only if it is still absent. destroyDB
 * empties a cache's entries but leaves the cache registered.
 */
package com.dralafen.local.guava.engine;

import com.dralafen.local.guava.service.CacheConfig;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class GuavaEngine {

	/**
	 * Holds one String instance per ID so that buildEngine can lock on it, since each
	 * concatenation in genCacheID makes a new object.
	 */
	private static final ConcurrentHashMap<String, String> guavaCacheIDManager = new ConcurrentHashMap<>();// 场景的别名
	private static final ConcurrentHashMap<String, Cache<String, Object>> guavaCacheManager = new ConcurrentHashMap<>();// 场景作为key
	private static final GuavaEngine INSTANCE = new GuavaEngine();

	public static GuavaEngine getInstance() {
		return INSTANCE;
	}

	private GuavaEngine() {

	}

	public void buildEngine(CacheConfig config) {
		// 初始化场景名称
		String cacheID = genCacheID(config);
		Cache<String, Object> cache = guavaCacheManager.get(cacheID);
		if (cache != null) {
			return;
		}
		// The second lookup inside the lock stops a caller that waited here from replacing a cache
		// another caller just built.
		synchronized (cacheID) {
			cache = guavaCacheManager.get(cacheID);
			if (cache != null) {
				return;
			}
			CacheBuilder<Object, Object> cacheBuilder = CacheBuilder.newBuilder();
			// 设置最大的元素数量
			cacheBuilder.maximumSize(config.getMaxObjectSize());
			// 数据的过期时间
			cacheBuilder.expireAfterWrite(config.getExpireTime(), TimeUnit.MILLISECONDS);
			cache = cacheBuilder.build();
			guavaCacheManager.put(cacheID, cache);
		}
	}

	public void destroyDB(CacheConfig config) {
		Cache<String, Object> cache = this.genDB(config);
		cache.invalidateAll();
	}

	private String genCacheID(CacheConfig config) {
		// For example, nameSpace "user" and table "order" give "user:order"; a null part is
		// concatenated as "null".
		String cacheID = config.getNameSpace() + ":" + config.getTable();// 直接对场景进行赋值即可
		if (guavaCacheIDManager.get(cacheID) == null) {
			guavaCacheIDManager.put(cacheID, cacheID);
		}
		return guavaCacheIDManager.get(cacheID);
	}

	public Cache<String, Object> genDB(CacheConfig config) {
		String cacheID = genCacheID(config);
		if (guavaCacheManager.get(cacheID) == null) {
			buildEngine(config);
		}
		return guavaCacheManager.get(cacheID);
	}
}
