/*
 * Keeps the page number, page size and total count for paged requests and turns them into
 * "page"/"size" parameter maps for the current, next or first page. Instances come only from
 * builder, which defaults to page 1 and size 20.
 */
package com.nortevio.quickui.lib;

import java.util.HashMap;
import java.util.Map;

/**
 * 分页类
 */
public class Pager {
    private long page;
    private long size;
    private long totals;

    private Pager() {
    }

    public static Pager builder() {
        return builder(1, 20);
    }

    public static Pager builder(long page, long size) {
        Pager pager = new Pager();
        pager.page = page;
        pager.setPageSize(size);
        return pager;
    }

    public long getPage() {
        return page;
    }

    public long getSize() {
        return size;
    }

    public void setPageSize(long size) {
        this.size = size;
    }

    public void setTotals(long page, long totals) {
        // Raises pages below 1 to 1, e.g. 0 becomes 1; builder does no such check, so builder(0,
        // 20) keeps page 0.
        this.page = page < 1 ? 1 : page;
        this.totals = totals;
    }

    public long getTotals() {
        return totals;
    }

    public Map<String, Object> getCurrentMData() {
        Map<String, Object> mData = new HashMap<>();
        mData.put("page", page);
        mData.put("size", size);
        return mData;
    }

    public Map<String, Object> getNextPageMData() {
        Map<String, Object> mData = new HashMap<>();
        // The stored page changes only in setTotals, so calling this twice in a row asks for the
        // same page both times.
        mData.put("page", page + 1);
        mData.put("size", size);
        return mData;
    }

    public Map<String, Object> getFirstPageMData() {
        Map<String, Object> mData = new HashMap<>();
        // Boxes to Integer here, while the other two maps box page as Long.
        mData.put("page", 1);
        mData.put("size", size);
        return mData;
    }
}
