/*
 * Routes reads, writes and deletes to either a local Guava cache or a Redis factory, chosen by the
 * cache type in the CacheConfig. Each public method runs validCacheConfig, resolves the engine,
 * then hands off to a private per-engine helper. Unknown engine types raise
 * IllegalArgumentException. Guava helpers get their service from getGuavaCacheService, which
 * depends on consistency and storage mode and may route through a reflectively loaded key router.
 * Redis helpers pick a connection factory by id, falling back to "default".
 */
package com.dralafen.levels.cache.impl;

import com.dralafen.exception.CacheException;
import com.dralafen.levels.cache.CacheAdapterService;
import com.dralafen.levels.config.PartitionKeySlotDispatcher;
import com.dralafen.levels.config.PartitionKeySlotDispatcherConfig;
import com.dralafen.levels.constant.CacheEngineEnum;
import com.dralafen.levels.constant.ConsistencyEnum;
import com.dralafen.levels.constant.StorageModeEnum;
import com.dralafen.levels.guava.GuavaKeyRouter;
import com.dralafen.levels.redis.CacheRedisHelper;
import com.dralafen.levels.utils.Response;
import com.dralafen.local.guava.service.CacheConfig;
import com.dralafen.local.guava.service.GuavaCacheService;
import com.dralafen.local.guava.service.impl.GuavaCacheServiceImpl;
import com.dralafen.local.guava.structure.pojo.Member;
import com.dralafen.resp.service.expire.RespNotifyService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: cache adapter implements
 */
public class CacheAdapterServiceImpl implements CacheAdapterService {
	
    /**
     * Routers shared by every adapter instance, keyed by the dispatcher class name exactly as
     * configured, so each class is instantiated once and then reused.
     */
    private static final Map<String, GuavaKeyRouter> keyRouterMap = new ConcurrentHashMap<>();
    private static final Logger logger = LoggerFactory.getLogger(CacheAdapterServiceImpl.class);

    /**
     * Service returned for weak-consistency full storage and for strong consistency; partitioned
     * weak-consistency keys go through a router instead.
     */
    private GuavaCacheService guavaCacheService = new GuavaCacheServiceImpl();


    /*
     * @desc: Delete data
     */
    @Override
    public void delete(CacheConfig config, String key) throws CacheException {
        this.validCacheConfig(config);
        CacheEngineEnum targetEngine = CacheEngineEnum.get(config.getCacheType());
        if (CacheEngineEnum.GUAVA.equals(targetEngine)) {
            deleteGuava(config, key);
        } else if (CacheEngineEnum.REDIS.equals(targetEngine)) {
            deleteRedis(config, key);
        } else {
			throw new IllegalArgumentException("缓存类别不支持！cache type ：" + config.getCacheType());
        }
    }

    /**
     * Singleton used by deleteGuava to tell other nodes about deletions under strong consistency.
     */
    private RespNotifyService notifyService = RespNotifyService.getInstance();

    private void deleteGuava(CacheConfig config, String key) throws CacheException {
        // A null service, which the router may return, skips the local delete.
        GuavaCacheService guavaCacheService = getGuavaCacheService(PartitionKeySlotDispatcher.getInstance().getConfig(), config, key);
        if (guavaCacheService != null) {
            guavaCacheService.delete(config, key);
        }
        // strong consistency: notify the other nodes of the deletion
        if (config.getConsistency() == ConsistencyEnum.STRONG_CONSISTENCY.getCode()) {
            notifyService.notifyOtherNodesAfterDel(config, key);
        }

    }

    private void deleteRedis(CacheConfig config, String key) throws CacheException {
        // An empty factory id maps to "default"; a null id is not equal to "" and is passed
        // through unchanged.
        String factoryId = "".equals(config.getCacheFactoryId()) ? "default" : config.getCacheFactoryId();
        CacheRedisHelper.getInstance().getFactory(factoryId)
                .ExpireString().delete(new String[]{key});
    }

    /**
     * Picks the local cache service for the key by consistency and storage mode.
     *
     * @param serverSlotConfig
     * @param config
     * @param key
     * @return
     * @throws CacheException
     */
    private GuavaCacheService getGuavaCacheService(PartitionKeySlotDispatcherConfig serverSlotConfig, CacheConfig config, String key) throws CacheException {
        // Strong consistency returns the shared service whatever the storage mode; weak
        // consistency needs PARTITION or FULL, and any other combination throws CacheException.
        ConsistencyEnum consistencyEnum = ConsistencyEnum.get(config.getConsistency());
        StorageModeEnum storageModeEnum = StorageModeEnum.get(config.getStorageMode());
        if (ConsistencyEnum.WEAK_CONSISTENCY.equals(consistencyEnum) && StorageModeEnum.PARTITION.equals(storageModeEnum)) {
            // The router class name comes from the dispatcher config; on a miss the class is
            // created with its no-argument constructor and stored for later calls.
            GuavaKeyRouter keyRouter = keyRouterMap.get(serverSlotConfig.getSlotDispatcher());
            if (keyRouter == null) {
                try {
                    Object target = Class.forName(serverSlotConfig.getSlotDispatcher().trim()).newInstance();
                    if (!(target instanceof GuavaKeyRouter)) {
                        throw new CacheException("SlotDispatcher不是KeyRouter的实现.");
                    }
                    keyRouterMap.put(serverSlotConfig.getSlotDispatcher(), (GuavaKeyRouter) target);
                    keyRouter = keyRouterMap.get(serverSlotConfig.getSlotDispatcher());
                } catch (Exception e) {
                    logger.error("ServerSlotConfig  found error.ServerSlotConfig :{}", serverSlotConfig, e);
					throw new CacheException("SlotDispatcher：" + serverSlotConfig.getSlotDispatcher().trim() + " is found error！");
                }
            }
            // The router decides the service for this key and may return null, which the callers
            // treat as a miss or a no-op.
            return keyRouter.route(serverSlotConfig, config, key);
        } else if (ConsistencyEnum.WEAK_CONSISTENCY.equals(consistencyEnum) && StorageModeEnum.FULL.equals(storageModeEnum)) {
            return guavaCacheService;
		} else if (ConsistencyEnum.STRONG_CONSISTENCY.equals(consistencyEnum)) {
            return guavaCacheService;
        } else {
			throw new CacheException("暂不支持的策略！" + config.toString());
        }
    }

    /**
     * Guava misses, null data and a null routed service all yield an error Response rather than an
     * exception; unknown cache types throw IllegalArgumentException.
     */
    @Override
    public <T> Response<T> reader(CacheConfig config, String key, Class<T> clz) throws CacheException {
        this.validCacheConfig(config);
        CacheEngineEnum targetEngine = CacheEngineEnum.get(config.getCacheType());
        if (CacheEngineEnum.GUAVA.equals(targetEngine)) {
            return readerGuava(config, key, clz);
        } else if (CacheEngineEnum.REDIS.equals(targetEngine)) {
            return readerRedis(config, key, clz);
        } else {
			throw new IllegalArgumentException("缓存类别不支持！cache type ：" + config.getCacheType());
        }
    }

    private <T> Response<T> readerGuava(CacheConfig config, String key, Class<T> clz) throws CacheException {
        GuavaCacheService guavaCacheService = getGuavaCacheService(PartitionKeySlotDispatcher.getInstance().getConfig(), config, key);
        if (guavaCacheService != null) {
            Member<T> member = guavaCacheService.get(config, key);
            if (member != null && member.getData() != null) {
                return Response.createSuccess(member.getData());
            }
        }
		return Response.createError("对象值为空！");
    }

    private <T> Response<T> readerRedis(CacheConfig config, String key, Class<T> clz) throws CacheException {
        String factoryId = "".equals(config.getCacheFactoryId()) ? "default" : config.getCacheFactoryId();
        // The value is read as clz through the factory's ExpireString helper; a null result
        // becomes the same error Response as a Guava miss.
        T t = CacheRedisHelper.getInstance().getFactory(factoryId).ExpireString().getValue(key, clz);
        if (t != null) {
            return Response.createSuccess(t);
        }
		return Response.createError("对象值为空！");
    }

    public void validCacheConfig(CacheConfig config) throws CacheException {

    }

    /**
     * Guava writes store the value inside a Member carrying the key; Redis writes set an expiry
     * taken from the config.
     */
    @Override
    public <T> void writer(CacheConfig config, String key, T t) throws CacheException {
        this.validCacheConfig(config);
        CacheEngineEnum targetEngine = CacheEngineEnum.get(config.getCacheType());
        if (CacheEngineEnum.GUAVA.equals(targetEngine)) {
            writerGuava(config, key, t);
        } else if (CacheEngineEnum.REDIS.equals(targetEngine)) {
            writerRedis(config, key, t);
        } else {
			throw new IllegalArgumentException("缓存类别不支持！cache type ：" + config.getCacheType());
        }
    }

    private <T> void writerGuava(CacheConfig config, String key, T t) throws CacheException {
        GuavaCacheService guavaCacheService = getGuavaCacheService(PartitionKeySlotDispatcher.getInstance().getConfig(), config, key);
        // If the router returns null, the write is dropped without an error.
        if (guavaCacheService != null) {
            Member<T> member = new Member<>();
            member.setData(t);
            member.setKey(key);
            guavaCacheService.set(config, member);
        }
    }

    private <T> void writerRedis(CacheConfig config, String key, T t) throws CacheException {
        String factoryId = "".equals(config.getCacheFactoryId()) ? "default" : config.getCacheFactoryId();
        // The config's expire time is divided by 1000 before being passed, so 30000 becomes 30.
        CacheRedisHelper.getInstance().getFactory(factoryId)
                .ExpireString().setExpireValue(key, t, config.getExpireTime() / 1000);
    }

}
