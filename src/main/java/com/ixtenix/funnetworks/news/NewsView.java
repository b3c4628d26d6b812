/*
 * Abstract toggle that shows the native news overlay. Enabling inflates the news layout into the
 * placeholder only when it is empty, fills in the texts, wires up the click and touch handlers,
 * loads the image and marks the shared PreloadFlag as preloaded. Disabling hides the placeholder
 * and removes its children, so the next enable builds it again. setGate must be called before
 * enabling, because enableInternal uses the flag. Subclasses supply logEvent, which the click
 * listener also calls.
 */
package com.ixtenix.funnetworks.news;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.funnetworks.ui.AbstractToggle;
import com.ixtenix.funnetworks.util.BitmapLoader;
import com.ixtenix.funnetworks.util.FunNetworkUtils;
import com.ixtenix.showmeyourtonguefree.R;

import java.net.URL;

/**
 * Main news view. 
 */
public abstract class NewsView extends AbstractToggle {

    /** News click URL. */
    String clickUrl;

    /** News ID. */
    String newsId;
    
    /** News activity. */
    protected Activity activity;
    
    /** Preloading flag. */
    private PreloadFlag gate;

    /** Placeholder layout ID. */
    private int placeholderId;

    /**
     * Text put into TextView01 when the view is enabled.
     */
    private String titleText;

    private String bodyText;

    private String imageUrl;

    private String buttonText;

    // Constructors

    /**
     * Creates a new news view controller.
     *
     * @param a Application activity.
     * @param l Layout ID (unused).
     */
    public NewsView(Activity a, int l) {
        
        // The layout argument is ignored; the placeholder is always softViewPlaceholder.
        activity      = a;
        placeholderId = R.id.softViewPlaceholder;
    }


    // Enable/disable methods

    /**
     * Instantiates the news view from XML.
     */
    @Override
    protected final void enableInternal() {

        final ViewGroup placeholder = (ViewGroup)activity.findViewById(placeholderId);
        // The child-count check stops a repeated enable from inflating twice or logging NewsShown
        // again.
        if (placeholder.getChildCount() <= 0) {
            
            activity.getLayoutInflater().inflate(R.layout.news, placeholder);

            logEvent("NewsScreen", "NewsShown", newsId);

            final ViewGroup f = (ViewGroup)activity.findViewById(placeholderId);
            // The placeholder consumes all touches, so the overlay blocks the screen under it.
            f.setOnTouchListener(new ConsumeTouchListener(this));

            ImageView iv_background = (ImageView) f.findViewById(R.id.newsBackground);
            final Resources resources = activity.getResources();
            iv_background.setImageBitmap(BitmapLoader.decodeResource(resources, R.drawable.newsbg, null));

            ((TextView)activity.findViewById(R.id.TextView01)).setText(titleText);            
            ((TextView)activity.findViewById(R.id.TextView02)).setText(bodyText);
            ((TextView)activity.findViewById(R.id.ButtonNewsOK)).setText(buttonText);

            final NewsClickListener listener = new NewsClickListener(this);
            f.findViewById(R.id.ButtonNewsOK).setOnClickListener(listener);
            // Cancel uses a release-based touch handler that forwards to the same click listener,
            // instead of a plain click listener.
            f.findViewById(R.id.ButtonNewsCancel).setOnTouchListener(new CancelReleaseListener(this, listener));
            
            // Load news image
            try {
                
                ImageView imageView = (ImageView)f.findViewById(R.id.ImageNews);
                // If imageUrl is null or malformed, or loading fails, the exception is swallowed
                // and the image gets no click listener, so only OK and cancel respond.
                imageView.setImageDrawable(FunNetworkUtils.loadDrawable(activity, new URL(imageUrl)));
                imageView.setOnClickListener(listener);
            } catch (Exception e) {
                
                // Image could not be loaded; news are shown without it
            }

            placeholder.setVisibility(View.VISIBLE);
            // With the flag preloaded, NewsController.evaluateShowNews returns false from then on.
            gate.setPreloaded(true);
        }
    }
    
    @Override
    protected final void disableInternal() {

        
        ViewGroup f = ((ViewGroup)activity.findViewById(placeholderId));
        f.setOnTouchListener(null);
        // Hiding the placeholder and removing its children lets enableInternal inflate again
        // later, since it checks for an empty placeholder.
        f.setVisibility(View.GONE);
        if (f.getChildCount() > 0) {
        	f.removeAllViews();
        }
    }

    @Override
    protected final boolean canEnableInternal() {
        
        return true;
    }
    
    @Override
    protected final boolean canDisableInternal() {
        
        disable();
        return true;
    }


    // Preloading flag

    /**
     * Sets preloading flag.
     *
     * @param pl Preloading flag.
     */
    public final void setGate(PreloadFlag pl) {
        // Called by NewsController's constructor with the flag it shares with the HTML view.
        gate = pl;
    }


    @Override
    public abstract void logEvent(String eventAction, Object... eventParameters);


}
