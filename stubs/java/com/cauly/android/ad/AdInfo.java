package com.cauly.android.ad;

/** Stand-in for the Cauly SDK ad settings (ad service, not served by any registry). */
public class AdInfo {
    public void initData(String appCode, String chargeType, String gender, String age, String gps,
            String effect, String reloadOnRestart, int refreshSeconds, boolean dynamicReload) {
    }
}
