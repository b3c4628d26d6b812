/*
 * One item in a purchase pack: a name, the numeric amount returned by getAmount, and a display
 * text for the amount.
 */
package com.ixtenix.talkingfriends.iap;

public final class IapPackItem {
    private String name;
    private int amount;
    private String amountText;

    public final int getAmount() {
        return this.amount;
    }

    @Override
    public final String toString() {
        return "IapPackItem [name=" + this.name + ", amount=" + this.amount + ", amountText=" + this.amountText + "]";
    }
}
