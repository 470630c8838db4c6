package com.dralafen.levels.cache;

import com.dralafen.exception.CacheException;
import com.dralafen.levels.utils.Response;
import com.dralafen.local.guava.service.CacheConfig;

/**
 * @Description: cache adapter
 */
public interface CacheAdapterService {

    /**
     * Read
     *
     * @param config
     * @param key
     * @param clz
     * @param <T>
     * @return
     * @throws CacheException
     */
    public <T> Response<T> reader(CacheConfig config, String key, Class<T> clz) throws CacheException;


    /**
     * Write
     *
     * @param config
     * @param key
     * @param value
     * @param <T>
     * @throws CacheException
     */
    public <T> void writer(CacheConfig config, String key, T value) throws CacheException;


    /**
     * delete
     *
     * @param config
     * @param key
     * @throws CacheException
     */
    public void delete(CacheConfig config, String key) throws CacheException;

}
