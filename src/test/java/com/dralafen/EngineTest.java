/*
 * Drives CacheEngineManager directly, without Spring. reader takes configs, a key, a loader and a
 * type; writer takes configs, a key and a supplier of the result. runs counts loader calls, so a
 * read that leaves it unchanged was served from cache. Each test uses its own table, so entries do
 * not cross tests. The tests cover caching with eviction, a consistency the engine does not
 * support, partitioned storage without a usable partition list or with a loopback host, and host
 * matching by exact entry.
 */
package com.dralafen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dralafen.levels.config.PartitionKeySlotDispatcherConfig;
import com.dralafen.levels.manager.CacheEngineManager;
import com.dralafen.levels.manager.CacheEngineManagerFactory;
import com.dralafen.levels.utils.ServerHelper;
import com.dralafen.local.guava.service.CacheConfig;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/**
 * The engine as a caller without Spring uses it.
 */
class EngineTest {

    private final CacheEngineManager engine = CacheEngineManagerFactory.getInstance().buildCacheEngineManager();

    private final AtomicInteger runs = new AtomicInteger();

    /**
     * Builds one guava config in nameSpace "engine". storageMode 1 is FULL and 2 is PARTITION in
     * StorageModeEnum.
     */
    private static List<CacheConfig> configs(String table, int consistency, int storageMode) {
        CacheConfig config = new CacheConfig();
        config.setCacheType("guava");
        config.setNameSpace("engine");
        config.setTable(table);
        config.setConsistency(consistency);
        config.setStorageMode(storageMode);
        return List.of(config);
    }

    private String read(List<CacheConfig> configs, String key) throws Throwable {
        // The loader returns "value N", where N is its own call count, so the text shows which
        // call filled the entry.
        return engine.reader(configs, key, () -> "value " + runs.incrementAndGet(), String.class);
    }

    @Test
    void readerCachesAndWriterEvicts() throws Throwable {
        List<CacheConfig> configs = configs("reader", 1, 1);
        assertEquals("value 1", read(configs, "k"));
        assertEquals("value 1", read(configs, "k"));
        // writer returns the supplier's result and evicts "k", so the next read loads "value 2".
        assertEquals("written", engine.writer(configs, "k", () -> "written"));
        assertEquals("value 2", read(configs, "k"));
        // With an empty config list the supplier still runs and its value comes back.
        assertEquals("no config", engine.writer(List.of(), "k", () -> "no config"));
    }

    @Test
    void unsupportedConsistencyFallsBackToTheBody() throws Throwable {
        // Consistency 3 gets no caching: each read runs the loader, so two reads make 2 runs.
        List<CacheConfig> configs = configs("unsupported", 3, 1);
        read(configs, "k");
        read(configs, "k");
        assertEquals(2, runs.get());
    }

    @Test
    void partitionedKeysStayLocalWithoutAUsablePartitionListAndRefuseLoopbackHost() throws Throwable {
        PartitionKeySlotDispatcherConfig partitions = new PartitionKeySlotDispatcherConfig();
        // The config is bound with no partitions set, so partitioned keys are cached locally and
        // the second read of "none" is a hit.
        CacheEngineManagerFactory.getInstance().bindPartitionKeySlotDispatcherConfig(partitions);
        List<CacheConfig> configs = configs("partition", 1, 2);
        read(configs, "none");
        read(configs, "none");
        assertEquals(1, runs.get());

        // Two entries against one slot range make the counts differ. The key is again kept
        // locally, so only the first read runs and runs reaches 2.
        partitions.setPartitions("127.0.0.2:7101,127.0.0.3:7102");
        partitions.setSlotDispatcherArgs("0-1023");
        read(configs, "counts differ");
        read(configs, "counts differ");
        assertEquals(2, runs.get());

        partitions.setSlotDispatcherArgs("0-511,512-1023");
        System.setProperty(ServerHelper.SERVER_HOST, "127.0.0.1");
        try {
            assertThrows(IllegalArgumentException.class, () -> read(configs, "loopback"));
        } finally {
            System.clearProperty(ServerHelper.SERVER_HOST);
        }
    }

    @Test
    void partitionedKeyIsKeptByTheEntryOfThisHostNotOfAHostItPrefixes() throws Throwable {
        PartitionKeySlotDispatcherConfig partitions = new PartitionKeySlotDispatcherConfig();
        partitions.setPartitions("127.0.0.20:7101,127.0.0.2:7102");
        partitions.setSlotDispatcherArgs("0-511,512-1023");
        CacheEngineManagerFactory.getInstance().bindPartitionKeySlotDispatcherConfig(partitions);
        List<CacheConfig> configs = configs("prefix", 1, 2);
        System.setProperty(ServerHelper.SERVER_HOST, "127.0.0.2");
        try {
            // "1" is in slot 49 of 127.0.0.20, "10" in slot 543 of this node
            read(configs, "1");
            read(configs, "1");
            // Key "1" belongs to the other entry and is not cached here, so both reads run the
            // loader.
            assertEquals(2, runs.get());
            read(configs, "10");
            read(configs, "10");
            // Key "10" is this node's, so the second read hits and runs only reaches 3.
            assertEquals(3, runs.get());
        } finally {
            System.clearProperty(ServerHelper.SERVER_HOST);
        }
    }
}
