/*
 * Exercises the guava-based structures directly. GuavaCacheServiceImpl stores Members by key per
 * nameSpace and table, ListCache and SetCache hold members up to a maximum and answer queries
 * through a filter and a comparator, and Page.genPage cuts a list into pages. Three members on
 * longitude 0 at latitudes 0.5, 0.8 and 1.0 let a 100 km DistanceFilter keep two. Their scores and
 * timestamps are ordered differently, so each comparator gives its own order. Further tests check
 * that equal members keep insertion order, and that a query returns the members present when it
 * began even while another thread changes the cache.
 */
package com.dralafen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralafen.exception.CacheException;
import com.dralafen.local.guava.comparator.DefaultScoreComparator;
import com.dralafen.local.guava.comparator.DefaultTimestampComparator;
import com.dralafen.local.guava.filter.DistanceFilter;
import com.dralafen.local.guava.filter.Filter;
import com.dralafen.local.guava.page.Page;
import com.dralafen.local.guava.service.CacheConfig;
import com.dralafen.local.guava.service.impl.GuavaCacheServiceImpl;
import com.dralafen.local.guava.structure.ListCache;
import com.dralafen.local.guava.structure.SetCache;
import com.dralafen.local.guava.structure.pojo.Member;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

class GuavaStructureTest {

    /**
     * Data equals the key, so results read by name. Longitude is always 0, so distance from the
     * origin depends on latitude alone.
     */
    private static Member<String> member(String key, double score, long timestamp, double latitude) {
        Member<String> member = new Member<>();
        member.setKey(key);
        member.setData(key);
        member.setScore(score);
        member.setTimestamp(timestamp);
        member.setLatitude(latitude);
        member.setLongitude(0.0);
        return member;
    }

    // about 111 km a degree of latitude: members at 0.5 and 0.8 degrees lie within 100 km, the one at 1.0 not
    private final Member<String> near = member("near", 3.0, 30, 0.5);
    /**
     * Ascending score gives nearer (1), far (2), near (3). Ascending timestamp gives nearer (10),
     * far (20), near (30).
     */
    private final Member<String> nearer = member("nearer", 1.0, 10, 0.8);
    private final Member<String> far = member("far", 2.0, 20, 1.0);
    private final DistanceFilter<String> within100Km = new DistanceFilter<>(0.0, 0.0, 100000.0);

    @Test
    void guavaCacheServiceStoresQueriesPagesAndDestroys() throws CacheException {
        GuavaCacheServiceImpl service = new GuavaCacheServiceImpl();
        CacheConfig config = new CacheConfig();
        config.setNameSpace("structure");
        config.setTable("members");
        // The table is created before any set. destroy at the end empties it, so size reads 0.
        service.create(config);
        for (Member<String> member : List.of(near, nearer, far)) {
            service.set(config, member);
        }
        assertEquals(3, service.size(config));
        assertEquals("far", service.<String>get(config, "far").getData());
        // The filter keeps near and nearer and drops far.
        assertEquals(2, service.query(config, String.class, within100Km).size());
        Page<Member<String>> page = new Page<>();
        // Page 2 of size 2 over three members holds only the third.
        page.setPageSize(2);
        page.setCurrentPage(2);
        assertEquals(1, service.queryPage(config, page, String.class, null).getData().size());
        service.delete(config, "far");
        assertNull(service.get(config, "far"));
        service.destroy(config);
        assertEquals(0, service.size(config));
    }

    @Test
    void listCacheFillsToItsMaxFiltersSortsAndPages() throws CacheException {
        ListCache<Member<String>> list = new ListCache<>(3);
        list.add(near);
        list.add(nearer);
        list.add(far);
        // The list was made with a maximum of 3 and is full, so any fourth add throws, even of a
        // member already present.
        assertThrows(CacheException.class, () -> list.add(near));
        // The filter drops far, and the score comparator sorts the rest ascending: nearer (1)
        // before near (3).
        assertEquals(List.of(nearer, near), list.query(null, within100Km, new DefaultScoreComparator<>()));
        Page<Member<String>> page = new Page<>();
        page.setPageSize(2);
        // No current page is set, and the first page comes back: nearer and far, the two lowest
        // timestamps.
        assertEquals(List.of(nearer, far), list.queryPage(page, null, null, new DefaultTimestampComparator<>()).getData());
        assertTrue(list.delete(far));
        assertFalse(list.contain(far));
        assertEquals(2, list.all().size());
        list.clear();
        assertEquals(0, list.size());
    }

    @Test
    void setCacheKeepsOneOfEachFillsToItsMaxAndSorts() throws CacheException {
        // A put of a member already present returns false and does not grow the set.
        SetCache<Member<String>> set = new SetCache<>(2);
        assertTrue(set.put(near));
        assertFalse(set.put(near));
        set.put(far);
        // near and far fill the maximum of 2, so a third distinct member throws.
        assertThrows(CacheException.class, () -> set.put(nearer));
        assertEquals(List.of(far, near), set.query(null, null, new DefaultTimestampComparator<>()));
        // A null page gives every matching member in one page; the filter leaves only near.
        assertEquals(List.of(near), set.queryPage(null, null, within100Km, null).getData());
        assertTrue(set.delete(far));
        assertTrue(set.contain(near));
        assertEquals(1, set.all().size());
        set.clear();
        assertEquals(0, set.size());
    }

    @Test
    void defaultComparatorsKeepTheOrderOfEqualMembers() throws CacheException {
        Member<String> twin = member("twin", 3.0, 30, 0.5);
        ListCache<Member<String>> list = new ListCache<>();
        list.add(near);
        list.add(twin);
        // twin ties with near on both score and timestamp, and both comparators keep insertion
        // order.
        assertEquals(List.of(near, twin), list.query(null, null, new DefaultScoreComparator<>()));
        assertEquals(List.of(near, twin), list.query(null, null, new DefaultTimestampComparator<>()));
    }

    // at its first member, has another thread change the cache, and waits for it
    private static <T> Filter<T> changedMeanwhile(Callable<?> change) {
        AtomicBoolean changed = new AtomicBoolean();
        return item -> {
            // Only the first item triggers the change; later items just pass. The change runs on a
            // separate thread and is awaited, so it completes while the query is partway through
            // its items.
            if (!changed.getAndSet(true)) {
                FutureTask<?> task = new FutureTask<>(change);
                new Thread(task).start();
                try {
                    task.get();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            return true;
        };
    }

    @Test
    void queryWhileAnotherThreadChangesTheCacheGivesTheMembersItStartedWith() throws CacheException {
        ListCache<Member<String>> list = new ListCache<>();
        SetCache<Member<String>> set = new SetCache<>();
        for (Member<String> member : List.of(near, nearer)) {
            list.add(member);
            set.put(member);
        }
        // near is deleted after the list query began, yet both members come back. Likewise the set
        // query still gives 2 after far is added meanwhile.
        assertEquals(List.of(near, nearer), list.query(null, changedMeanwhile(() -> list.delete(near)), null));
        assertEquals(2, set.query(null, changedMeanwhile(() -> set.put(far)), null).size());
    }

    @Test
    void pageBeyondTheLastIsTheLastAndEmptyDataGivesAnEmptyPage() {
        Page<Integer> page = new Page<>();
        page.setPageSize(2);
        page.setCurrentPage(9);
        // Page 9 of size 2 over three items is held to the last page, 2, which holds item 3. The
        // total stays the item count.
        Page<Integer> result = Page.genPage(List.of(1, 2, 3), page);
        assertEquals(2, result.getCurrentPage());
        assertEquals(List.of(3), result.getData());
        assertEquals(3, result.getTotal());
        // Empty data with a null page gives total 0.
        assertEquals(0, Page.genPage(List.<Integer>of(), null).getTotal());
    }
}
