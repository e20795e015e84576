/*
 * Paging state for a list call; reset goes back to page one and clears the total but keeps
 * pageSize.
 */
package com.dalneno.corelib.net.model;

/** The page a list call asks for. */
public class PageRequest {
    public int pageIndex = 1;
    public int pageSize = 20;
    public int totalCount;

    public void reset() {
        pageIndex = 1;
        totalCount = 0;
    }
}
