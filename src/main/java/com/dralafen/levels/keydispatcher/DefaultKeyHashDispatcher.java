/*
 * Routes a key to the inherited local Guava cache service by hashing it into a slot with
 * KeyHashHelper. The service is returned when the config fails isValid or when isTargetNode
 * accepts the slot; otherwise null is returned.
 */
package com.dralafen.levels.keydispatcher;

import com.dralafen.levels.config.PartitionKeySlotDispatcherConfig;
import com.dralafen.levels.guava.AbstractGuavaKeyRouter;
import com.dralafen.levels.utils.KeyHashHelper;
import com.dralafen.local.guava.service.CacheConfig;
import com.dralafen.local.guava.service.GuavaCacheService;

/**
 * 基于key的简单hash运算获取对应slot，判断是否在配置slot范围内
 *
 */
public class DefaultKeyHashDispatcher extends AbstractGuavaKeyRouter {

	@Override
	public GuavaCacheService route(
			PartitionKeySlotDispatcherConfig partitionKeySlotDispatcherConfig,
			CacheConfig config, String key) {
		// When isValid rejects the partition config, slot checks are skipped and the key gets the
		// local service.
		if(!isValid(partitionKeySlotDispatcherConfig))
			return guavaCacheService;
		
		//计算目标key的slot
		int slot = getslotOfTargetKey(key, partitionKeySlotDispatcherConfig);
		//判断该节点是否存在于节点列表中
		if(isTargetNode(partitionKeySlotDispatcherConfig, slot))
			return guavaCacheService;
		
		// Null means this node is not chosen for the key.
		return null;
	}

	@Override
	public int getslotOfTargetKey(final String key,final PartitionKeySlotDispatcherConfig serverSlotConfig) {
		// Throws IllegalArgumentException when getSlots() is zero or negative or the key is null
		// or empty.
		return KeyHashHelper.hashSlot(key, serverSlotConfig.getSlots());
	}

}
