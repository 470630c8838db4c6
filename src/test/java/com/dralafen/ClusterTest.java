package com.dralafen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralafen.levels.utils.ServerHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

import redis.clients.jedis.Jedis;

/**
 * This JVM is node 127.0.0.2; node 127.0.0.3 runs TestApplication in a JVM of its own.
 */
@SpringBootTest(classes = TestApplication.class, properties = {
        "cache.localcache.partitionKeySlotDispatcher.partitions=" + ClusterTest.PARTITIONS,
        "cache.localcache.partitionKeySlotDispatcher.slotDispatcherArgs=0-511,512-1023",
        "cache.localcache.partitionKeySlotDispatcher.aliveInterval=300"})
@ExtendWith(OutputCaptureExtension.class)
class ClusterTest {

    static final String PARTITIONS = "127.0.0.2:17101,127.0.0.3:17102";

    static {
        System.setProperty(ServerHelper.SERVER_HOST, "127.0.0.2");
    }

    private static Process otherNode;

    private static PrintWriter otherNodeInput;

    private static final BlockingQueue<String> otherNodeOutput = new LinkedBlockingQueue<>();

    @Autowired
    private BookService books;

    @BeforeAll
    static void startOtherNode() throws Exception {
        // Uses the same java binary and class path, so the child runs the same TestApplication.
        // Error output is merged in, so its log lines reach the queue too.
        otherNode = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-D" + ServerHelper.SERVER_HOST + "=127.0.0.3",
                TestApplication.class.getName(),
                "--cache.localcache.partitionKeySlotDispatcher.partitions=" + PARTITIONS,
                "--cache.localcache.partitionKeySlotDispatcher.slotDispatcherArgs=0-511,512-1023")
                .redirectErrorStream(true).start();
        // Autoflush sends each id at once; without it the line would stay buffered and
        // awaitOtherNode would time out.
        otherNodeInput = new PrintWriter(otherNode.getOutputStream(), true);
        BufferedReader output = new BufferedReader(new InputStreamReader(otherNode.getInputStream()));
        // Drains the child's output all the time, so the child does not block on a full pipe. The
        // thread is a daemon, so it does not keep the test JVM alive.
        Thread reader = new Thread(() -> output.lines().forEach(otherNodeOutput::add));
        reader.setDaemon(true);
        reader.start();
        // main prints "ready" only after its context is built, so the tests start against a
        // running node.
        awaitOtherNode("ready");
    }

    @AfterAll
    static void stopOtherNode() {
        otherNode.destroy();
    }

    private static String awaitOtherNode(String prefix) throws InterruptedException {
        // Starts with an empty line that cannot match. poll gives null after 60 seconds without a
        // line, which ends the loop in the AssertionError. Lines without the prefix, such as log
        // output, are skipped.
        for (String line = ""; line != null; line = otherNodeOutput.poll(60, TimeUnit.SECONDS)) {
            if (line.startsWith(prefix)) {
                return line;
            }
        }
        throw new AssertionError("node 127.0.0.3 did not print " + prefix);
    }

    /** Reads the id on the other node, and tells how many times its method body ran. */
    private static int otherNodeGet(String id) throws InterruptedException {
        otherNodeInput.println(id);
        // "body runs 0" means the child served the id from its cache; "body runs 1" means it ran
        // the body.
        return Integer.parseInt(awaitOtherNode("body runs ").substring("body runs ".length()));
    }

    @Test
    void serversAnswerPing() {
        for (String node : PARTITIONS.split(",")) {
            try (Jedis jedis = new Jedis(node.split(":")[0], Integer.parseInt(node.split(":")[1]))) {
                assertEquals("PONG", jedis.ping());
            }
        }
    }

    @Test
    void updateOnOneNodeEvictsOnTheOther() throws Exception {
        // A read here does not fill the other node: there the body runs once, then the entry is
        // served (0). The set here must evict there, so the next read runs again (1).
        books.get("1");
        assertEquals(1, otherNodeGet("1"));
        assertEquals(0, otherNodeGet("1"));
        books.set("1", "new");
        assertEquals(1, otherNodeGet("1"));
    }

    @Test
    void downNodeIsLoggedAndToldAgainAfterRestart(CapturedOutput output) throws Exception {
        // After the stop, this node's liveness check (interval set by aliveInterval above) gets no
        // PING answer. The loop waits up to 100 times 100 ms for the log line.
        stopOtherNode();
        otherNode.waitFor();
        String logged = "node 127.0.0.3:17102 did not answer PING";
        for (int i = 0; i < 100 && !output.getOut().contains(logged); i++) {
            Thread.sleep(100);
        }
        assertTrue(output.getOut().contains(logged), "no log of the down node");
        // Writes and reads still succeed here while the peer is down.
        assertEquals("new", books.set("2", "new"));
        assertEquals("title 2", books.get("2"));

        // The restarted child has an empty cache (1 run). The update here must reach it again, so
        // its next read runs the body once more.
        startOtherNode();
        assertEquals(1, otherNodeGet("2"));
        books.set("2", "newer");
        assertEquals(1, otherNodeGet("2"));
    }

    @Test
    void partitionedKeysAreCachedOnlyInThisNodesSlots() {
        // slot of "1" is 49, of "10" 543 (String.hashCode mod 1024); this node holds 0-511
        for (String id : new String[] {"1", "1", "10", "10"}) {
            // Four reads. "1" is cached after its first read, so it runs once. "10" lies in the
            // other node's slots and is not kept here, so it runs twice.
            books.partitionGet(id);
        }
        assertEquals(1, books.runs("partitionGet 1"));
        assertEquals(2, books.runs("partitionGet 10"));
    }
}
