package com.dalneno.corelib.rv;

import java.util.List;

/**
 * Decides whether a loaded item joins an adapter's list, e.g. to drop items already shown.
 */
public interface ItemFilter<T> {
    /**
     * @param list the items the adapter holds so far
     * @return true to append the item
     */
    boolean addIfNew(List<T> list, T item);
}
