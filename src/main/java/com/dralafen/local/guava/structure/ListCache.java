/*
 * Holds items in insertion order in a synchronized ArrayList with an optional size cap, where -1
 * means unbounded. Writes go through add, which checks the cap first. Reads go through query,
 * which filters and sorts a snapshot copy, and queryPage, which passes that result to
 * Page.genPage.
 */
package com.dralafen.local.guava.structure;

import com.dralafen.exception.CacheException;
import com.dralafen.local.guava.filter.Filter;
import com.dralafen.local.guava.page.Page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * <p>
 * 只保存基本数据结构的缓存
 */
public class ListCache<T> {

    private List<T> dataList;

    /**
     * Capacity limit; -1, used when size is null or omitted, turns the check off.
     */
    private Integer maxSize;

    public ListCache() {
        this(-1);
    }

    public ListCache(Integer size) {
        this.dataList = Collections.synchronizedList(new ArrayList<>());
        this.maxSize = -1;
        if (size != null) {
            this.maxSize = size;
        }
    }

    public void add(T val) throws CacheException {
        // With maxSize 2 and two items held, size() is 2, so a third add throws; maxSize 0 rejects
        // every add.
        if (this.maxSize != -1 && size() >= this.maxSize) {
            throw new CacheException("list is full.");
        }
        dataList.add(val);
    }

    /**
     * Returns the backing list itself rather than a copy, so changes made through it act on the
     * cache.
     */
    public List<T> all() throws CacheException {
        return dataList;
    }

    public void clear() throws CacheException {
        dataList.clear();
    }

    public Boolean contain(T t) throws CacheException {
        return dataList.contains(t);
    }

    /**
     * The list may hold duplicates, so only the first equal element is removed.
     */
    public Boolean delete(T val) throws CacheException {
        return dataList.remove(val);
    }

    public List<T> query(Class<T> clz, Filter<T> filter, Comparator<T> comparator) throws CacheException {
        List<T> target = null;
        if (filter != null) {
            List<T> targetSub = new ArrayList<>();
            // Filtering a copy keeps this pass off the shared list while other threads change it.
            new ArrayList<>(dataList).stream()
                    .forEach(item -> {
                        boolean match = true;
                        if (filter != null && !filter.satisfied(item)) {
                            match = false;
                        }
                        if (match) {
                            targetSub.add(item);
                        }
                    });
            target = targetSub;
        } else {
            target = new ArrayList<>(dataList.size());
            for (T t : new ArrayList<>(dataList)) {
                target.add(t);
            }
        }
        if (comparator != null) {
            Collections.sort(target, comparator);
        }
        return target;
    }

    public Page<T> queryPage(Page<T> page, Class<T> clz, Filter<T> filter, Comparator<T> comparator) throws CacheException {
        List<T> totalMatch = query(clz, filter, comparator);
        return Page.genPage(totalMatch, page);
    }

    public int size() throws CacheException {
        return dataList.size();
    }

}
