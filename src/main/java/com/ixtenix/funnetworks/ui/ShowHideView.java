package com.ixtenix.funnetworks.ui;

import android.view.View;
import android.widget.ImageView;

import com.ixtenix.funnetworks.util.BitmapLoader;

/**
 * Base for views shown and hidden through subclass hooks. isShown changes only when a hook reports
 * success, so a failed show or hide leaves the state as it was and can be retried.
 */
public abstract class ShowHideView {
    
    /**
     * main view
     */
    protected View mainView;
    
    protected boolean initViewOnFirstShow = false;
    protected boolean viewInitialised = false;
    
    private ImageView backgroundImageView;
    private int backgroundImageDrawableRID;
    
    /**
     * flag that indicates current status of this view (true if view is added
     * and showing)
     */
    private boolean isShown = false;
    
    /**
     * This method implements what to do on view reveal
     */
    public boolean showView() {
        if (!isShown) {
            // With lazy init on, initViewInternal runs once before the first show, even if that
            // show then fails.
            if (initViewOnFirstShow && !viewInitialised) {
                initViewInternal();
                viewInitialised = true;
            }
            if (showViewInternal()) {
                // The background bitmap is decoded on each show and cleared on hide, so it is held
                // only while shown. mainView must be set by then.
                if (backgroundImageView != null) {
                    backgroundImageView.setImageBitmap(BitmapLoader
                            .decodeResource(mainView.getResources(),
                                    backgroundImageDrawableRID, null));
                }
                isShown = true;
            }
            
        }
        // Returns the resulting state (true when shown), not whether this call changed anything.
        return isShown;
    }
    
    /**
     * This method implements what to do on view taken down
     */
    public boolean hideView() {
        if (isShown) {
            if (hideViewInternal()) {
                if (backgroundImageView != null) {
                    backgroundImageView.setImageDrawable(null);
                }
                isShown = false;
            }
        }
        // Returns the resulting state: false means hidden, also when it already was; true means
        // the hide hook failed.
        return isShown;
    }
    
    /**
     * Pass null to stop loading and clearing a background image on show and hide.
     */
    public void setLoadUnloadBackgroundView(ImageView bgImageView,
            int bgImageDrawableRID) {
        this.backgroundImageView = bgImageView;
        this.backgroundImageDrawableRID = bgImageDrawableRID;
    }
    
    /**
     * This method does the action that is necessary on view taken down
     * 
     * @return true if view was successfully taken down
     */
    protected abstract boolean hideViewInternal();
    
    /**
     * This method does the action that is necessary on view reveal
     * 
     * @return true if view was successfully shown
     * 
     */
    protected abstract boolean showViewInternal();
    
    /**
     * Init view
     */
    protected void initViewInternal() {
        
    }
    
    /**
     * 
     * @return true if view is added and showing
     */
    public boolean isShown() {
        return isShown;
    }
    
    /**
     * @return main view
     */
    public View getMainView() {
        return mainView;
    }
    
    
    @Deprecated
    public void logEvent(String eventName, Object... params) {
    }
    
}
