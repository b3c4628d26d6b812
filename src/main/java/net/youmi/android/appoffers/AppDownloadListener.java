package net.youmi.android.appoffers;

/**
 * 下载进度更新通知接口
 */
public interface AppDownloadListener {

    /**
     * 开始下载
     * 
     * @param app
     */
    public void onAppDownloadStart(AppObject app);

    /**
     * 下载进度更新通知
     * 
     * @param app
     * @param progress
     * @param downloaded
     */
    public void onAppDownloadProgressUpdate(AppObject app, int progress, long downloaded);

    /**
     * 下载成功
     * 
     * @param app
     */
    public void onAppDownloadSuccess(final AppObject app);

    /**
     * 下载失败
     * 
     * @param ao
     */
    public void onAppDwonloadFailed(final AppObject ao);
    
}
