/*
 * Runs BookService's local-cache methods in a Spring context and counts body runs to tell hits
 * from misses. It covers a repeated read, key, nameSpace and table from expressions, default keys
 * of two methods, and eviction on update.
 */
package com.dralafen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.dralafen.local.guava.service.CacheConfig;
import com.dralafen.local.guava.service.impl.GuavaCacheServiceImpl;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(classes = TestApplication.class)
class LocalCacheTest {

    @Autowired
    private BookService books;

    @Test
    void secondReadIsServedFromGuava() {
        assertEquals("title 1", books.get("1"));
        assertEquals("title 1", books.get("1"));
        assertEquals(1, books.runs("get 1"));
    }

    @Test
    void keyNameSpaceAndTableComeFromExpressions() throws Exception {
        books.byExpression("shop", "novels", "7");
        CacheConfig config = new CacheConfig();
        config.setNameSpace("shop");
        config.setTable("novels");
        // A new GuavaCacheServiceImpl finds the entry under shop, novels and "u:7", so it sees the
        // store the annotated call filled.
        assertNotNull(new GuavaCacheServiceImpl().get(config, "u:7"));
    }

    @Test
    void blankKeysOfTwoMethodsDoNotShareAnEntry() {
        assertEquals("first 2", books.first("2"));
        assertEquals("second 2", books.second("2"));
        // Had the two default keys shared an entry, this read would have returned "second 2".
        assertEquals("first 2", books.first("2"));
        assertEquals(1, books.runs("first 2"));
    }

    @Test
    void updateEvictsSoTheNextReadRunsTheBody() {
        books.get("3");
        assertEquals("new", books.set("3", "new"));
        // set evicted "3", so this read runs the body again, making 2 runs.
        books.get("3");
        assertEquals(2, books.runs("get 3"));
    }
}
