package com.dralafen;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Primary;

/**
 * The application of the tests; its main runs a second cluster node in a JVM of its own:
 * each line read is an id for BookService.get, answered with how many times the method body ran.
 */
@SpringBootApplication(scanBasePackages = "com.dralafen")
public class TestApplication {

    @Bean
    @Primary
    public CacheFactory cacheFactory() {
        // @Primary makes this the bean used when no cacheFactoryId is given.
        return new CacheFactory("127.0.0.1", 6379);
    }

    @Bean
    public CacheFactory secondCacheFactory() {
        return new CacheFactory("127.0.0.1", 6379);
    }

    public static void main(String[] args) throws Exception {
        // args carry the partition settings that ClusterTest passes to the child.
        BookService books = SpringApplication.run(TestApplication.class, args).getBean(BookService.class);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // ClusterTest waits for this line before sending ids.
        System.out.println("ready");
        for (String id = in.readLine(); id != null; id = in.readLine()) {
            // Runs are counted before and after, so the answer is 1 or 0 for this read alone.
            long before = books.runs("get " + id);
            books.get(id);
            System.out.println("body runs " + (books.runs("get " + id) - before));
        }
        // Input ends when the parent closes the pipe; exiting then ends the node together with its
        // context.
        System.exit(0);
    }
}
