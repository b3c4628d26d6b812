/*
 * Holds one offer-wall ad entry: display data, URLs and identifiers, plus mutable download state
 * such as status and progress. Only package code can construct and fill it, through
 * package-private setters. Outside code reads the display fields through public getters, while the
 * URLs, app key and ad id stay visible only to the package. isValid and isComplete let package
 * code check that the identifying fields and links were filled before the object is used.
 */
package net.youmi.android.appoffers;

/**
 * 积分墙广告对象
 * 
 */
public final class AppObject {
    /**
     * 操作类型-安装应用
     */
    public static final int ACTION_INSTALL = 0;
    /**
     * 操作类型-启动应用
     */
    public static final int ACTION_START = 1;
    /**
     * 操作类型-更新应用
     */
    public static final int ACTION_UPDATE = 2;
    /**
     * 操作类型-重新安装应用
     */
    public static final int ACTION_REINSTALL = 3;

    // AppObject广告对象含有的字段
    private String appName;

    private String packageName;

    private String versionName;

    private String iconUrl;

    private String screenshotUrl;

    private String price;

    private String size;

    private String cat;

    private String describe;

    private String author;

    private String appKey;

    private String adId;

    private String earnPointTips;

    private String clickUrl;

    private String downloadUrl;

    private String trackingUrl;
    
    private String adText;

    /**
     * Stored in milliseconds, while setNextActionStartTime takes seconds.
     */
    private long nextActionStartTimeMs;
    
    /**
     * Download state read and written by package code; this class gives its values no meaning.
     */
    private int status = 0;

    /**
     * Starts at 0, and the class applies no range check, so setDownloadProgress stores whatever it
     * receives.
     */
    private int downloadProgress = 0;

    /**
     * Defaults to 0, which equals ACTION_INSTALL, until setActionType runs; the values 1 to 3 mean
     * start, update and reinstall, per the constants above.
     */
    private int actionType = 0;

    private int versionCode = 0;

    private int points = 0;

    /**
     * Defaults to false and is set through setInstalled; isInstalled exposes it only within the
     * package.
     */
    private boolean installed = false;

    /**
     * 是否有奖励
     */
    private boolean reward = false;

    private long startTime = 0;

    /**
     * Stored and returned unchanged; nothing in this class orders objects by it.
     */
    private int sortOrder = 0;

    /**
     * Package-private, so instances come only from code in this package, which fills them through
     * the setters.
     */
    AppObject() {
    }

    /**
     * @return the adText
     */
    public String getAdText() {
        return adText;
    }

    /**
     * @param adText the adText to set
     */
    public void setAdText(String adText) {
        this.adText = adText;
    }

    /**
     * 获取下载状态
     * 
     * @return
     */
    int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
    }

    void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    void setAppName(String appName) {
        this.appName = appName;
    }

    void setInstalled(boolean installed) {
        this.installed = installed;
    }

    int getDownloadProgress() {
        return downloadProgress;
    }

    void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    void setNextActionStartTime(long nextActionStartTime) {
        // Converts seconds to milliseconds: an input of 1500 stores 1,500,000.
        this.nextActionStartTimeMs = nextActionStartTime * 1000;
    }

    void setPackageName(String packageName) {
        try {
            // A null or all-whitespace name is ignored and the earlier value kept; otherwise the
            // trimmed text is stored, so " com.example.app " becomes "com.example.app".
            if (packageName != null) {
                packageName = packageName.trim();
                if (packageName.length() > 0) {
                    this.packageName = packageName;
                }
            }
        } catch (Throwable t) {
        }
    }

    void setReward(boolean reward) {
        this.reward = reward;
    }

    String getTrackingUrl() {
        return trackingUrl;
    }

    void setActionType(int actionType) {
        this.actionType = actionType;
    }

    void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    boolean isInstalled() {
        return installed;
    }

    String getDownloadUrl() {
        return downloadUrl;
    }

    void setPoints(int points) {
        this.points = points;
    }

    void setScreenshotUrl(String screenshotUrl) {
        this.screenshotUrl = screenshotUrl;
    }

    String getClickUrl() {
        return clickUrl;
    }

    void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    void setPrice(String price) {
        this.price = price;
    }

    int getSortOrder() {
        return sortOrder;
    }

    void setDescribe(String describe) {
        this.describe = describe;
    }

    String getAppKey() {
        return appKey;
    }

    void setEarnPointTips(String earnPointTips) {
        this.earnPointTips = earnPointTips;
    }

    String getAdId() {
        return adId;
    }

    void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    public int getActionType() {
        return actionType;
    }

    public String getAppName() {
        return appName;
    }

    public String getAuthor() {
        return author;
    }

    public String getCat() {
        return cat;
    }

    public String getDescribe() {
        return describe;
    }

    public String getEarnPointTips() {
        return earnPointTips;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * 下次操作开始时间
     * 
     * 单位毫秒
     * 
     * @return
     */
    public long getNextActionStartTime_ms() {
        return nextActionStartTimeMs;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPoints() {
        return points;
    }

    public String getPrice() {
        return price;
    }

    public String getScreenshotUrl() {
        return screenshotUrl;
    }

    public String getSize() {
        return size;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    void setSize(String size) {
        this.size = size;
    }

    /**
     * 是否是有效的广告对象
     * 
     * @return
     */
    boolean isValid() {
        try {
            // The three setters reject blank input, so a true result means package name, ad id and
            // app key were each set at least once to non-blank text.
            return ((packageName != null) && (adId != null) && (appKey != null));
        } catch (Throwable t) {
        }
        return false;
    }

    void setCat(String cat) {
        this.cat = cat;

    }

    /**
     * 广告对象是否完整
     * 
     * @return
     */
    boolean isComplete() {
        try {
            // clickUrl and downloadUrl have plain setters, so an empty string still passes this
            // check; only null fails it.
            return ((clickUrl != null) && (downloadUrl != null) && isValid());
        } catch (Throwable t) {
        }
        return false;
    }

    void setAuthor(String author) {
        this.author = author;

    }

    void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;

    }

    void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;

    }

    void setAppKey(String appKey) {
        try {
            // Follows the same trim-and-skip rule as setPackageName: null or blank input leaves
            // the current key in place.
            if (appKey != null) {
                appKey = appKey.trim();
                if (appKey.length() > 0) {
                    this.appKey = appKey;
                }
            }
        } catch (Throwable t) {
        }
    }

    void setAdId(String adId) {
        // Trims the input and ignores it when blank, so "  42 " stores "42" while "   " keeps the
        // previous id.
        if (adId != null) {
            String rid = adId.trim();
            if (rid.length() > 0) {
                this.adId = rid;
            }
        }
    }

    /**
     * 是否有奖励
     * @return
     */
    public boolean isReward() {
        return reward;
    }

}
