/*
 * Names the two cache engines and maps a text name to one of them.
 */
package com.dralafen.levels.constant;

/**
 * @Description： Cache op model
 */
public enum CacheEngineEnum {

    /**
     * guava
     */
    GUAVA("guava"),

    /**
     * redis
     */
    REDIS("redis");


    private String name;

    /**
     * Matching ignores case, so "Redis" or "REDIS" both give REDIS; an unknown or null name
     * returns null.
     */
    public static CacheEngineEnum get(String name) {
        for (CacheEngineEnum engine : CacheEngineEnum.values()) {
            if (engine.getName().equalsIgnoreCase(name)) {
                return engine;
            }
        }
        return null;
    }

    CacheEngineEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
