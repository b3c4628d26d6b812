package com.ixtenix.showmeyourtongue.photo.received;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.funnetworks.ui.touch.LongPressListener;
import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.j.state.StateMachine;

import java.util.LinkedList;
import java.util.Set;
import java.util.TreeSet;

/**
 * The container holding the slider, along with like and report buttons. It controls the slider
 * callbacks for UI updates. Slider functionality is enclosed in {@link PhotoSliderView}.
 */
public class ReceivedPhotoView extends RelativeLayout implements OnPageMoveListener {
    /** The close button for navigating back to the main screen. */
    private ImageView closeButton;

    /** The next button, much like a camera roll swipe. */
    private ImageView rightButton;

    /** The previous button, much like a camera roll swipe. */
    ImageView leftButton;

    /** The report button. */
    TextView reportButton;

    /** The like button. */
    TextView likeButton;

    /** The photo slider. */
    PhotoSliderView photoSlider;

    FrameLayout sliderHolder;
    private LinearLayout dotContainer;

    private Bitmap dotBitmap;
    private Bitmap dotSelectedBitmap;

    private LinearLayout fadeInLayout;

    Main activity;

    /**
     * The swipe flag passed in {@link #setup}.
     */
    boolean swipeEnabled = true;

    /**
     * The state machine which controls the swipe actions for the received photos carousel slider.
     */
    StateMachine swipeController;

    /**
     * If the user has interacted with the shown photos.
     */
    boolean interacted = false;

    /** The index of the photo the user has liked. */
    private int likedIndex;

    /** The index of the current photo shown in the received page. */
    int currentIndex = 0;

    /** Holds reference to the five {@link PictureState}s. Used for handling the report and like. */
    PictureState[] reports;

    /**
     * The set of visited indices. Note: indices start from 0.
     */
    private Set<Integer> visitedIndices;

    /**
     * Interaction is recorded and the state machine advanced only when the slider actually started
     * the fling.
     */
    static void showNext(ReceivedPhotoView view) {
        if (view.photoSlider.next2()) {
            view.interacted = true;
            view.swipeController.fire(ReceivedAction.NEXT);
        }
    }

    /**
     * Always returns true.
     */
    static boolean markInteracted(ReceivedPhotoView view) {
        view.interacted = true;
        return true;
    }

    static void handleCurrentAndNext(ReceivedPhotoView view) {
        // Marks the current photo liked; currentIndex changes only later, when the slider
        // reports the move.
        view.reports[view.currentIndex].setLiked();
        if (view.photoSlider.next2()) {
            view.leftButton.setVisibility(VISIBLE);
        }
    }

    public ReceivedPhotoView(Context context) {
        super(context);
    }

    public ReceivedPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReceivedPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        closeButton = (ImageView) findViewById(R.id.receivedPhotoButtonClose);
        dotContainer = (LinearLayout) findViewById(R.id.dotSlider);
        rightButton = (ImageView) findViewById(R.id.slidePhotoRight);
        leftButton = (ImageView) findViewById(R.id.slidePhotoLeft);
        likeButton = (TextView) findViewById(R.id.likeButtonTextPart);
        reportButton = (TextView) findViewById(R.id.reportButtonTextPart);
        sliderHolder = (FrameLayout) findViewById(R.id.photoSliderViewPlaceHolder);
        fadeInLayout = (LinearLayout) findViewById(R.id.fadeInLayout);

        // The cast to Main fails in the layout editor, so there the controls that normally fade in
        // are shown at once instead.
        if (!isInEditMode()) {
            activity = (Main) getContext();
        } else {
            fadeInLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets up the view logic, creates the dots and loads the slider.
     * 
     * @param controller
     *            The state machine that controls the swipe actions for the slider.
     * @param infos
     *            The list of photo info used for loading their URLs. Always 5.
     * @param swipeEnabled
     *            The swipe flag of the slider.
     * @param photoKey
     *            The key is used by slider to load images from the disk.
     * @param pictureStateReports
     *            The report state of the 5 photos needed for enabling or disabling the buttons as
     *            the user navigates through the photos.
     */
    public final void setup(final StateMachine controller, LinkedList<PhotoUrlInfo> infos,
            boolean swipeEnabled, String photoKey, PictureState[] pictureStateReports) {
        this.swipeController = controller;
        this.swipeEnabled = swipeEnabled;
        this.reports = pictureStateReports;

        closeButton = (ImageView) findViewById(R.id.receivedPhotoButtonClose);
        closeButton.setOnClickListener(new CloseClickListener(this, controller));

        rightButton.setOnClickListener(new RefreshClickListener(this));
        leftButton.setOnClickListener(new PreviousClickListener(this, controller));
        likeButton.getLayoutParams().width =
                likeButton.getBackground().getIntrinsicWidth();

        likeButton.setOnClickListener(new LikeClickListener(this, pictureStateReports, controller));

        LongPressListener timer = new ReportHoldTimer(this, pictureStateReports, controller);
        timer.setPressedColorFilter(null);
        reportButton.setOnTouchListener(timer);

        // Posted so the slider loads after the current UI work. loadPhotos centers the frame
        // against the slider width, which is zero before layout.
        TalkingFriendsApplication.getMainActivity().getHandler()
                .post(new InitSliderTask(this, infos, controller, photoKey, pictureStateReports));

        dotBitmap =
                BitmapFactory
                .decodeResource(getContext().getResources(), R.drawable.dot);
        dotSelectedBitmap =
                BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.dot_selected);

        // always at the first image
        ImageView dot = (ImageView) dotContainer.getChildAt(currentIndex);
        // The dot views come from the layout; the one at index 0 must exist here.
        dot.setImageBitmap(dotSelectedBitmap);

        // A set keeps indices distinct, so revisiting a photo does not raise the visited count.
        // The first photo counts as seen from the start.
        visitedIndices = new TreeSet<Integer>();
        visitedIndices.add(0);

        // A missing or unreadable font leaves both buttons in the default typeface.
        try {
            Typeface tf =
                    Typeface.createFromAsset(getContext().getAssets(),
                            "fonts/Helsinki.ttf");

            likeButton.setTypeface(tf);
            reportButton.setTypeface(tf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Almost complete release.
     */
    public final void release() {
        reportButton.setOnClickListener(null);
        reportButton.setOnTouchListener(null);
        reportButton.setBackgroundResource(0);

        closeButton.setOnClickListener(null);
        leftButton.setOnClickListener(null);
        rightButton.setOnClickListener(null);

        likeButton.setOnClickListener(null);
        likeButton.setBackgroundResource(0);

        leftButton.setImageBitmap(null);

        rightButton.setImageBitmap(null);

        closeButton.setImageBitmap(null);

        leftButton = null;
        rightButton = null;
        likeButton = null;
        closeButton = null;

        // The slider releases its own bitmaps, listeners and views before the reference is
        // dropped.
        if (photoSlider != null) {
            photoSlider.release();
        }

        photoSlider = null;
        dotBitmap = null;
        dotSelectedBitmap = null;
        sliderHolder = null;
        reportButton = null;
        reports = null;
        swipeController = null;
    }

    @Override
    public final void onPageMoved(int newImageIndex, int oldImageIndex) {
        visitedIndices.add(newImageIndex);

        currentIndex = newImageIndex;

        ImageView oldDot = (ImageView) dotContainer.getChildAt(oldImageIndex);
        oldDot.setImageBitmap(dotBitmap);

        ImageView currentDot = (ImageView) dotContainer.getChildAt(newImageIndex);
        currentDot.setImageBitmap(dotSelectedBitmap);

        // After any move there is a photo to go back to, so the back button shows.
        leftButton.setVisibility(VISIBLE);
        // Like and report are both enabled only when the photo is neither liked nor reported.
        likeButton.setEnabled(!reports[currentIndex].isReported()
                && !reports[currentIndex].isLiked());
        reportButton.setEnabled(!reports[currentIndex].isLiked()
                && !reports[currentIndex].isReported());
    }

    /**
     * Called right after LIKE, while currentIndex is still the liked card: marks it liked and
     * disables its like and report buttons.
     */
    final void updateButtons() {
        reports[currentIndex].setLiked();
        new UpdateButtonsTask(this, reports).run();
    }

    /**
     * @return the index of the liked photo
     */
    public final int getLikedIndex() {
        return likedIndex;
    }

    /**
     * @param likedPhotoIndex
     *            The likedPhotoIndex to set.
     */
    public void setLikedPhotoIndex(int likedPhotoIndex) {
        this.likedIndex = likedPhotoIndex;
    }

    /**
     * @return the number of visited indices
     */
    public final int getVisitedCount() {
        return visitedIndices.size();
    }

    /**
     * Updates the buttons and resets the dots to the first photo when the view is restored.
     */
    public void setParamsFromResume(PictureState[] reports, int currentIndex,
            boolean interacted) {
        // The buttons update from the passed reports, while this.reports is not replaced.
        TalkingFriendsApplication.getMainActivity().getHandler()
                .post(new UpdateButtonsTask(this, reports));

        this.interacted = interacted;

        // always start at the first index
        this.currentIndex = 0;

        // Expects five dots in the dot container, one per photo.
        for (int i = 0; i < 5; i++) {
            ImageView newDot = (ImageView) dotContainer.getChildAt(i);
            newDot.setImageBitmap(dotBitmap);
        }
        ImageView newDot = (ImageView) dotContainer.getChildAt(this.currentIndex);
        newDot.setImageBitmap(dotSelectedBitmap);

        if (this.interacted) {
            leftButton.setVisibility(VISIBLE);
        }
    }

    /**
     * @return the currentIndex
     */
    public final int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * @return the interacted
     */
    public final boolean isInteracted() {
        return interacted;
    }

    /**
     * Fades in the photo controls when the photos have been loaded.
     */
    public final void showControls() {
        fadeInLayout.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);

        // Each view gets its own Animation instance, since an Animation keeps its own timing
        // state.
        Animation a1 =
                AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_recieved_photo_controls);
        Animation a2 =
                AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_recieved_photo_controls);

        fadeInLayout.startAnimation(a1);
        closeButton.startAnimation(a2);
    }
}
