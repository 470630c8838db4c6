package com.dralafen.annotation.utils;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Keeps the application's context, so that code outside Spring can look beans up.
 */
@Component
public class TcSpringUtils implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        applicationContext = context;
    }

    /**
     * The bean of the type, or null where there is none.
     */
    public static <T> T getBean(Class<T> clz) {
        try {
            return applicationContext.getBean(clz);
        } catch (BeansException e) {
            return null;
        }
    }

    /**
     * The bean of the name and type, or null where there is none.
     */
    public static <T> T getBean(String name, Class<T> clz) {
        try {
            return applicationContext.getBean(name, clz);
        } catch (BeansException e) {
            return null;
        }
    }
}
