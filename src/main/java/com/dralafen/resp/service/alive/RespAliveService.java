/*
 * Keeps the connections to the other nodes alive. Once started, a single daemon thread calls
 * pingOtherNodes with a fixed delay, and any node whose PING throws gets a fresh client from
 * RespClientFactory. The instance is created once with the partition list from the first
 * getInstance call, and later arguments are ignored.
 */
package com.dralafen.resp.service.alive;

import com.dralafen.resp.factory.RespClientFactory;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.JedisPooled;
import redis.clients.jedis.exceptions.JedisException;

/**
 * Pings each other node every aliveInterval ms; a node that does not answer is logged and connected to anew.
 */
public class RespAliveService {

    private static final Logger logger = LoggerFactory.getLogger(RespAliveService.class);

    private static RespAliveService instance;

    public static synchronized RespAliveService getInstance(String partitions) {
        if (instance == null) {
            instance = new RespAliveService(partitions);
        }
        return instance;
    }

    private final String partitions;

    /**
     * A daemon thread, so the timer does not keep the JVM running.
     */
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "resp-alive");
        thread.setDaemon(true);
        return thread;
    });

    private RespAliveService(String partitions) {
        this.partitions = partitions;
    }

    public void start(Long aliveInterval) {
        // The fixed delay counts from the end of one round, so rounds never overlap, and the first
        // round runs after one interval. A null interval fails on unboxing.
        timer.scheduleWithFixedDelay(this::pingOtherNodes, aliveInterval, aliveInterval, TimeUnit.MILLISECONDS);
    }

    private void pingOtherNodes() {
        for (String partition : partitions.split(",")) {
            JedisPooled client = RespClientFactory.getInstance().getClient(partition);
            // This node's own entry has no client and is skipped.
            if (client == null) {
                continue;
            }
            // Catching JedisException here lets the loop go on to the remaining nodes, and it
            // keeps the exception from escaping, which would stop all later scheduled rounds.
            try {
                client.ping();
            } catch (JedisException e) {
                logger.warn("node {} did not answer PING, connecting anew: {}", partition, e.getMessage());
                RespClientFactory.getInstance().reconnect(partition);
            }
        }
    }
}
