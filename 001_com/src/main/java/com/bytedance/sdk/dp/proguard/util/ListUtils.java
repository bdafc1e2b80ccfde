/*
 * Null-tolerant collection helpers: an emptiness check, and removal of the items a Matcher
 * accepts.
 */
package com.bytedance.sdk.dp.proguard.util;

import java.util.Collection;
import java.util.Iterator;

public class ListUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Removes every item the matcher accepts for the target.
     */
    public static <E, T> void removeMatching(Collection<E> items, T target, Matcher<E, T> matcher) {
        // A null collection or matcher does nothing; a null target is passed to the matcher as is.
        if (items == null || matcher == null) {
            return;
        }
        Iterator<E> it = items.iterator();
        while (it.hasNext()) {
            if (matcher.matches(it.next(), target)) {
                // Removing through the iterator avoids the ConcurrentModificationException that
                // removing via the collection mid-loop would throw.
                it.remove();
            }
        }
    }

    public interface Matcher<E, T> {
        boolean matches(E item, T target);
    }
}
