package com.dralafen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralafen.levels.redis.CacheRedisHelper;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;

import redis.clients.jedis.JedisPooled;

@SpringBootTest(classes = TestApplication.class)
class RedisCacheTest {

    private final JedisPooled redis = new JedisPooled("127.0.0.1", 6379);

    @Autowired
    private BookService books;

    @Autowired
    private ApplicationContext context;

    @AfterEach
    void removeKeys() {
        redis.del("book:1", "book:2", "second:1", "blank:1");
    }

    @Test
    void readThroughRedisKeepsTheObjectWithItsExpiry() {
        BookService.Book book = books.redisGet("1");
        assertEquals(book, books.redisGet("1"));
        assertEquals(1, books.runs("redisGet 1"));
        // The record is stored as JSON of its components.
        assertEquals("{\"id\":\"1\",\"title\":\"title 1\"}", redis.get("book:1"));
        long ttl = redis.ttl("book:1");
        // The TTL counts down from the expiry set on write. The window allows 100 seconds below a
        // 3600-second expiry.
        assertTrue(ttl > 3500 && ttl <= 3600, "ttl " + ttl);
    }

    @Test
    void updateDeletesTheKey() {
        books.redisGet("2");
        books.redisSet("2", "new");
        assertEquals(false, redis.exists("book:2"));
        books.redisGet("2");
        assertEquals(2, books.runs("redisGet 2"));
    }

    @Test
    void cacheFactoryIdNamesTheBeanUsed() throws Exception {
        books.secondRedisGet("1");
        CacheFactory second = context.getBean("secondCacheFactory", CacheFactory.class);
        // For id "second" the helper hands out the very bean named secondCacheFactory.
        assertSame(second, CacheRedisHelper.getInstance().getFactory("second"));
        // Read back through the factory's JSON read as a String.
        assertEquals("title 1", second.ExpireString().getValue("second:1", String.class));
    }

    @Test
    void blankCacheFactoryIdReadsWritesAndDeletesThroughTheDefault() {
        books.blankIdRedisGet("1");
        books.blankIdRedisGet("1");
        assertEquals(1, books.runs("blankIdRedisGet 1"));
        books.blankIdRedisSet("1", "new");
        // The update through the blank id deleted the key on the default server.
        assertEquals(false, redis.exists("blank:1"));
    }
}
