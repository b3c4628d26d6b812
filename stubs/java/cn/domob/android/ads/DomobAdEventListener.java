package cn.domob.android.ads;

/** Stand-in for the Domob SDK banner listener (ad service, not served by any registry). */
public interface DomobAdEventListener {
    void onDomobAdReturned(DomobAdView view);

    void onDomobAdFailed(DomobAdView view, DomobAdManager.ErrorCode errorCode);

    void onDomobAdClicked(DomobAdView view);

    void onDomobAdOverlayPresented(DomobAdView view);

    void onDomobAdOverlayDismissed(DomobAdView view);

    void onDomobLeaveApplication(DomobAdView view);
}
