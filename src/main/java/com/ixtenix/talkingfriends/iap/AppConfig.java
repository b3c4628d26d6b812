/*
 * Looks up how many units an in-app purchase pack grants for one item, from a map of packs keyed
 * by pack id. getAmount throws until the map is set, and isReady lets callers check first.
 */
package com.ixtenix.talkingfriends.iap;

import java.util.Map;

import org.springframework.util.Assert;

public class AppConfig {
    private static final String TAG = AppConfig.class.getName();
    private Map<String, IapPack> items;

    public final Integer getAmount(String packId, String itemId) {
        Assert.state(this.items != null, "Not ready");
        IapPack pack = (IapPack) this.items.get(packId);
        if (pack == null) {
            return null;
        }
        Assert.state(this.items != null, "Not ready");
        IapPackItem item = (IapPackItem) pack.getItemMap().get(itemId);
        // Returns null, not zero, when either the pack or the item is unknown.
        return item == null ? null : Integer.valueOf(item.getAmount());
    }

    public final boolean isReady() {
        return this.items != null;
    }
}
