package com.cauly.android.ad;

/** Stand-in for the Cauly SDK ad settings (ad service, not served by any registry). */
public class AdInfo {
    private String appCode;
    private int refreshSeconds;

    public void initData(String appCode, String chargeType, String gender, String age, String gps,
            String effect, String reloadOnRestart, int refreshSeconds, boolean dynamicReload) {
        this.appCode = appCode;
        this.refreshSeconds = refreshSeconds;
    }

    public String getAppCode() {
        return appCode;
    }

    public int getRefreshSeconds() {
        return refreshSeconds;
    }
}
