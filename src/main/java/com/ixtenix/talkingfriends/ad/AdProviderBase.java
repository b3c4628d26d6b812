/*
 * Shared quota, ordering and layout logic for ad providers. Each show adds weightDelta to a quota
 * that counts as spent once it reaches weight, and compareTo sorts by weight and spent state.
 */
package com.ixtenix.talkingfriends.ad;

import android.view.View;
import android.widget.RelativeLayout;

public abstract class AdProviderBase implements AdProvider {

	private float showQuota;
	private float weightDelta;
	private float weight;
	
	protected int nInvocations;

	@Override
	public void setWeightDelta(float weightDelta) {
		this.weightDelta = weightDelta;
	}
	
	public void setWeight(float weight) {
		this.weight = weight;
	}

	public float getWeight() {
		return weight;
	}

	@Override
	public void spendShowQuota() {
		// With weight 1 and delta 0.25, the quota counts as spent after four calls.
		showQuota += weightDelta;
	}

	@Override
	public boolean isShowQuotaSpent() {
		return showQuota >= weight;
	}

	@Override
	public void resetShowQuota() {
		showQuota = 0;
	}

	public final String toString() {
		return "adProvider = " + getClass() + "\n    showQuota = " + showQuota + "\n    weightDelta = "
				+ weightDelta + "\n    weight = " + weight;
	}

	/**
	 * Orders zero-weight providers last, spent ones after unspent ones, and within each group
	 * higher weight first. Example: A with weight 3 and quota 1 against unspent B with weight 2
	 * returns -1, so A comes first. The cast requires obj to be an AdProviderBase.
	 */
	public int compareTo(AdProvider obj) {
		AdProviderBase b = (AdProviderBase) obj;

		if (weight == 0.0f && b.weight == 0.0f) {
			return 0;
		} else if (weight == 0.0f) {
			return 1;
		} else if (b.weight == 0.0f) {
			return -1;
		} else if (showQuota >= weight && b.showQuota >= b.weight) {
			if (b.weight > weight) {
				return 1;
			} else if (b.weight < weight) {
				return -1;
			}
			return 0;
		} else if (showQuota >= weight) {
			return 1;
		} else if (b.showQuota >= b.weight) {
			return -1;
		} else if (weight > b.weight) {
			return -1;
		} else if (weight < b.weight) {
			return 1;
		} else {
			return 0;
		}
	}

	protected int getDesiredWidth(AdManager lib){
		return lib.getAdWidthPX(); 
	}
	
	public void onAddView(AdManager lib) {
		View adView = getAdView();
		
		// Requires the view to already have a parent whose layout params, like the view's own, are
		// RelativeLayout params.
		View parent = (View) adView.getParent();
		RelativeLayout.LayoutParams parentParams = (RelativeLayout.LayoutParams) parent.getLayoutParams();
		
		// The parent gets the manager's ad width; the view is centered at its top.
		parentParams.width = getDesiredWidth(lib);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adView.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	}
	
	public void removeAdView() {

	}

	@Override
	public boolean mustRunInForeground() {
		return false;
	}

    public void setNInvocations(int nInvocations)
    {
        this.nInvocations= nInvocations;
    }
}
