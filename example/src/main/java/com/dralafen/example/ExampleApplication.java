/*
 * Starts the Spring application and registers the Redis client bean from the redis.host and
 * redis.port properties. It then reads standard input line by line and sends each command to
 * UserService, whose methods carry cache annotations and print a line when their bodies run.
 * Results are printed after "= ", and lines that are not understood are echoed after "? ". At end
 * of input the context is closed and its exit code becomes the process's exit code.
 */
package com.dralafen.example;

import com.dralafen.CacheFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;

/**
 * Reads commands from standard input and prints each result:
 * get ID, set ID NAME (local cache), rget ID, rset ID NAME (Redis), pget ID (partitioned local cache).
 */
@SpringBootApplication(scanBasePackages = "com.dralafen")
public class ExampleApplication {

    @Bean
    public CacheFactory cacheFactory(@Value("${redis.host}") String host, @Value("${redis.port}") int port) {
        return new CacheFactory(host, port);
    }

    public static void main(String[] args) throws Exception {
        ConfigurableApplicationContext context = SpringApplication.run(ExampleApplication.class, args);
        UserService users = context.getBean(UserService.class);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        System.out.println("ready: get ID | set ID NAME | rget ID | rset ID NAME | pget ID");
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            // The limit of 3 keeps a name with spaces whole, so "set 1 Ann Lee" gives ["set", "1",
            // "Ann Lee"].
            String[] words = line.trim().split("\\s+", 3);
            // Rejects a line with no id, and a set or rset with no name, so the switch can read
            // words[1] and words[2] without going out of bounds; an empty line splits to [""] and
            // is rejected here.
            if (words.length < 2 || ("set".equals(words[0]) || "rset".equals(words[0])) && words.length < 3) {
                System.out.println("? " + line);
                continue;
            }
            switch (words[0]) {
                case "get" -> System.out.println("= " + users.get(words[1]));
                case "set" -> System.out.println("= " + users.set(words[1], words[2]));
                case "rget" -> System.out.println("= " + users.redisGet(words[1]));
                case "rset" -> System.out.println("= " + users.redisSet(words[1], words[2]));
                case "pget" -> System.out.println("= " + users.partitionGet(words[1]));
                default -> System.out.println("? " + line);
            }
        }
        // SpringApplication.exit closes the context and returns its exit code, which System.exit
        // passes on.
        System.exit(SpringApplication.exit(context));
    }
}
