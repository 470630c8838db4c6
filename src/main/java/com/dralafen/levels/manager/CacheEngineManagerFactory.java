/*
 * Singleton builder that pushes global settings into other singletons and then hands out one
 * shared LevelCacheEngineManager. The bind methods forward the slot dispatcher config and Redis
 * cache factories. They return this so calls can be chained. buildCacheEngineManager creates
 * nothing and returns the manager made with the factory.
 */
package com.dralafen.levels.manager;

import com.dralafen.CacheFactory;
import com.dralafen.levels.config.PartitionKeySlotDispatcher;
import com.dralafen.levels.config.PartitionKeySlotDispatcherConfig;
import com.dralafen.levels.manager.impl.LevelCacheEngineManager;
import com.dralafen.levels.redis.CacheRedisHelper;

public class CacheEngineManagerFactory {

	// 实例化配置
	private static final CacheEngineManagerFactory INSTANCE = new CacheEngineManagerFactory();

	public static CacheEngineManagerFactory getInstance() {
		return INSTANCE;
	}

	private LevelCacheEngineManager levelCacheEngineManager = new LevelCacheEngineManager();

	private CacheEngineManagerFactory() {
	};

	/**
	 * 如果使用key分区规则，需配置规则slot辅助类
	 * 
	 * @param config
	 * @return
	 */
	public CacheEngineManagerFactory bindPartitionKeySlotDispatcherConfig(
			PartitionKeySlotDispatcherConfig config) {
		// A null config is ignored rather than passed to the dispatcher.
		if (config != null) {
			PartitionKeySlotDispatcher.getInstance().bindConfig(config);
		}
		return this;
	}

	/**
	 * 绑定默认缓存客户端
	 * 
	 * @param id
	 * @param factory
	 * @return
	 */
	public CacheEngineManagerFactory bindCacheFactory(String id,
			CacheFactory factory) {
		if (factory != null) {
			// CacheRedisHelper keeps the first factory bound for an id, so a later call with the
			// same id has no effect.
			CacheRedisHelper.getInstance().bindDefaultCacheFactory(id, factory);
		}
		return this;
	}

	/**
	 * 构造参数，逐个set入参数，然后最后获取到缓存引擎管理器实例
	 * 
	 * @return
	 */
	public CacheEngineManager buildCacheEngineManager() {
		// Every call returns the same instance.
		return levelCacheEngineManager;
	}

}
