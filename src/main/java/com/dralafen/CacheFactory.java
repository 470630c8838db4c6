package com.dralafen;

import com.dralafen.exception.CacheException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import redis.clients.jedis.JedisPooled;

/**
 * Redis client of one Redis server, made by the application as a bean: the bean of this type
 * for cacheFactoryId "default", the bean named {@code <id>CacheFactory} for another id.
 */
public class CacheFactory {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final JedisPooled jedis;

    private final ExpireString expireString = new ExpireString();

    public CacheFactory(String host, int port) {
        this.jedis = new JedisPooled(host, port);
    }

    /**
     * String operations with expiry; values are kept as JSON.
     */
    public ExpireString ExpireString() {
        return expireString;
    }

    public class ExpireString {

        public void delete(String[] keys) {
            jedis.del(keys);
        }

        /**
         * The value under the key read as the class, null when absent.
         */
        public <T> T getValue(String key, Class<T> clz) throws CacheException {
            String json = jedis.get(key);
            try {
                return json == null ? null : MAPPER.readValue(json, clz);
            } catch (JsonProcessingException e) {
                throw new CacheException("value of " + key + " is not a " + clz.getName() + ": " + e.getMessage());
            }
        }

        public <T> void setExpireValue(String key, T value, int seconds) throws CacheException {
            try {
                jedis.setex(key, seconds, MAPPER.writeValueAsString(value));
            } catch (JsonProcessingException e) {
                throw new CacheException("value of " + key + " cannot be written as JSON: " + e.getMessage());
            }
        }
    }
}
