/*
 * Base for key routers that map a slot to this server using two parallel comma-separated lists
 * from the dispatcher config: partitions, and slot ranges written as min-max. isValid checks that
 * both lists are present and have the same length. isTargetNode finds this server's partition and
 * tests whether the slot falls in the range at the same index. Subclasses supply route and the
 * slot calculation.
 */
package com.dralafen.levels.guava;

import com.dralafen.levels.config.PartitionKeySlotDispatcherConfig;
import com.dralafen.levels.utils.ServerHelper;
import com.dralafen.local.guava.service.GuavaCacheService;
import com.dralafen.local.guava.service.impl.GuavaCacheServiceImpl;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description：缓存路由
 */
public abstract class AbstractGuavaKeyRouter implements GuavaKeyRouter {

    public static final String COMMA = ",";

    public static final String SLOT_SEPARATOR = "-";

    /**
     * Public, mutable cache service instance inherited by every subclass.
     */
    public GuavaCacheService guavaCacheService = new GuavaCacheServiceImpl();

    /**
     * Checks that partitions and slot ranges are set and have the same count.
     *
     * @param partitionKeySlotDispatcherConfig
     * @return
     */
    @Override
    public boolean isValid(PartitionKeySlotDispatcherConfig partitionKeySlotDispatcherConfig) {
        String partitions = partitionKeySlotDispatcherConfig.getPartitions();
        String slotDispatcherArgs = partitionKeySlotDispatcherConfig.getSlotDispatcherArgs();
        if (StringUtils.isEmpty(partitions)) {
            return false;
        }
        if (StringUtils.isEmpty(slotDispatcherArgs)) {
            return false;
        }
        // Java's split drops trailing empty strings, so "a,b," counts as two entries; partitions
        // "p1,p2" with args "0-100" gives 2 against 1 and fails.
        String[] partitionsList = partitions.split(COMMA);
        String[] slotDispatcherArgsList = slotDispatcherArgs.split(COMMA);
        if (partitionsList.length != slotDispatcherArgsList.length) {
            return false;
        }

        return true;
    }

    @Override
    public boolean isTargetNode(PartitionKeySlotDispatcherConfig partitionKeySlotDispatcherConfig, int slot) {
        String partitions = partitionKeySlotDispatcherConfig.getPartitions();
        String slotDispatcherArgs = partitionKeySlotDispatcherConfig.getSlotDispatcherArgs();
        String[] partitionsList = partitions.split(COMMA);
        String[] slotDispatcherArgsList = slotDispatcherArgs.split(COMMA);
        // The host check comes before the loop, so a loopback server host throws even when no
        // partition would match.
        if ("127.0.0.1".equals(ServerHelper.getInstance().getServerHost())
                || "localhost".equalsIgnoreCase(ServerHelper.getInstance().getServerHost())) {
			throw new IllegalArgumentException("ServerHost 为127.0.0.1或localhost 不被支持！");
        }
        // Example: with partitions "p1,p2" and args "0-8191,8192-16383" on a server matching p2,
        // index 1 gives the range 8192..16383, so slot 9000 returns true and slot 100 returns
        // false. The first matching partition decides the result, and later ones are not checked.
        for (int index = 0; index < partitionsList.length; index++) {
            String partition = partitionsList[index];
            if (StringUtils.isEmpty(ServerHelper.getInstance().getServerHost()) == false
                    && ServerHelper.getInstance().isServerPartition(partition)) {

                String slotDispatcher = slotDispatcherArgsList[index];
                String[] slots = slotDispatcher.split(SLOT_SEPARATOR);
                Integer minSlot = Integer.parseInt(slots[0]);
                Integer maxSlot = Integer.parseInt(slots[1]);
                if (slot >= minSlot && slot <= maxSlot) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }
}
