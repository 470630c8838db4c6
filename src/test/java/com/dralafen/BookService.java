/*
 * A service whose methods carry the @Cache settings the tests exercise: read and update on one
 * key, keys and tables from expressions, default keys, partitioned storage, and Redis through the
 * default, a blank and a named factory. Each body appends its call to calls, and tests count body
 * runs through runs to tell cache hits from misses.
 */
package com.dralafen;

import com.dralafen.annotation.tag.Cache;
import com.dralafen.annotation.tag.CacheLevel1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Service;

/**
 * Cached methods of the tests; each body records its run in calls.
 */
@Service
public class BookService {

    public record Book(String id, String title) {
    }

    /**
     * Copy-on-write, so runs can stream the list while another thread adds to it. Entries are
     * never removed, so counts only grow over the context's life.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    /**
     * How many times a body ran with the call, e.g. "get 1".
     */
    public long runs(String call) {
        // Counts exact matches only, so "get 1" does not count "get 10".
        return calls.stream().filter(call::equals).count();
    }

    @Cache(key = "#id", nameSpace = "book", level1Config = @CacheLevel1(consistency = 2))
    public String get(String id) {
        calls.add("get " + id);
        return "title " + id;
    }

    /**
     * Uses the same key and nameSpace as get, so it acts on the entry get reads. The tests show
     * that the next get runs its body again.
     */
    @Cache(action = 0, key = "#id", nameSpace = "book", level1Config = @CacheLevel1(consistency = 2))
    public String set(String id, String title) {
        calls.add("set " + id);
        return title;
    }

    /**
     * nameSpace and table are taken from the arguments. The key for id "7" is "u:7", which
     * LocalCacheTest reads back under shop and novels.
     */
    @Cache(key = "'u:' + #id", nameSpace = "#nameSpace", table = "#table")
    public String byExpression(String nameSpace, String table, String id) {
        calls.add("byExpression " + id);
        return "title " + id;
    }

    /**
     * first and second take every annotation default. LocalCacheTest shows that equal arguments to
     * the two methods still give separate entries.
     */
    @Cache
    public String first(String id) {
        calls.add("first " + id);
        return "first " + id;
    }

    @Cache
    public String second(String id) {
        calls.add("second " + id);
        return "second " + id;
    }

    /**
     * storageMode 2 is PARTITION in StorageModeEnum, so a key is kept only on the node that holds
     * its slot.
     */
    @Cache(key = "#id", nameSpace = "book", table = "partition", level1Config = @CacheLevel1(storageMode = 2))
    public String partitionGet(String id) {
        calls.add("partitionGet " + id);
        return "title " + id;
    }

    /**
     * The Book is stored under "book:" plus the id, e.g. "book:1", as JSON through CacheFactory.
     */
    @Cache(level1 = "redis", keyPrefix = "book:", key = "#id")
    public Book redisGet(String id) {
        calls.add("redisGet " + id);
        return new Book(id, "title " + id);
    }

    @Cache(action = 0, level1 = "redis", keyPrefix = "book:", key = "#id")
    public void redisSet(String id, String title) {
        calls.add("redisSet " + id);
    }

    /**
     * The factory id is blank. RedisCacheTest shows that reads and the delete on update still
     * reach the default server.
     */
    @Cache(level1 = "redis", keyPrefix = "blank:", key = "#id", level1Config = @CacheLevel1(cacheFactoryId = ""))
    public String blankIdRedisGet(String id) {
        calls.add("blankIdRedisGet " + id);
        return "title " + id;
    }

    @Cache(action = 0, level1 = "redis", keyPrefix = "blank:", key = "#id", level1Config = @CacheLevel1(cacheFactoryId = ""))
    public void blankIdRedisSet(String id, String title) {
        calls.add("blankIdRedisSet " + id);
    }

    @Cache(level1 = "redis", keyPrefix = "second:", key = "#id", level1Config = @CacheLevel1(cacheFactoryId = "second"))
    public String secondRedisGet(String id) {
        calls.add("secondRedisGet " + id);
        return "title " + id;
    }
}
