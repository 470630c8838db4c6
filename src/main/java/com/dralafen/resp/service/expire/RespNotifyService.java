/*
 * After a local deletion, sends each other node a DEL with namespace, table and key, so that
 * RespServerFactory's handler on that node drops the same entry. The partition list is set through
 * getInstance(partitions) and read by each notify. Until it is set the list is empty, "" finds no
 * client, and no node is told.
 */
package com.dralafen.resp.service.expire;

import com.dralafen.local.guava.service.CacheConfig;
import com.dralafen.resp.factory.RespClientFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.JedisPooled;
import redis.clients.jedis.Protocol;
import redis.clients.jedis.exceptions.JedisException;

/**
 * Tells the other nodes of a deletion: DEL nameSpace table key to each, over RESP.
 */
public class RespNotifyService {

    private static final Logger logger = LoggerFactory.getLogger(RespNotifyService.class);

    private static final RespNotifyService INSTANCE = new RespNotifyService();

    public static RespNotifyService getInstance() {
        return INSTANCE;
    }

    public static RespNotifyService getInstance(String partitions) {
        // Each call with a list replaces the list shared by all callers. volatile makes the new
        // value visible to the threads that notify.
        INSTANCE.partitions = partitions;
        return INSTANCE;
    }

    private volatile String partitions = "";

    private RespNotifyService() {
    }

    public void notifyOtherNodesAfterDel(CacheConfig config, String key) {
        for (String partition : partitions.split(",")) {
            JedisPooled client = RespClientFactory.getInstance().getClient(partition);
            if (client == null) {
                continue;
            }
            try {
                // Matches the four-part DEL shape the server handler expects: DEL, namespace,
                // table, key.
                client.sendCommand(Protocol.Command.DEL, config.getNameSpace(), config.getTable(), key);
            } catch (JedisException e) {
                // A node that cannot be reached is logged and skipped, so the remaining nodes are
                // still told. The delete is not retried.
                logger.warn("node {} not reached, delete of {} not told: {}", partition, key, e.getMessage());
            }
        }
    }
}
