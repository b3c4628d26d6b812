/*
 * Keeps one shared list of download listeners and passes each download event (start, progress,
 * success, failure) to every registered listener in registration order. Package code calls the
 * dispatch methods, while outside callers only register and remove listeners. Every method catches
 * all Throwables, so nothing a listener throws reaches the caller.
 */
package net.youmi.android.appoffers;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载进度更新通知管理器
 */
public class AppDownloadListenerManager {

    private static AppDownloadListenerManager instance = null;

    /**
     * Holds AppDownloadListener instances; registerListener admits no nulls, and the same listener
     * added twice is notified twice per event.
     */
    private List listeners;

    AppDownloadListenerManager() {
        listeners = new ArrayList<AppDownloadListener>(20);
    }

    /**
     * synchronized stops two threads from each creating an instance on first use; later calls
     * return the same object.
     */
    public static synchronized AppDownloadListenerManager getInstance() {
        if (instance == null) {
            instance = new AppDownloadListenerManager();
        }
        return instance;
    }

    /**
     * 分发下载开始事件
     * 
     * @param ao
     */
    void dispatchDownloadStart(final AppObject ao) {
        // A Throwable thrown by one listener ends the loop, so the listeners after it miss this
        // event.
        try {
            if ((listeners != null) && (ao != null) && (listeners.size() > 0)) {
                for (int i = 0; i < listeners.size(); i++) {
                    AppDownloadListener l = (AppDownloadListener) listeners.get(i);

                    l.onAppDownloadStart(ao);
                }
            }
        } catch (Throwable t) {
        }
    }

    /**
     * The fileSize argument reaches listeners unchanged as their downloaded parameter.
     */
    void dispatchProgressUpdate(final AppObject ao, final int progress, long fileSize) {
        try {
            if ((listeners != null) && (ao != null) && (listeners.size() > 0)) {
                for (int i = 0; i < listeners.size(); i++) {
                    AppDownloadListener l = (AppDownloadListener) listeners.get(i);
                    l.onAppDownloadProgressUpdate(ao, progress, fileSize);
                }
            }
        } catch (Throwable t) {
        }
    }

    void dispatchDownloadSuccess(final AppObject ao) {
        try {
            if ((listeners != null) && (ao != null) && (listeners.size() > 0)) {
                for (int i = 0; i < listeners.size(); i++) {
                    AppDownloadListener l = (AppDownloadListener) listeners.get(i);

                    l.onAppDownloadSuccess(ao);
                }
            }
        } catch (Throwable t) {
        }
    }

    void dispatchDownloadFailed(final AppObject ao) {
        try {
            if ((listeners != null) && (ao!= null) && (listeners.size() > 0)) {
                for (int i = 0; i < listeners.size(); i++) {
                    AppDownloadListener l = (AppDownloadListener) listeners.get(i);

                    l.onAppDwonloadFailed(ao);
                }
            }
        } catch (Throwable t) {
        }
    }

    /**
     * 注册下载进度更新通知
     * 
     * @param l
     */
    public void registerListener(final AppDownloadListener l) {
        try {
            if (l == null) {
                return;
            }

            if (listeners == null) {
                listeners = new ArrayList<AppDownloadListener>();
            }

            listeners.add(l);
        } catch (Throwable t) {
        }
    }

    public void removeListener(final AppDownloadListener l) {
        try {
            if (listeners != null) {
                // Removes only the first matching entry, so a listener registered twice stays
                // registered once.
                listeners.remove(l);
            }
        } catch (Throwable t) {
        }
    }
    
}
