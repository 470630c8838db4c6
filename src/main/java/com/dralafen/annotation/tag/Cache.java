/*
 * Runtime-retained method annotation that describes how a method's result is cached: the action,
 * key or key prefix, the level-one and level-two stores, the namespace and table, and nested
 * per-level settings.
 */
package com.dralafen.annotation.tag;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Cache {


    // These codes match ActionEnum, whose get returns null for any other value.
    int action() default 1;//0为更新操作，1为读操作

    String key() default "";

    String keyPrefix() default "";

    String level1() default "Guava";

    String level2() default "";

    String nameSpace() default "";

    String table() default "";


    CacheLevel1 level1Config() default @CacheLevel1;

    CacheLevel2 level2Config() default @CacheLevel2;


}
