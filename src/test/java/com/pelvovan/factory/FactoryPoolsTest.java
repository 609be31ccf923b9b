/*
 * Checks under Robolectric that the pools from FactoryPools create items through a counting
 * factory when they are empty, keep at most one released item for reuse, and mark items recycled
 * or live through each item's StateVerifier. It also checks that the thread-safe list pool hands
 * back the same list emptied.
 */
package com.pelvovan.factory;

import android.support.v4.util.Pools;

import com.bumptech.glide.util.pool.StateVerifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FactoryPoolsTest {
    private static final class Item implements FactoryPools.Poolable {
        private final StateVerifier verifier = StateVerifier.newInstance();

        @Override
        public StateVerifier getVerifier() {
            return verifier;
        }

        /**
         * Reads the verifier's state without failing the test: an IllegalStateException from
         * throwIfRecycled means true.
         */
        boolean recycled() {
            try {
                verifier.throwIfRecycled();
                return false;
            } catch (IllegalStateException e) {
                return true;
            }
        }
    }

    /**
     * Counts create calls. The check resets it because one test runs it on two pools.
     */
    private int made;

    private final FactoryPools.Factory<Item> factory = new FactoryPools.Factory<Item>() {
        @Override
        public Item create() {
            made++;
            return new Item();
        }
    };

    /**
     * Expects a capacity of one. Two acquires from the empty pool make items 1 and 2. Releasing
     * the first fills the pool, so releasing the second returns false yet still marks it recycled.
     * The next acquire returns the first item with no create, and the one after that makes item 3.
     */
    private void handsOutNewThenReleased(Pools.Pool<Item> pool) {
        made = 0;
        Item first = pool.acquire();
        Item second = pool.acquire();
        assertEquals(2, made);
        assertNotSame(first, second);
        assertFalse(first.recycled());

        assertTrue(pool.release(first));
        assertTrue(first.recycled());
        assertFalse(pool.release(second));
        assertTrue(second.recycled());

        assertSame(first, pool.acquire());
        assertFalse(first.recycled());
        assertEquals(2, made);
        assertNotSame(second, pool.acquire());
        assertEquals(3, made);
    }

    @Test
    public void simpleAndThreadSafePoolsReuseReleasedObjects() {
        handsOutNewThenReleased(FactoryPools.simple(1, factory));
        handsOutNewThenReleased(FactoryPools.threadSafe(1, factory));
    }

    @Test
    public void threadSafeListPoolHandsOutEmptyLists() {
        Pools.Pool<List<String>> pool = FactoryPools.threadSafeList();
        List<String> list = pool.acquire();
        assertTrue(list.isEmpty());
        list.add("a");
        list.add("b");
        assertTrue(pool.release(list));
        List<String> again = pool.acquire();
        assertSame(list, again);
        // The strings added before release are gone, so either release or acquire cleared the
        // list.
        assertTrue(again.isEmpty());
    }
}
