/*
 * Caches the results of methods marked with Cache. Each call builds two CacheConfig entries, level
 * 1 then level 2, from the annotation and its nested level configs. It makes sure a CacheFactory
 * is bound for each level whose engine is Redis. It then hands the configs, a combined key and a
 * callback that runs the real method to the cache engine manager. The manager's writer handles the
 * UPDATE action and its reader handles every other action.
 */
package com.dralafen.annotation.aspect;

import com.dralafen.CacheFactory;
import com.dralafen.annotation.constant.ActionEnum;
import com.dralafen.annotation.tag.Cache;
import com.dralafen.annotation.tag.CacheLevel1;
import com.dralafen.annotation.tag.CacheLevel2;
import com.dralafen.annotation.utils.ELSupportHelper;
import com.dralafen.annotation.utils.TcSpringUtils;
import com.dralafen.levels.callback.TargetCallback;
import com.dralafen.levels.constant.CacheEngineEnum;
import com.dralafen.levels.manager.CacheEngineManagerFactory;
import com.dralafen.levels.redis.CacheRedisHelper;
import com.dralafen.local.guava.service.CacheConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;

@Aspect
@Configuration
public class CacheAspect {

    private static final Logger log = LoggerFactory.getLogger(CacheAspect.class);
    private final static String DEFAULT = "default";

    // 定义切点：所有标注了 @Cache 的方法
    @Pointcut(value = "@annotation(com.dralafen.annotation.tag.Cache)")
    public void annotationPointcut() {
    }

    @SuppressWarnings("unused")
    private Object aop(final ProceedingJoinPoint joinPoint, Cache cache, CacheLevel1 cacheLevel1,
                       CacheLevel2 cacheLevel2) throws Throwable {
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();

        // Wrapping proceed lets the manager decide whether the real method runs at all. Any error
        // is logged and rethrown unchanged to the caller.
        TargetCallback<Object> targetCallback = new TargetCallback<Object>() {

            public Object call() throws Throwable {
                try {
                    return joinPoint.proceed();
                } catch (Throwable e) {
                    log.error("call back found error!", e);
                    throw e;
                }
            }
        };

        // Both configs share the same key and prefix, so reading index 0 (level 1) gives the same
        // key as level 2 would.
        List<CacheConfig> cacheConfigs = genCacheConfig(joinPoint, cache, cacheLevel1, cacheLevel2);
        // Binding runs before the manager is used, so that a Redis level can find its factory.
        bindCacheFactory(cache);
        String key = cacheConfigs.get(0).getKeyPrefix() + cacheConfigs.get(0).getKey();
        ActionEnum actionEnum = ActionEnum.get(cache.action());
        // Any action other than UPDATE, including an unknown one, falls through to the reader.
        if (actionEnum == ActionEnum.UPDATE) {
            return CacheEngineManagerFactory.getInstance().buildCacheEngineManager().writer(cacheConfigs, key, targetCallback);
        }
        // 读或者默认情况
        return CacheEngineManagerFactory.getInstance().buildCacheEngineManager().reader(cacheConfigs, key, targetCallback, methodSignature.getReturnType());


    }


    /**
     * Only levels whose engine resolves to REDIS get a factory, and each level uses the
     * cacheFactoryId of its own level config.
     */
    private void bindCacheFactory(Cache cache) {
        CacheEngineEnum level1 = CacheEngineEnum.get(cache.level1());
        CacheEngineEnum level2 = CacheEngineEnum.get(cache.level2());

        if (CacheEngineEnum.REDIS == level1) {
            bindCacheFactoryWithId(cache, cache.level1Config().cacheFactoryId());
        }

        if (CacheEngineEnum.REDIS == level2) {
            bindCacheFactoryWithId(cache, cache.level2Config().cacheFactoryId());
        }

    }

    /**
     * A factory is looked up only when the helper has none for this id. "default" (in any case) or
     * an empty id takes the CacheFactory bean by type. Any other id takes the bean named id plus
     * "CacheFactory", so "order" gives "orderCacheFactory". An empty id is bound under "default",
     * but "DEFAULT" is bound as written. If no bean is found, nothing is bound.
     */
    private void bindCacheFactoryWithId(Cache cache, String cacheFactoryId) {
        if (CacheRedisHelper.getInstance().getFactory(cacheFactoryId) == null) {
            CacheFactory cacheFactory = null;
            if (DEFAULT.equalsIgnoreCase(cacheFactoryId) || "".equalsIgnoreCase(cacheFactoryId)) {
                cacheFactory = TcSpringUtils.getBean(CacheFactory.class);
            } else {
                cacheFactory = TcSpringUtils.getBean(cacheFactoryId + CacheFactory.class.getSimpleName(), CacheFactory.class);
            }
            if (cacheFactory != null) {
                CacheEngineManagerFactory.getInstance().bindCacheFactory("".equals(cacheFactoryId) ? DEFAULT : cacheFactoryId, cacheFactory);
            }

        }
    }

    @Around(value = "annotationPointcut() && @annotation(cache)")
    public Object doAround(ProceedingJoinPoint joinPoint, Cache cache) throws Throwable {
        return aop(joinPoint, cache, cache.level1Config(), cache.level2Config());
    }


    /**
     * Returns a list with two entries, level 1 first. Both share the key, prefix, namespace and
     * table. Only the engine type, the level number and the nested settings differ.
     */
    private List<CacheConfig> genCacheConfig(ProceedingJoinPoint joinPoint, Cache cache, CacheLevel1 level1Config, CacheLevel2 level2Config) {

        List<CacheConfig> listCacheConfig = new ArrayList<CacheConfig>();

        String key = cache.key();
        // The key goes through getKeyValue, while namespace and table go through getELValue.
        key = generateKey(key, joinPoint);

        String keyPrefix = cache.keyPrefix();
        String level1 = cache.level1();
        String level2 = cache.level2();
        String nameSpace = ELSupportHelper.getELValue(joinPoint, cache.nameSpace());
        // A namespace that evaluates to null, empty or whitespace, such as "  ", becomes
        // "default". The table is treated the same way below.
        nameSpace = StringUtils.isBlank(nameSpace) ? DEFAULT : nameSpace;

        String table = ELSupportHelper.getELValue(joinPoint, cache.table());
        table = StringUtils.isBlank(table) ? DEFAULT : table;

        CacheConfig cacheConfigL1 = new CacheConfig();
        cacheConfigL1.setKey(key);
        cacheConfigL1.setCacheType(level1);
        cacheConfigL1.setNameSpace(nameSpace);
        cacheConfigL1.setTable(table);
        cacheConfigL1.setLevel(1);
        cacheConfigL1.setKeyPrefix(keyPrefix);
        // When a level config is null, only the shared fields above are set on this entry.
        if (level1Config != null) {
            cacheConfigL1.setSaveNullTag(level1Config.saveNullTag());
            cacheConfigL1.setTimeoutCallback(level1Config.timeoutCallback());
            cacheConfigL1.setMaxObjectSize(level1Config.maxObjectSize());
            cacheConfigL1.setStorageMode(level1Config.storageMode());
            cacheConfigL1.setConsistency(level1Config.consistency());
            cacheConfigL1.setExpireTime(level1Config.expireTime());
            cacheConfigL1.setExpireStrategy(level1Config.expireStrategy());
            cacheConfigL1.setCacheFactoryId(level1Config.cacheFactoryId());
        }
        listCacheConfig.add(cacheConfigL1);

        CacheConfig cacheConfigL2 = new CacheConfig();
        cacheConfigL2.setKey(key);
        cacheConfigL2.setCacheType(level2);
        cacheConfigL2.setNameSpace(nameSpace);
        cacheConfigL2.setTable(table);
        cacheConfigL2.setLevel(2);
        cacheConfigL2.setKeyPrefix(keyPrefix);
        if (level2Config != null) {
            cacheConfigL2.setSaveNullTag(level2Config.saveNullTag());
            cacheConfigL2.setTimeoutCallback(level2Config.timeoutCallback());
            cacheConfigL2.setMaxObjectSize(level2Config.maxObjectSize());
            cacheConfigL2.setStorageMode(level2Config.storageMode());
            cacheConfigL2.setConsistency(level2Config.consistency());
            cacheConfigL2.setExpireTime(level2Config.expireTime());
            cacheConfigL2.setExpireStrategy(level2Config.expireStrategy());
            cacheConfigL2.setCacheFactoryId(level2Config.cacheFactoryId());
        }
        listCacheConfig.add(cacheConfigL2);

        return listCacheConfig;
    }

    private String generateKey(String key, ProceedingJoinPoint joinPoint) {

        return ELSupportHelper.getKeyValue(joinPoint, key);
    }


}
