/*
 * Runs a Redis-protocol server on this node so that other nodes can ask it to drop a local cache
 * entry. startRespServer picks, from the comma-separated partition list, the entry that
 * ServerHelper reports as this node's own. It binds a Netty server there and marks itself started,
 * so later calls return at once. Each connection decodes RESP into whole command arrays for
 * RespCommandHandler, which answers PING and turns a four-part DEL into a delete on the Guava
 * cache service. Any other command gets an error reply.
 */
package com.dralafen.resp.factory;

import com.dralafen.levels.utils.ServerHelper;
import com.dralafen.local.guava.service.CacheConfig;
import com.dralafen.local.guava.service.GuavaCacheService;
import com.dralafen.local.guava.service.impl.GuavaCacheServiceImpl;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.redis.ArrayRedisMessage;
import io.netty.handler.codec.redis.ErrorRedisMessage;
import io.netty.handler.codec.redis.FullBulkStringRedisMessage;
import io.netty.handler.codec.redis.IntegerRedisMessage;
import io.netty.handler.codec.redis.RedisArrayAggregator;
import io.netty.handler.codec.redis.RedisBulkStringAggregator;
import io.netty.handler.codec.redis.RedisDecoder;
import io.netty.handler.codec.redis.RedisEncoder;
import io.netty.handler.codec.redis.RedisMessage;
import io.netty.handler.codec.redis.SimpleStringRedisMessage;
import io.netty.util.CharsetUtil;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.HostAndPort;

/**
 * This node's RESP server: answers PING, and DEL nameSpace table key by invalidating the key in this node's Guava cache.
 */
public class RespServerFactory {

    private static final Logger logger = LoggerFactory.getLogger(RespServerFactory.class);

    private static final RespServerFactory INSTANCE = new RespServerFactory();

    public static RespServerFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Guarded by the synchronized startRespServer and set only after a bind completes, so a call
     * that finds no matching entry leaves it false and a later call searches again.
     */
    private boolean started;

    private RespServerFactory() {
    }

    /**
     * Starts, once, the server on the host and port of the partition entry that names this node's host.
     */
    public synchronized void startRespServer(String partitions) {
        if (started) {
            return;
        }
        // Entries are host:port text. The first entry this node claims is bound and the rest are
        // ignored.
        for (String partition : partitions.split(",")) {
            if (ServerHelper.getInstance().isServerPartition(partition)) {
                HostAndPort node = HostAndPort.from(partition);
                // One event-loop thread serves both accepting and I/O, and it is a daemon, so the
                // server alone does not keep the JVM running.
                new ServerBootstrap()
                        .group(new NioEventLoopGroup(1, new DefaultThreadFactory("resp-server", true)))
                        .channel(NioServerSocketChannel.class)
                        .childHandler(new ChannelInitializer<SocketChannel>() {
                            @Override
                            protected void initChannel(SocketChannel channel) {
                                // The aggregators follow the decoder so that the handler receives
                                // whole arrays of full bulk strings. The encoder writes the
                                // replies.
                                channel.pipeline().addLast(new RedisDecoder(), new RedisBulkStringAggregator(),
                                        new RedisArrayAggregator(), new RedisEncoder(), new RespCommandHandler());
                            }
                        })
                        .bind(node.getHost(), node.getPort()).syncUninterruptibly();
                started = true;
                logger.info("RESP server started on {}", partition);
                return;
            }
        }
        // Reached only when no entry matched; the server stays down and started stays false.
        logger.error("no partition of {} names this node's host {}, RESP server not started", partitions,
                ServerHelper.getInstance().getServerHost());
    }

    /**
     * The initializer builds a new handler, and with it a new GuavaCacheServiceImpl, for each
     * connection.
     */
    private static class RespCommandHandler extends SimpleChannelInboundHandler<ArrayRedisMessage> {

        private final GuavaCacheService guavaCacheService = new GuavaCacheServiceImpl();

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ArrayRedisMessage msg) throws Exception {
            List<String> args = new ArrayList<>();
            for (RedisMessage child : msg.children()) {
                // Decodes each argument of the command array as UTF-8 text.
                args.add(((FullBulkStringRedisMessage) child).content().toString(CharsetUtil.UTF_8));
            }
            // An empty array gives an empty command, which falls through to the error reply.
            String command = args.isEmpty() ? "" : args.get(0);
            if ("PING".equalsIgnoreCase(command)) {
                ctx.writeAndFlush(new SimpleStringRedisMessage("PONG"));
            } else if ("DEL".equalsIgnoreCase(command) && args.size() == 4) {
                // Only the namespace and the table are set on the config. For example, DEL user t
                // 7 deletes key 7 under namespace user and table t.
                CacheConfig config = new CacheConfig();
                config.setNameSpace(args.get(1));
                config.setTable(args.get(2));
                guavaCacheService.delete(config, args.get(3));
                // Replies 1 after every delete, whether or not the key was present.
                ctx.writeAndFlush(new IntegerRedisMessage(1));
            } else {
                ctx.writeAndFlush(new ErrorRedisMessage("ERR unknown command '" + command + "'"));
            }
        }
    }
}
