/*
 * ApplicationRunner that runs once the Spring context has started. It always hands the injected
 * slot configuration to the cache engine manager first. Only when partitions are configured does
 * it bring up the RESP server, then the clients, then alive checking and the notify service.
 */
package com.dralafen.annotation.resp;

import com.dralafen.annotation.config.ServerSlotConfig;
import com.dralafen.levels.manager.CacheEngineManagerFactory;
import com.dralafen.resp.factory.RespClientFactory;
import com.dralafen.resp.factory.RespServerFactory;
import com.dralafen.resp.service.alive.RespAliveService;
import com.dralafen.resp.service.expire.RespNotifyService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

@Component
public class RespInitFactory implements ApplicationRunner {
    @Autowired
    private ServerSlotConfig serverSlotConfig;

    @Override
    public void run(ApplicationArguments args) throws Exception {
        CacheEngineManagerFactory.getInstance().bindPartitionKeySlotDispatcherConfig(serverSlotConfig);
        // StringUtils.isEmpty treats both null and "" as empty, so the property's empty default
        // skips all service startup. Whitespace-only text still counts as configured.
        if (!StringUtils.isEmpty(serverSlotConfig.getPartitions())) {
            initRespService(serverSlotConfig.getPartitions(),serverSlotConfig.getAliveInterval());
        }
    }

    /**
     * The server is started before the clients are initialized, and the alive service runs with
     * the configured interval. The notify service's return value is discarded; it is obtained only
     * so that getInstance runs.
     */
    private void initRespService(String partitions,Long aliveInterval) {
        RespServerFactory.getInstance().startRespServer(partitions);
        RespClientFactory.getInstance().initRespClients(partitions);
        RespAliveService.getInstance(partitions).start(aliveInterval);
        RespNotifyService.getInstance(partitions);
    }
}
