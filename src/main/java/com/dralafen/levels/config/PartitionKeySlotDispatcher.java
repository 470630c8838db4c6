/*
 * Keeps one eagerly created, process-wide dispatcher, reached through getInstance, that carries a
 * slot configuration; a default configuration stands until bindConfig replaces it.
 */
package com.dralafen.levels.config;

/**
 * @Description： 分区数据转发
 */
public class PartitionKeySlotDispatcher {

    private static final PartitionKeySlotDispatcher INSTANCE = new PartitionKeySlotDispatcher();

    public static PartitionKeySlotDispatcher getInstance() {
        return INSTANCE;
    }

    private PartitionKeySlotDispatcherConfig config = new PartitionKeySlotDispatcherConfig();

    private PartitionKeySlotDispatcher() {
    }

    public void bindConfig(PartitionKeySlotDispatcherConfig config) {
        // A null argument is ignored, so getConfig never returns null.
        if (config != null) {
            this.config = config;
        }
    }

    public PartitionKeySlotDispatcherConfig getConfig() {
        return this.config;
    }


}
