package com.dralafen.levels.manager;

import com.dralafen.levels.callback.TargetCallback;
import com.dralafen.local.guava.service.CacheConfig;

import java.util.List;

/**
 * 多级缓存引擎管理器
 * 
 */
public interface CacheEngineManager {

	
	/**
	 * 缓存读逻辑实现，数据不存在时执行TargetCallback逻辑，同步数据到缓存
	 * 
	 * @param configs
	 * @param cacheKey
	 * @param targetCallback
	 * @param clz
	 * @return
	 * @throws Throwable
	 */
	<T> T reader(final List<CacheConfig> configs, final String cacheKey,
			final TargetCallback<T> targetCallback,Class<T> clz) throws Throwable;
	
	/**
	 * 缓存写逻辑实现，执行TargetCallback逻辑后清除对应缓存
	 * 
	 * @param configs
	 * @param cacheKey
	 * @param targetCallback
	 * @return
	 * @throws Throwable
	 */
	<T> T writer(final List<CacheConfig> configs, final String cacheKey,
			final TargetCallback<T> targetCallback) throws Throwable;

}
