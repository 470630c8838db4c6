/*
 * Implements the cache service over Guava caches looked up through the GuavaEngine singleton.
 * Every operation starts by calling genDB(config) to get that config's cache, so create only makes
 * sure the cache exists. set stores each member under its own key, and get reads one member back.
 * query scans all entries through an optional filter, and queryPage slices that result with
 * Page.genPage.
 */
package com.dralafen.local.guava.service.impl;

import com.dralafen.exception.CacheException;
import com.dralafen.local.guava.engine.GuavaEngine;
import com.dralafen.local.guava.filter.Filter;
import com.dralafen.local.guava.page.Page;
import com.dralafen.local.guava.service.CacheConfig;
import com.dralafen.local.guava.service.GuavaCacheService;
import com.dralafen.local.guava.structure.pojo.Member;
import com.google.common.cache.Cache;

import java.util.ArrayList;
import java.util.List;

public class GuavaCacheServiceImpl implements GuavaCacheService {

	@Override
	public void create(CacheConfig config) throws CacheException {
		GuavaEngine.getInstance().genDB(config);
	}

	@Override
	public Boolean delete(CacheConfig config, String key) throws CacheException {
		Cache<String, Object> cache = GuavaEngine.getInstance().genDB(config);
		// Guava ignores a key that is not present, so true is returned whether or not anything was
		// removed.
		cache.invalidate(key);
		return true;
	}

	@Override
	public Boolean destroy(CacheConfig config) throws CacheException {
		GuavaEngine.getInstance().destroyDB(config);
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> Member<T> get(CacheConfig config, String key) throws CacheException {
		Cache<String, Object> cache = GuavaEngine.getInstance().genDB(config);
		Object target = cache.getIfPresent(key);
		// A miss gives null from getIfPresent, and a stored value that is not a Member also yields
		// null.
		if (target instanceof Member<?>) {
			return (Member<T>) target;
		}
		return null;
	}

	// 所有的数据都是纯粹的,没有空数据,而且是当前缓存有效的数据

	public <T> List<Member<T>> query(CacheConfig config, Class<T> clz, Filter<Member<T>> filter) throws CacheException {
		Cache<String, Object> cache = GuavaEngine.getInstance().genDB(config);
		List<Member<T>> target = new ArrayList<>();
		// Scans the cache's live map view, so the result reflects the entries present at iteration
		// time.
		cache.asMap().entrySet().forEach(item -> {
			boolean matched = true;
			Object obj = item.getValue();
			@SuppressWarnings("unchecked")
			Member<T> member = (Member<T>) obj;
			// The filter is only consulted for Member values; with a null filter every entry is
			// kept.
			if (obj instanceof Member<?> && filter != null && !filter.satisfied(member)) {
				matched = false;
			}
			if (matched) {
				target.add(member);
			}
		});
		return target;
	}

	public <T> Page<Member<T>> queryPage(CacheConfig config, Page<Member<T>> page, Class<T> clz,
			Filter<Member<T>> filter) throws CacheException {
		List<Member<T>> targetList = query(config, clz, filter);
		// An empty match returns a fresh empty Page instead of calling genPage.
		if (targetList == null || targetList.isEmpty()) {
			return new Page<>();
		}
		return Page.genPage(targetList, page);
	}

	@Override
	public <T> Boolean set(CacheConfig config, Member<T> member) throws CacheException {
		Cache<String, Object> cache = GuavaEngine.getInstance().genDB(config);
		// The null check runs after genDB, so the cache is created even when the member is
		// rejected.
		if (member == null) {
			throw new IllegalArgumentException("非法的成员！");
		}
		cache.put(member.getKey(), member);
		return true;
	}

	@Override
	public Long size(CacheConfig config) throws CacheException {
		Cache<String, Object> cache = GuavaEngine.getInstance().genDB(config);
		// Guava reports an approximate entry count, returned here boxed as a Long.
		return cache.size();
	}
}
