package net.youmi.android.appoffers;

import android.content.Context;

/**
 * 
 * 异步获取积分墙广告对象并处理完成事件监听器
 *
 */
public interface LoadAppSourceDatasNotifier {
    /**
     * 获得积分墙广告数据事件
     * @param context
     * @param appOfferList
     */
    public void onLoadAppSourceDatas(Context context, AppOfferList appOfferList);
    /**
     * 获取积分墙广告数据失败事件
     */
    public void onLoadAppSourceDatasFailed();
}
