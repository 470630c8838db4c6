package com.dralafen.levels.callback;

/**
 * @Description： callback
 */
public interface TargetCallback<T> {

    /**
     * callback
     */
    T call() throws Throwable;
}
