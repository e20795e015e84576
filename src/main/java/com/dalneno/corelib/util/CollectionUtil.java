/*
 * Treats a null collection the same as an empty one.
 */
package com.dalneno.corelib.util;

import java.util.Collection;

/** Collection checks. */
public class CollectionUtil {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
