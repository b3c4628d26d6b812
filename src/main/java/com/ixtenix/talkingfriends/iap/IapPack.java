/*
 * One in-app purchase pack, with its id, price, click URL and items keyed by item id; AppConfig
 * reads the item map to find amounts.
 */
package com.ixtenix.talkingfriends.iap;

import java.util.Map;

public final class IapPack {
    private String id;
    private Map<String, IapPackItem> itemMap;
    private String price;
    private String clickUrl;

    public final Map<String, IapPackItem> getItemMap() {
        return this.itemMap;
    }

    @Override
    public final String toString() {
        return "IapPack [id=" + this.id + ", itemMap=" + this.itemMap + ", price=" + this.price + ", clickUrl=" + this.clickUrl + "]";
    }
}
