/*
 * Contract the ad manager uses for each ad network: expose and attach a view, fetch ads, and keep
 * a weighted show quota that also drives ordering, since providers compare to one another.
 */
package com.ixtenix.talkingfriends.ad;

import android.view.View;

public interface AdProvider extends Comparable<AdProvider> {
	public abstract View getAdView();
	public abstract boolean requestFreshAd();
	public abstract boolean mustRunInForeground();
	public abstract void onAddView(AdManager lib);
	public abstract void removeAdView();
	
	public abstract void setWeightDelta(float weight);
	public abstract void setWeight(float weight);
	public abstract void setNInvocations(int nInvocations);
	public abstract float getWeight();

	public abstract void spendShowQuota();
	public abstract boolean isShowQuotaSpent();
	public abstract void resetShowQuota();
}
