package com.dralafen.resp.factory;

import com.dralafen.levels.utils.ServerHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.JedisPooled;

/**
 * One pooled client to each other node of the partition list, safe to share between threads.
 */
public class RespClientFactory {

    private static final RespClientFactory INSTANCE = new RespClientFactory();

    public static RespClientFactory getInstance() {
        return INSTANCE;
    }

    private final Map<String, JedisPooled> clients = new ConcurrentHashMap<>();

    private RespClientFactory() {
    }

    public void initRespClients(String partitions) {
        for (String partition : partitions.split(",")) {
            if (!ServerHelper.getInstance().isServerPartition(partition)) {
                reconnect(partition);
            }
        }
    }

    /**
     * The client of the partition entry, null for this node's own entry.
     */
    public JedisPooled getClient(String partition) {
        return clients.get(partition);
    }

    /**
     * Makes the client of the partition entry anew, closing the old one.
     */
    public void reconnect(String partition) {
        JedisPooled old = clients.put(partition, new JedisPooled(HostAndPort.from(partition)));
        if (old != null) {
            old.close();
        }
    }
}
