package com.sydedex.mapapi.route;

import android.app.Activity;
import android.content.Context;

import com.sydedex.mapapi.core.CoreUtil;
import com.sydedex.mapapi.core.SydeDexException;

import java.util.ArrayList;

/**
 * 公交路线查询接口
 */
public class BusLineSearch
{
    // "默认查询的条件"
    private BusLineQuery query;
    // "当前调用此查询的对象的Context"
    private Context context;
    // "城市编号"
    private String cityCode;
    // "页大小：每页返回记录数"
    private int pageSize;

    /**
     * 构造函数
     * @hide
     * @param activity 依赖的上下文，必须是com.sydedex.mapapi.map.MapActivity类型
     * @param buslinequery 查询的条件
     */
    public BusLineSearch(Activity activity, BusLineQuery buslinequery)
    {
        pageSize = 10;
        // A failed class lookup and an activity that is not a MapActivity both throw.
        try {
            Class mapActivityClass = Class.forName("com.sydedex.mapapi.map.MapActivity");
            if (mapActivityClass.isInstance(activity)) {
                cityCode = CoreUtil.getCityCode();
            } else {
                throw new RuntimeException("必须传入MapActivity的实例");
            }
        }
        catch (Exception exception) {
            throw new RuntimeException("必须传入MapActivity的实例");
        }
        context = activity;
        query = buslinequery;
    }

    /**
     * 构造函数
     * @param context 当前调用此查询的对象的Context
     * @param cityCode 城市编号
     * @param buslinequery 查询的条件
     */
    public BusLineSearch(Context context, String cityCode, BusLineQuery buslinequery)
    {
        pageSize = 10;
        this.context = context;
        this.cityCode = cityCode;
        query = buslinequery;
    }

    /**
     * 获取查询的条件
     * @return 以BusLineQuery的格式返回查询条件
     */
    public BusLineQuery getBusLineQuery() {
        return query;
    }

    /**
     * @hide
     * 返回页大小
     * @return 页大小
     */
    public int getPageSize() {
        return pageSize;
    }

    /**
     * 查询路线
     * @return 根据查询的条件生成查询结果，以BusLinePagedResult格式返回
     * @throws SydeDexException
     * 查询错误时抛出MapAbcException异常
     */
    public BusLinePagedResult searchBusLine()
        throws SydeDexException
    {
        // Each search builds a new request and fetches page 1 at once. The paged result keeps this
        // request to load later pages.
        BusLinePageRequest request = new BusLinePageRequest(query, CoreUtil.getProxy(context), cityCode, CoreUtil.getApiKey(context), null);
        request.setPage(1);
        request.setPageSize(pageSize);
        return BusLinePagedResult.create(request, (ArrayList)request.GetData());
    }

    /**
     * @hide
     * @param pageSize 每页显示的数据条数
     */
    public void setPageSize(int pageSize) {
        // This value is not checked. Zero later makes the page-count division in
        // BusLinePagedResult throw ArithmeticException. It applies only to searches started after
        // this call.
        this.pageSize = pageSize;
    }

    /**
     * 设置查询的条件
     * @param buslinequery 公交路线或站点查询的条件对象
     */
    public void setQuery(BusLineQuery buslinequery) {
        query = buslinequery;
    }
}
