/*
 * Holds paged bus line search results. It is built from a request plus that request's already
 * fetched first page, and caches pages in a list indexed by page number. Missing pages are fetched
 * on demand through the stored request. getPage sets the shared request's page before calling
 * GetData, so the request keeps the last page number fetched.
 */
package com.sydedex.mapapi.route;

import com.sydedex.mapapi.core.SydeDexException;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装一组分页查询结果，这组结果符合 {@link BusLineQuery}
 * 的要求。
 */
public final class BusLinePagedResult
{
    // "默认总页数"
    private int pageCount;
    // "封装结果的数组"
    private ArrayList<ArrayList<BusLineItem>> pages;
    // "保存的语句"
    private BusLinePageRequest request;

    private BusLinePagedResult(BusLinePageRequest pageRequest, ArrayList<BusLineItem> firstPage)
    {
        // request must be assigned before computePageCount, which reads its page size.
        request = pageRequest;
        pageCount = computePageCount(pageRequest.getCount());
        initPages(firstPage);
    }

    /**
     * 构造
     * @hide
     * @param pageRequest 封装了查询请求
     * @param firstPage 查询结果列表
     */
    static BusLinePagedResult create(BusLinePageRequest pageRequest, ArrayList<BusLineItem> firstPage)
    {
        return new BusLinePagedResult(pageRequest, firstPage);
    }

    /**
     * 初始化数据
     * @param firstPage 查询结果列表
     */
    private void initPages(ArrayList<BusLineItem> firstPage)
    {
        pages = new ArrayList<ArrayList<BusLineItem>>();
        // Creates pageCount+1 slots and leaves slot 0 unused so page numbers index directly;
        // pageCount is at least 1 for a nonnegative count, so slot 1 exists.
        for (int i = 0; i <= pageCount; i++) {
            pages.add(null);
        }
        pages.set(1, firstPage);
    }

    private boolean isPageInRange(int i)
    {
        return (i <= pageCount) && (i > 0);
    }

    /**
     * 获得页的数量
     * @param resultCount 查询到的结果总条数
     */
    private int computePageCount(int resultCount)
    {
        // For example, 25 results at page size 10 give 25/10+1 = 3 pages, and exactly 20 also
        // gives 3; a page size of zero throws ArithmeticException.
        int count = resultCount / request.getPageSize() + 1;
        return count > 30 ? 30 : count;
    }

    /**
     * 获得指定页的结果，页码从1开始
     * @param page 要查询的页码
     * @exception SydeDexException
     * 只有在该页还没有下载，而网络又出错时才抛出MapAbcException
     * @return List<BusLineItem> page对应的查询结果列表
     */
    public List<BusLineItem> getPage(int page)
        throws SydeDexException
    {
        if (!isPageInRange(page)) {
            throw new IllegalArgumentException("page out of range");
        }
        ArrayList<BusLineItem> items = (ArrayList<BusLineItem>)getPageLocal(page);
        // A null slot means the page is not loaded yet; if GetData throws, nothing is cached.
        if (items == null) {
            request.setPage(page);
            items = (ArrayList<BusLineItem>)request.GetData();
            pages.set(page, items);
        }
        return items;
    }

    /**
     * 获得总页数
     * @return int 总页数
     */
    public int getPageCount() {
        return pageCount;
    }

    /**
     * 获取本地已加载过的某个页面的查询结果列表
     * @param i 页面索引
     * @return List<BusLineItem> 
     * 若第i页是空的，返回为null，否则返回第i页的数据
     */
    public List<BusLineItem> getPageLocal(int i) {
        if (!isPageInRange(i)) {
            throw new IllegalArgumentException("page out of range");
        } else {
            return pages.get(i);
        }
    }

    /**
     * 获取本次查询条件
     * @return 查询的条件
     */
    public BusLineQuery getQuery() {
        return request.getQuery();
    }
}
