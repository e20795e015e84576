/*
 * Lets an adapter skip items: addIfNew sees the current list and returns whether the item should
 * be added.
 */
package com.dalneno.corelib.rv;

import java.util.List;

/** Decides whether a loaded item joins an adapter's list. */
public interface ItemFilter<T> {
    boolean addIfNew(List<T> list, T item);
}
