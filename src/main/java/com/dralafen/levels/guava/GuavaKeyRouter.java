package com.dralafen.levels.guava;

import com.dralafen.levels.config.PartitionKeySlotDispatcherConfig;
import com.dralafen.local.guava.service.CacheConfig;
import com.dralafen.local.guava.service.GuavaCacheService;

/**
 * @Description： KeyRouter
 */
public interface GuavaKeyRouter {

    /**
     * Routes the key to the cache service of its partition.
     *
     * @param serverSlotConfig
     * @param config
     * @param key
     * @return
     */
    GuavaCacheService route(PartitionKeySlotDispatcherConfig serverSlotConfig, CacheConfig config, String key);


    /**
     * Slot of the given key.
     *
     * @param key
     * @param serverSlotConfig
     * @return
     */
    int getslotOfTargetKey(String key, PartitionKeySlotDispatcherConfig serverSlotConfig);


    /**
     * Whether this server holds the given slot.
     *
     * @param serverSlotConfig
     * @param slot
     * @return
     */
    boolean isTargetNode(PartitionKeySlotDispatcherConfig serverSlotConfig, int slot);


    /**
     * Whether the slot config is usable.
     *
     * @param serverSlotConfig
     * @return
     */
    boolean isValid(PartitionKeySlotDispatcherConfig serverSlotConfig);


}
