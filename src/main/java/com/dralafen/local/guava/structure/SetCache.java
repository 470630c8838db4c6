/*
 * Keeps distinct items in a synchronized HashSet with an optional cap, where -1 means unbounded.
 * put checks the cap before adding. query filters a copied snapshot and optionally sorts it, and
 * queryPage passes that result to Page.genPage.
 */
package com.dralafen.local.guava.structure;

import com.dralafen.exception.CacheException;
import com.dralafen.local.guava.filter.Filter;
import com.dralafen.local.guava.page.Page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * set结构缓存
 */
public class SetCache<T> {
    private Set<T> dataList;

    /**
     * Stays -1, meaning no limit, when the constructor gets null or no argument.
     */
    private int maxSize = -1;

    public SetCache() {
        this.dataList = Collections.synchronizedSet(new HashSet<>());
    }

    public SetCache(Integer maxSize) {
        this.dataList = Collections.synchronizedSet(new HashSet<>());
        if (maxSize != null) {
            this.maxSize = maxSize;
        }
    }

    public List<T> all() throws CacheException {
        // The copy follows HashSet iteration order, not insertion order.
        return new ArrayList<>(dataList);
    }

    public void clear() throws CacheException {
        dataList.clear();
    }

    public Boolean contain(T val) {
        return dataList.contains(val);
    }

    public Boolean delete(T val) {
        return dataList.remove(val);
    }

    public Boolean put(T member) throws CacheException {
        // The cap is checked before the duplicate test, so with maxSize 1 and "a" held, put("a")
        // throws instead of returning false.
        if (maxSize != -1 && size() >= maxSize) {
            throw new CacheException("list is full.");
        }
        return dataList.add(member);
    }

    public List<T> query(Class<T> clz, Filter<T> filter, Comparator<T> comparator) {
        List<T> list = new ArrayList<>();
        // Looping over a copy means the shared set is never walked while other threads change it.
        for (T item : new ArrayList<>(dataList)) {
            boolean matched = true;
            if (filter != null && !filter.satisfied(item)) {
                matched = false;
            }
            if (matched) {
                list.add(item);
            }
        }
        if (comparator != null) {
            list.sort(comparator);
        }
        return list;
    }

    public Page<T> queryPage(Page<T> page, Class<T> clz, Filter<T> filter, Comparator<T> comparator) {
        List<T> totalMatch = query(clz, filter, comparator);
        return Page.genPage(totalMatch, page);
    }

    public Integer size() {
        return dataList.size();
    }

}
