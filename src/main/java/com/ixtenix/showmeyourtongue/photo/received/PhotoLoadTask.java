package com.ixtenix.showmeyourtongue.photo.received;

import android.os.AsyncTask;

import com.ixtenix.showmeyourtonguefree.R;

import java.util.List;

/**
 * Loads one photo preview view from disk and puts it into the slider. Tasks are chained: after each
 * run the next task is executed. The last task also loads the funny image, shows the controls and
 * puts its photo on top.
 * <p>
 * If {@code slideIn} is set, every view is added to the slider as soon as it is loaded. Otherwise
 * the views are collected and added together when the last one is loaded.
 */
public final class PhotoLoadTask extends AsyncTask<Object, Object, Object> {

    /**
     * Reference to the next task to be run. The last one will always have this value {@code null}.
     */
    private PhotoLoadTask nextTask = null;

    /**
     * The photo view loaded by this task. Set to null when the task is over.
     */
    private PhotoPreviewImageView photoView;

    /**
     * The slider the views are added to.
     */
    private PhotoSliderView slider;

    /** Whether each view is added to the slider as soon as it is loaded. */
    private boolean slideIn;

    /** The key needed for loading the photos from disk. */
    private String photoKey;

    /** The views collected until the last one is loaded. */
    private List<PhotoPreviewImageView> pendingViews;

    @Override
    protected Object doInBackground(Object... params) {
        // Runs on a worker thread. Only the last task in the chain, the top photo, also loads the
        // funny image.
        photoView.loadNormalFromDisk(photoKey);

        if (nextTask == null) {
            photoView.loadFunnyFromDisk(photoKey);
        }

        photoView.setImageMask(null);

        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the UI thread, and the next task starts only from here, so loads never overlap
        // and keep list order.
        if (slideIn) {
            slider.getActivity().playSound(R.raw.swipe2);
            // Each addView puts the view above the earlier ones, so chain order is stacking order.
            slider.addView(photoView);
            photoView.invalidate();
            if (nextTask != null) {
                nextTask.execute();
            } else {
                // The last task calls showTopPhoto, so touches work only once every photo is in
                // place.
                if (slider.getReceivedView() != null) {
                    slider.getReceivedView().showControls();
                }
                photoView.setOnTop(true);
                slider.showTopPhoto();
            }
        } else {
            if (nextTask == null) {
                if (slider.getReceivedView() != null) {
                    slider.getReceivedView().showControls();
                }

                // The last view is appended before the loop so it is added last and ends on top.
                pendingViews.add(photoView);
                photoView.setOnTop(true);

                for (PhotoPreviewImageView iter : pendingViews) {
                    slider.addView(iter);
                    iter.invalidate();
                }

                slider.showTopPhoto();
            } else {
                pendingViews.add(photoView);
                nextTask.execute();
            }
        }

        // References are dropped once done, so the finished task keeps nothing alive.
        slider = null;
        photoView = null;
        nextTask = null;
        pendingViews = null;
    }

    /**
     * Creates a task that loads the given photo view.
     * 
     * @param photoView
     *            The photo view to be loaded from disk.
     * @param slider
     *            The slider the view is added to.
     * @param slideIn
     *            Whether the view is added as soon as it is loaded.
     * @param pendingViews
     *            The list collecting the views to be added together.
     * @param photoKey
     *            The key needed for loading from disk.
     */
    public PhotoLoadTask(PhotoPreviewImageView photoView, PhotoSliderView slider, boolean slideIn,
            List<PhotoPreviewImageView> pendingViews, String photoKey) {
        super();
        this.photoView = photoView;
        this.slider = slider;
        this.slideIn = slideIn;
        this.pendingViews = pendingViews;
        this.photoKey = photoKey;
    }

    /**
     * Sets the next task to be executed.
     * 
     * @param nextTask
     *            The reference to the task that is the next one in the linked tasks list.
     */
    public final void setNextTask(PhotoLoadTask nextTask) {
        this.nextTask = nextTask;
    }
}
