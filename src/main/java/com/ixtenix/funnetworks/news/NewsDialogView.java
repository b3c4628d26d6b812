package com.ixtenix.funnetworks.news;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.funnetworks.ui.ShowHideView;
import com.ixtenix.funnetworks.util.BitmapLoader;
import com.ixtenix.funnetworks.util.FunNetworkUtils;
import com.ixtenix.showmeyourtonguefree.R;

import java.net.URL;

/**
 * NewsDialogView class is responsible to manage News screen create, display and handling.
 *
 * This class is focused on <b>dialog</b> type news that have no HTML content.
 */
public class NewsDialogView extends ShowHideView {

    /*
     * The Activity in which the news is shown.
     */
    protected Activity activity;

    /*
     * ResourceId  Used to locate the container used by News screen
     */
    private int containerId;

    /*
     * News title
     */
    private String title;

    private String description;

    private String okButtonText;

    private String closeButtonText;

    /*
     * App id of the news, also used as event label
     */
    String newsUrl;

    /*
     * Url opened on click
     */
    String clickUrl;

    private String imageUrl;


    /**
     * @param activity    Activity in which the news is shown.
     * @param containerId Used to locate the container used by News screen
     */
    public NewsDialogView(Activity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    /**
     * Used to set News data object.
     *
     * @param title            News title
     * @param description      News description
     * @param okButtonText     News Ok button text
     * @param cancelButtonText News Cancel button text
     * @param newsUrl          News app id
     * @param clickUrl         News click url
     * @param imageUrl         News image url
     */
    public final void setContent(String title, String description,
                 String okButtonText, String cancelButtonText,
                 String newsUrl, String clickUrl,
                 String imageUrl) {
        // Only stores the values. They are read on the next show, so this must be called before
        // showViewInternal.
        this.title = title;
        this.description = description;
        this.okButtonText = okButtonText;
        this.closeButtonText = cancelButtonText;
        this.newsUrl = newsUrl;
        this.clickUrl = clickUrl;
        this.imageUrl = imageUrl;
    }

    /**
     * Logic to handle news screen view show.
     *
     * @return Whether News screen succeeded to show or not.
     */
    @Override
    protected boolean showViewInternal() {

        boolean result = false;

        ViewGroup container = (ViewGroup) activity.findViewById(this.containerId);

        // A non-empty container means the dialog is already shown; nothing changes and false is
        // returned.
        if (container.getChildCount() <= 0) {

            activity.getLayoutInflater().inflate(R.layout.news, container);

            logEvent("NewsScreen", "NewsShown", this.newsUrl);

            ViewGroup newsView = (ViewGroup) activity.findViewById(this.containerId);

            // The blocker consumes every touch on the container, so views behind the dialog
            // receive none while it is up.
            newsView.setOnTouchListener(new NewsDialogTouchBlocker(this));

            ImageView img = (ImageView) newsView.findViewById(R.id.newsBackground);
            img.setImageBitmap(BitmapLoader.decodeResource(activity.getResources(),
                         R.drawable.newsbg, null));

            // Text views are looked up in the whole activity, so these ids must be unique there.
            TextView textView = (TextView) activity.findViewById(R.id.TextView01);
            textView.setText(this.title);

            textView = (TextView) activity.findViewById(R.id.TextView02);
            textView.setText(this.description);

            textView = (TextView) activity.findViewById(R.id.ButtonNewsOK);
            textView.setText(this.okButtonText);

            textView = (TextView) activity.findViewById(R.id.ButtonNewsCancel);
            textView.setText(this.closeButtonText);

            // One listener serves the image, OK and Cancel and branches on the view id.
            NewsDialogClickListener newsDialogClickListener = new NewsDialogClickListener(this);

            newsView.findViewById(R.id.ButtonNewsOK).setOnClickListener(newsDialogClickListener);

            newsView.findViewById(R.id.ButtonNewsCancel).setOnTouchListener(
                         new CancelTouchListener(this, newsDialogClickListener));

            // If the URL or the cached drawable throws, the image click listener is not set. The
            // dialog still shows.
            try {
                ImageView newsImage = (ImageView) newsView.findViewById(R.id.ImageNews);
                newsImage.setImageDrawable(FunNetworkUtils.loadDrawable(activity, new URL(this.imageUrl)));

                newsImage.setOnClickListener(newsDialogClickListener);
            } catch (Exception e) {
            }

            container.setVisibility(View.VISIBLE);

            result = true;
        }

        return result;
    }

    /**
     * Logic to handle news screen view hide.
     *
     * @return Whether News screen removal followed by hide succeeded or not.
     */
    @Override
    protected boolean hideViewInternal() {

        ViewGroup container = (ViewGroup) activity.findViewById(this.containerId);

        // Remove the blocker so the hidden container stops consuming touches.
        container.setOnTouchListener(null);

        container.setVisibility(View.GONE);

        // Hiding an already empty container still returns true.
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }

        return true;
    }
}
