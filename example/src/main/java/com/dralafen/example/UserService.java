/*
 * Holds an in-memory map of id to name behind five methods, each carrying a @Cache annotation. get
 * and set use the local namespace "user", redisGet and redisSet use Redis keys prefixed "user:",
 * and partitionGet uses the namespace "user-partition" with storageMode 2. The print in each body
 * shows when the map itself is reached.
 */
package com.dralafen.example;

import com.dralafen.annotation.tag.Cache;
import com.dralafen.annotation.tag.CacheLevel1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/**
 * User names over a map that stands for a database; each method body prints a line when it runs.
 */
@Service
public class UserService {

    /**
     * Copies Map.of into a ConcurrentHashMap so that set can write to it, because Map.of alone is
     * immutable.
     */
    private final Map<String, String> database = new ConcurrentHashMap<>(Map.of("1", "Ann", "2", "Bob"));

    @Cache(key = "#id", nameSpace = "user", level1Config = @CacheLevel1(consistency = 2))
    public String get(String id) {
        System.out.println("database read " + id);
        return database.get(id);
    }

    /**
     * Same key expression, namespace and consistency as get, differing only by action = 0.
     */
    @Cache(action = 0, key = "#id", nameSpace = "user", level1Config = @CacheLevel1(consistency = 2))
    public String set(String id, String name) {
        System.out.println("database write " + id);
        database.put(id, name);
        return name;
    }

    @Cache(level1 = "redis", keyPrefix = "user:", key = "#id")
    public String redisGet(String id) {
        System.out.println("database read " + id);
        return database.get(id);
    }

    @Cache(action = 0, level1 = "redis", keyPrefix = "user:", key = "#id")
    public String redisSet(String id, String name) {
        System.out.println("database write " + id);
        database.put(id, name);
        return name;
    }

    @Cache(key = "#id", nameSpace = "user-partition", level1Config = @CacheLevel1(storageMode = 2))
    public String partitionGet(String id) {
        System.out.println("database read " + id);
        return database.get(id);
    }
}
