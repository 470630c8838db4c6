/*
 * Spring configuration bean that binds the partition and slot dispatcher properties under
 * cache.localcache.partitionKeySlotDispatcher into fields, with getters and setters for each.
 * RespInitFactory receives this bean, passes it to the cache engine manager, and uses its
 * partitions and aliveInterval to decide whether to start the RESP services.
 */
package com.dralafen.annotation.config;

import com.dralafen.levels.config.PartitionKeySlotDispatcherConfig;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ServerSlotConfig extends PartitionKeySlotDispatcherConfig {
    /**
     * The default is empty, so an unset property gives an empty string, and RespInitFactory then
     * starts no RESP services.
     */
    @Value("${cache.localcache.partitionKeySlotDispatcher.partitions:}")
    private String partitions;

    /**
     * Injection overwrites the 1024 initializer, and the placeholder default is also 1024, so both
     * routes give the same slot count.
     */
    @Value("${cache.localcache.partitionKeySlotDispatcher.slots:1024}")
    private Integer slots = 1024;

    /**
     * Fully qualified class name, held as a string, of the key dispatcher to use.
     */
    @Value("${cache.localcache.partitionKeySlotDispatcher.slotDispatcher: com.dralafen.levels.keydispatcher.DefaultKeyHashDispatcher}")
    private String slotDispatcher;

    @Value("${cache.localcache.partitionKeySlotDispatcher.slotDispatcherArgs: }")
    private String slotDispatcherArgs;

    /**
     * RespInitFactory passes this to RespAliveService.start; it is 10000 when the property is
     * absent.
     */
    @Value("${cache.localcache.partitionKeySlotDispatcher.aliveInterval: 10000}")
    private Long aliveInterval;

    public String getPartitions() {
        return partitions;
    }

    public String getSlotDispatcher() {
        return slotDispatcher;
    }

    public String getSlotDispatcherArgs() {
        return slotDispatcherArgs;
    }

    public Integer getSlots() {
        return slots;
    }

    public void setPartitions(String partitions) {
        this.partitions = partitions;
    }

    public void setSlotDispatcher(String slotDispatcher) {
        this.slotDispatcher = slotDispatcher;
    }

    public void setSlotDispatcherArgs(String slotDispatcherArgs) {
        this.slotDispatcherArgs = slotDispatcherArgs;
    }

    public void setSlots(Integer slots) {
        this.slots = slots;
    }

    public Long getAliveInterval() {
        return aliveInterval;
    }

    public void setAliveInterval(Long aliveInterval) {
        this.aliveInterval = aliveInterval;
    }
}
