/*
 * Mutable settings for slot dispatch: a partitions string, a slot count, the class name of the
 * dispatcher algorithm and an argument string for it, each with a default and read or replaced
 * through plain getters and setters.
 */
package com.dralafen.levels.config;

/**
 * @Description： 分区数据转发
 */
public class PartitionKeySlotDispatcherConfig {

    /**
     * Partition server information
     */
    private String partitions = "";

    /**
     * Slot number information
     */
    private Integer slots = 1024;

    /**
     * Slot partition algorithm
     */
    private String slotDispatcher = "com.dralafen.levels.keydispatcher.DefaultKeyHashDispatcher";

    /**
     * Slot algorithm parameter information.
     */
    private String slotDispatcherArgs = "";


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

    /**
     * No range or null check is made here, so null, zero or a negative count is stored as given.
     */
    public void setSlots(Integer slots) {
        this.slots = slots;
    }
}
