/*
 * Plain mutable settings holder. Of its fields, GuavaEngine reads only nameSpace and table, which
 * it joins into the cache ID. It also reads maxObjectSize as the cache's entry limit and
 * expireTime as the expiry after each write, in milliseconds. Configs sharing a nameSpace and
 * table share one cache, and the size and expiry of the config that first built it stay in force.
 */
package com.dralafen.local.guava.service;

public class CacheConfig {
	// options
	private String cacheType;// 缓存类型
	private int consistency = 1;// 一致性设置为中等的状态
	private int expireStrategy;// 失效策略
	/**
	 * 3600 * 1000 milliseconds is one hour, counted from each write of an entry.
	 */
	private int expireTime = 3600 * 1000;// 失效的时间
	private String key;// key
	private String keyPrefix;// 缓存前缀
	private int level;// 缓存的层级,默认是单级缓存
	/**
	 * Passed to the cache's maximumSize; the default allows 10,000,000 entries before the cache
	 * starts evicting.
	 */
	private int maxObjectSize = 10000000;// 最大的对象数量
	/**
	 * Joined with table as "nameSpace:table" to pick the cache, so a changed value selects or
	 * builds a different cache.
	 */
	private String nameSpace;// 命名空间
	private int saveNullTag = 0; // 是否缓存null值
	private int storageMode = 1;// 数据存储的方式
	private String table;// 表名
	private String timeoutCallback; // 过期时的数据获取callback
	private String cacheFactoryId;// 配置的缓存工厂ID

	public String getCacheType() {
		return cacheType;
	}

	public int getConsistency() {
		return consistency;
	}

	public int getExpireStrategy() {
		return expireStrategy;
	}

	public int getExpireTime() {
		return expireTime;
	}

	public String getKey() {
		return key;
	}

	public int getLevel() {
		return level;
	}

	public int getMaxObjectSize() {
		return maxObjectSize;
	}

	public String getNameSpace() {
		return nameSpace;
	}

	public int getSaveNullTag() {
		return saveNullTag;
	}

	public int getStorageMode() {
		return storageMode;
	}

	public String getTable() {
		return table;
	}

	public String getTimeoutCallback() {
		return timeoutCallback;
	}

	public void setCacheType(String cacheType) {
		this.cacheType = cacheType;
	}

	public void setConsistency(int consistency) {
		this.consistency = consistency;
	}

	public void setExpireStrategy(int expireStrategy) {
		this.expireStrategy = expireStrategy;
	}

	public void setExpireTime(int expireTime) {
		this.expireTime = expireTime;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setMaxObjectSize(int maxObjectSize) {
		this.maxObjectSize = maxObjectSize;
	}

	public void setNameSpace(String nameSpace) {
		this.nameSpace = nameSpace;
	}

	public void setSaveNullTag(int saveNullTag) {
		this.saveNullTag = saveNullTag;
	}

	public void setStorageMode(int storageMode) {
		this.storageMode = storageMode;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public void setTimeoutCallback(String timeoutCallback) {
		this.timeoutCallback = timeoutCallback;
	}

	public String getKeyPrefix() {
		return keyPrefix;
	}

	public void setKeyPrefix(String keyPrefix) {
		this.keyPrefix = keyPrefix;
	}

	public String getCacheFactoryId() {
		return cacheFactoryId;
	}

	public void setCacheFactoryId(String cacheFactoryId) {
		this.cacheFactoryId = cacheFactoryId;
	}

}
