/*
 * Runtime-retained level-one cache settings. Cache embeds them as level1Config with all defaults,
 * and they can also be placed directly on a method.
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
public @interface CacheLevel1 {

    int consistency() default 1;

    int expireStrategy() default 2;

    // Evaluates to 3,600,000, so one hour implies milliseconds. Any override must fit in an int.
    int expireTime() default 1000 * 60 * 60;//默认1小时

    int maxObjectSize() default 1000000;

    int saveNullTag() default 0;

    int storageMode() default 1;

    String timeoutCallback() default "";

    String cacheFactoryId() default "default";


}
