/*
 * Wraps a loading callback with read-through caching and a changing callback with cache
 * invalidation, through a CacheAdapterService the class builds itself. Only the first config in
 * the list is used; a null or empty list skips caching entirely.
 */
package com.dralafen.levels.manager.impl;

import com.dralafen.exception.CacheException;
import com.dralafen.levels.cache.CacheAdapterService;
import com.dralafen.levels.cache.impl.CacheAdapterServiceImpl;
import com.dralafen.levels.callback.TargetCallback;
import com.dralafen.levels.manager.CacheEngineManager;
import com.dralafen.levels.utils.Response;
import com.dralafen.local.guava.exception.CacheFailedException;
import com.dralafen.local.guava.service.CacheConfig;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 多级缓存引擎实现
 */
public class LevelCacheEngineManager implements CacheEngineManager {

	private static final Logger logger = LoggerFactory.getLogger(LevelCacheEngineManager.class);

	/**
	 * 多级缓存接口实现
	 */
	private CacheAdapterService cacheAdapterService = new CacheAdapterServiceImpl();

	@Override
	public <T> T reader(final List<CacheConfig> configs, final String key,
			final TargetCallback<T> targetCallback, Class<T> clz) throws Throwable {
		try {
			// 1.空配置，直接执行原方法逻辑（存在多个缓存节点配置时，只使用第一个配置）
			if (configs == null || configs.isEmpty()) {
				return targetCallback.call();
			}
			// 2.缓存命中逻辑
			Response<T> rsp = cacheAdapterService.reader(configs.get(0), key,
					clz);

			// A null response or one not marked successful counts as a miss, so the callback runs
			// and its result is stored.
			if (rsp != null && rsp.isSuccess()) {
				return rsp.getData();
			}
			// 3.执行原方法逻辑
			T t = targetCallback.call();

			// 4.返回结果写入缓存,异常则返回，不影响核心流程
			try {
				// Null results are never cached, so a key whose callback returns null calls the
				// callback on every read.
				if (t != null) {
					cacheAdapterService.writer(configs.get(0), key, t);
				}
			} catch (CacheException e) {
				logger.error("缓存写入异常!config ：{}，key:{},t:{}", configs.get(0),
						key, t, e);
				return t;
			}
			return t;
		} catch (CacheException e) {
			// Cache failures fall back to the callback; if the callback itself threw one of these
			// types, it runs a second time.
			logger.error("缓存异常，执行原方法逻辑!", e);
			return targetCallback.call();
		} catch (CacheFailedException e) {
			logger.error("缓存异常，执行原方法逻辑!", e);
			return targetCallback.call();
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * The callback runs before the entry is deleted, so if it throws, the exception propagates and
	 * the cached entry stays.
	 */
	@Override
	public <T> T writer(final List<CacheConfig> configs, final String key,
			final TargetCallback<T> targetCallback) throws Throwable {
		try {
			// 1.空配置，直接执行原方法逻辑
			if (configs == null || configs.isEmpty()) {
				return targetCallback.call();
			}
			// 2.方法执行逻辑
			T t = targetCallback.call();
			// 3.缓存清除逻辑
			try {
				// 强制清除缓存
				cacheAdapterService.delete(configs.get(0), key);
			} catch (CacheException e) {
				logger.error("缓存失效失败，不做处理!", e);
				return t;
			}
			return t;
		} catch (Throwable e) {
			throw e;
		}
	}

}
