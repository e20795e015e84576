/*
 * One server page: its records, whether more pages follow, and the total record count.
 */
package com.dalneno.foregroundpaper.mainbundle.vip;

import java.util.ArrayList;
import java.util.List;

/** One page of records as the server sends it. */
public class PageData<T> {
    public List<T> items = new ArrayList<>();
    public boolean hasMore;
    public int totalCount;
}
