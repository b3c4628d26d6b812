package com.ixtenix.showmeyourtongue.photo.received;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.ixtenix.funnetworks.util.BitmapLoader;
import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.j.state.StateMachine;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import junit.framework.Assert;

/**
 * Stack of photo preview views. The last child is drawn over the others and is the one dragged and
 * flung. Touches act only while idle is false. showTopPhoto and markAnimationDone set it false,
 * and every animation sets it back to true.
 */
public class PhotoSliderView extends FrameLayout {
    /**
     * The maximum number of pictures to load. Always five.
     */
    private int maxChildren;

    /**
     * Decoded bitmap of the photo frame drawable. Set as the image of every preview view.
     */
    Bitmap frameBitmap;

    /**
     * Decoded bitmap of the photo frame mask. Its size gives the pivot point of the stack rotation.
     */
    private Bitmap maskBitmap;

    /** Left and top start margin of the slider. */
    private int startMarginLeft;
    private int startMarginTop;
    /** The height of the container (the view placeholder in which the slider view is placed in). */
    private int containerHeight;

    /** Indicates that there was a touch on screen and we are waiting for the proper event. */
    private boolean touchStarted;

    /** Random number generator for the rotations and margins of the stacked photos. */
    private Random random = new Random(System.currentTimeMillis());

    /** Main activity. */
    Main activity;

    /** If the last user fling was to the left. */
    boolean flingLeft;

    /** The key of the photo, needed on loading from disk. */
    String photoKey;

    /** Pivot point of the photo frame. Rotation is done around this point. */
    private float pivotX;
    private float pivotY;

    /** Is true while the photos load or any animation occurs; touches are ignored then. */
    boolean idle = true;

    /**
     * The time each half of the fling animation lasts in milliseconds.
     */
    private long flingDuration = 200;

    /**
     * The duration of the snap back animation in milliseconds.
     */
    private long snapDuration = 200;

    /** The gesture detector for the fling event. */
    public GestureDetector gestureDetector;

    /** Indicates if the user is still dragging the current photo. */
    private boolean dragging = false;

    /** The received photo view that owns this slider. */
    private ReceivedPhotoView receivedView;

    /**
     * List of {@link OnPageMoveListener}s to be called when a page (image) moves (either with an
     * animation or quick move of the card).
     */
    List<OnPageMoveListener> listeners = new LinkedList<OnPageMoveListener>();

    /** Left and top touch point. */
    private int downX;
    private int downY;

    /** The state machine for controlling the swipe behavior of this container. */
    private StateMachine swipeController;

    /** Index of the photo currently shown on top. */
    int currentIndex;

    /**
     * Lets other classes in the package give a view the same tilt or offset it got while loading.
     */
    static void randomizeCard(PhotoSliderView slider, PhotoPreviewImageView view, int i) {
        slider.applyStackTransform(view, i);
    }

    /**
     * Moves the current index one page forward or backward and notifies the listeners.
     */
    static void advancePage(PhotoSliderView slider, boolean forward, PhotoPreviewImageView view) {
        // Needs at least one child, since the forward step divides by the child count. Forward
        // from the last index wraps to 0, and back from 0 wraps to the last. With five photos, 4
        // goes to 0 and 0 goes to 4.
        int oldIndex = slider.currentIndex;
        if (forward) {
            slider.currentIndex = (slider.currentIndex + 1) % slider.getChildCount();
        } else {
            slider.currentIndex--;
            if (slider.currentIndex < 0) {
                slider.currentIndex = slider.getChildCount() - 1;
            }
        }
        // The passed view and the view at the old index stop animating; only the top child
        // resumes.
        view.pauseAnimation();
        ((PhotoPreviewImageView) slider.getChildAt(oldIndex)).pauseAnimation();
        ((PhotoPreviewImageView) slider.getChildAt(slider.getChildCount() - 1)).resumeAnimation();
        // Listeners get the new index first, then the old one.
        for (OnPageMoveListener listener : slider.listeners) {
            listener.onPageMoved(slider.currentIndex, oldIndex);
        }
    }

    static void markAnimationDone(PhotoSliderView slider) {
        // Clearing idle lets touches through again.
        slider.idle = false;
    }

    /**
     * Puts the top photo back to a straight position.
     */
    static void resetTopRotation(PhotoSliderView slider) {
        // View.setRotation exists only from API 11, so older versions straighten the top photo by
        // dropping its random margin.
        if (Build.VERSION.SDK_INT >= 11) {
            slider.getChildAt(slider.getChildCount() - 1).setRotation(0.0F);
            slider.getChildAt(slider.getChildCount() - 1).invalidate();
        } else {
            PhotoPreviewImageView topView =
                    (PhotoPreviewImageView) slider.getChildAt(slider.getChildCount() - 1);
            topView.setRandomMargin(0.0F, 0.0F);
            topView.setLayoutParams(slider.buildLayoutParams(topView));
        }
    }

    @SuppressWarnings("javadoc")
    public PhotoSliderView(Context context) {
        super(context);

        initFields();
    }

    @SuppressWarnings("javadoc")
    public PhotoSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initFields();
    }

    @SuppressWarnings("javadoc")
    public PhotoSliderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initFields();
    }

    /**
     * Initialization (ctor) helper to initialize the fields of this object. Needed in every
     * constructor.
     */
    private void initFields() {
        maxChildren = 5;

        // Skipped in the layout editor, where the context is not Main and the cast would fail.
        if (!isInEditMode()) {
            activity = (Main) getContext();
            gestureDetector = new GestureDetector(new FlingListener(this));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press that lands while busy is remembered, so the first move after the slider frees up
        // restarts the drag from that point.
        if (idle && event.getAction() == MotionEvent.ACTION_DOWN) {
            // tell the container that we have started the touch
            touchStarted = true;
        }

        // The detector sees every event, including the final up, so its fling result is known in
        // the UP branch.
        if (!idle) {
            boolean flung = gestureDetector.onTouchEvent(event);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) event.getX();
                    downY = (int) event.getY();

                    dragging = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchStarted) {
                        // the touch went down while busy, so the drag starts from this move
                        touchStarted = false;
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                    }

                    PhotoPreviewImageView movingView =
                            (PhotoPreviewImageView) getChildAt(getChildCount() - 1);
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    int xDelta = x - downX;
                    int yDelta = y - downY;

                    if (movingView != null) {
                        FrameLayout.LayoutParams newLayoutParams =
                                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                        FrameLayout.LayoutParams.WRAP_CONTENT);

                        // The drag offset is added to the photo's resting place, random offset
                        // included, so the photo follows the finger without jumping. Example:
                        // start 100, random 6 and a finger moved 30 give a left margin of 136.
                        float tempNewLeft = startMarginLeft + movingView.getRandomMarginX();
                        float tempNewTop = startMarginTop + movingView.getRandomMarginY();

                        newLayoutParams.leftMargin = (int) (xDelta + tempNewLeft);
                        newLayoutParams.topMargin = (int) (yDelta + tempNewTop);
                        // Negative right and bottom margins offset the left and top ones, so the
                        // view keeps room for its full size when pushed toward the far edges.
                        newLayoutParams.rightMargin = -movingView.getWidth();
                        newLayoutParams.bottomMargin = -movingView.getHeight();

                        newLayoutParams.gravity = Gravity.TOP;

                        movingView.setLayoutParams(newLayoutParams);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    dragging = false;

                    // Only a fling fast enough for FlingListener is sent on; anything slower
                    // returns the photo to its place.
                    if (flung) {
                        if (flingToBack2(flingLeft, false)) {
                            swipeController.fire(ReceivedAction.NEXT);
                        }
                    } else {
                        if (!idle) {
                            snapBack();
                        }
                    }
                    break;
            }
        }

        // Always consumes the event so the rest of the gesture keeps coming here.
        return true;
    }

    /**
     * Animates the top photo back to its resting place.
     */
    void snapBack() {
        // Busy for the whole animation; reset when there is no photo to move.
        if (!idle) {
            idle = true;
            PhotoPreviewImageView movingView =
                    (PhotoPreviewImageView) getChildAt(getChildCount() - 1);
            if (movingView == null) {
                idle = false;
                return;
            }

            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) movingView.getLayoutParams();

            float offsetLeft = startMarginLeft;
            float offsetTop = startMarginTop;

            AnimationSet animSet = new AnimationSet(true);
            // Moves from the current margins to the plain start margins, without the random
            // offset. Example: left margin 136 and start 100 give a shift of -36. Fill-after holds
            // that place until SlideAnimationListener swaps in a fresh view.
            TranslateAnimation anim =
                    new TranslateAnimation(0, offsetLeft - params.leftMargin, 0, offsetTop
                            - params.topMargin);
            animSet.setDuration(snapDuration);
            animSet.setFillAfter(true);
            animSet.setFillEnabled(true);
            animSet.addAnimation(anim);

            animSet.setAnimationListener(new SlideAnimationListener(this, movingView));

            movingView.startAnimation(animSet);
        }
    }

    /**
     * Flings the top photo off to one side and then moves it back under the stack. If the photo is
     * still loading, it snaps back instead.
     * 
     * @param flingLeft
     *            Whether the photo is flung to the left.
     * @param snapBack
     *            Whether the photo moves to the top edge instead of its resting height.
     * @return Whether the fling animation was started.
     */
    private boolean flingToBack2(boolean flingLeft, boolean snapBack) {
        // Refused while busy. A photo that is still loading is snapped back instead of flung.
        if (idle) {
            return false;
        }

        PhotoPreviewImageView movingView =
                (PhotoPreviewImageView) getChildAt(getChildCount() - 1);

        if (movingView.isLoading()) {
            snapBack();
            return false;
        }

        idle = true;
        // One full slider width, to the left or right.
        int move = flingLeft ? -getWidth() : getWidth();

        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) movingView.getLayoutParams();

        AnimationSet animSet = new AnimationSet(true);
        animSet.setFillAfter(true);
        animSet.setFillEnabled(true);

        float offsetLeft = startMarginLeft;
        float offsetTop = startMarginTop;

        // With snapBack set, the photo ends at the top edge of the slider instead of its resting
        // height.
        if (snapBack) {
            offsetTop = 0;
        }

        // The first half carries the photo out by move, and the second starts after it and brings
        // it back by -move. Together they end at the start margins. Example: width 480 flung left
        // moves -480 over 200 ms, then +480 over the next 200 ms.
        Animation anim =
                new TranslateAnimation(0, offsetLeft - params.leftMargin + move, 0, offsetTop
                        - params.topMargin);
        anim.setDuration(flingDuration);

        // The getChildAt(4) call below expects five views, where index 4 is the top.
        Animation flipAnim = new TranslateAnimation(0, -move, 0, 0);
        flipAnim.setDuration(flingDuration);
        flipAnim.setStartOffset(flingDuration);

        ((PhotoPreviewImageView) getChildAt(4)).clearFunny();

        anim.setAnimationListener(new SliderReorderListener(this));

        flipAnim.setAnimationListener(new FirstCardSwipeListener(this, movingView));

        animSet.addAnimation(anim);
        animSet.addAnimation(flipAnim);

        movingView.startAnimation(animSet);

        return true;
    }

    /**
     * See {@link #createDefaultLayoutParams()}.
     * 
     * @param view
     *            The view from which the top and left randomized margins will be taken from.
     * @return A new FrameLayout.LayoutParams object with -2 (WRAP_CONTENT) widths and a 48 gravity
     *         (top). In addition, the top and left margins will be set to the specified view's
     *         randomized top and left margins.
     */
    private FrameLayout.LayoutParams buildLayoutParams(PhotoPreviewImageView view) {
        // Rebuilds the resting place applyStackTransform gave the photo, so a later reset does not
        // make it jump.
        final FrameLayout.LayoutParams newLayoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);

        newLayoutParams.leftMargin = startMarginLeft + (int) view.getRandomMarginX();
        newLayoutParams.topMargin = startMarginTop + (int) view.getRandomMarginY();
        newLayoutParams.gravity = Gravity.TOP;

        return newLayoutParams;
    }

    /**
     * Creates the layout parameters of a photo at its resting place.
     * 
     * @return A new FrameLayout.LayoutParams with WRAP_CONTENT sizes, top gravity and the start
     *         margins. See {@link #buildLayoutParams(PhotoPreviewImageView)} for the randomized
     *         variant.
     */
    final FrameLayout.LayoutParams createDefaultLayoutParams() {
        final FrameLayout.LayoutParams newLayoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);

        newLayoutParams.leftMargin = startMarginLeft;
        newLayoutParams.topMargin = startMarginTop;
        newLayoutParams.gravity = Gravity.TOP;

        return newLayoutParams;
    }

    /**
     * @return Whether the backwards slide succeeded.
     */
    public final boolean previous2() {
        // Refused while a drag is in progress or while busy.
        if (dragging) {
            return false;
        }

        if (idle) {
            return false;
        }

        // Going back takes the bottom photo, index 0, and always moves it right.
        PhotoPreviewImageView movingView = (PhotoPreviewImageView) getChildAt(0);
        if (movingView.isLoading()) {
            snapBack();
            return false;
        }

        idle = true;

        int move = getWidth();

        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) movingView.getLayoutParams();

        AnimationSet animSet = new AnimationSet(true);
        animSet.setFillAfter(true);
        animSet.setFillEnabled(true);

        float offsetLeft = startMarginLeft;

        // The vertical target is the top edge: -topMargin cancels the current top margin.
        Animation anim =
                new TranslateAnimation(0, offsetLeft - params.leftMargin + move, 0,
                        -params.topMargin);
        anim.setDuration(flingDuration);

        Animation flipAnim = new TranslateAnimation(0, -move, 0, 0);
        flipAnim.setDuration(flingDuration);
        flipAnim.setStartOffset(flingDuration);

        ((PhotoPreviewImageView) getChildAt(4)).clearFunny();

        anim.setAnimationListener(new SliderSettleListener(this));

        flipAnim.setAnimationListener(new NextCardSwipeListener(this, movingView));

        animSet.addAnimation(anim);
        animSet.addAnimation(flipAnim);

        movingView.startAnimation(animSet);

        return true;
    }

    /**
     * Starts the animation that flings the current image away (animation using
     * {@link #flingToBack2(boolean, boolean)}) if there wasn't any other movement going on.
     * 
     * @return Whether the fling to back was executed.
     */
    public final boolean next2() {
        if (dragging) {
            return false;
        }

        // Always flings left and ends at the top edge.
        return flingToBack2(true, true);
    }

    /**
     * Creates the preview views for the given photos and loads them from disk into the slider.
     * 
     * @param photoUrlInfo
     *            The URL of the images
     * @param swipeController
     *            The state machine to control the user swipe actions for showing the next photo.
     * @param placeholderHeight
     *            The height to check for putting the photos randomly on the y axis. See
     *            {@link #containerHeight} for more info.
     * @param currentIndex
     *            The image index to be shown; not used, the slider always starts at the first one.
     * @param resume
     *            Whether each photo is added with a sound as soon as it is loaded; otherwise all
     *            photos are added once the last one is loaded.
     * @param photoKey
     *            This is needed for loading the photos from disk.
     * @param reports
     *            These are the info from the {@link PictureState} objects.
     * @param receivedView
     *            The owning {@link ReceivedPhotoView} (may be {@code null}).
     */
    public final void loadPhotos(List<PhotoUrlInfo> photoUrlInfo, StateMachine swipeController,
            int placeholderHeight, int currentIndex, boolean resume, String photoKey,
            PictureState[] reports, ReceivedPhotoView receivedView) {

        this.photoKey = photoKey;
        this.swipeController = swipeController;
        this.containerHeight = placeholderHeight;
        this.receivedView = receivedView;

        // Always starts at the first photo, whatever currentIndex was passed.
        this.currentIndex = 0;

        // junit Assert throws AssertionFailedError whatever the JVM assertion setting, so any
        // count other than five stops here.
        Assert.assertTrue("photoUrlInfo is null", photoUrlInfo != null);
        Assert.assertTrue("photoUrlInfo size is not 5 but: " + photoUrlInfo.size(),
                photoUrlInfo.size() == 5);

        // Runs only while the slider has fewer than five children, so a call on a filled slider
        // loads nothing.
        if (getChildCount() < maxChildren) {
            BitmapFactory.Options decodeOptions = BitmapLoader.newDecodeOptions();
            decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // The margins below read getWidth(), which is zero before layout. Example: width 480
            // and frame width 300 give a left margin of 90; container 600 and frame height 400
            // give a top margin of 100.
            frameBitmap =
                    BitmapFactory.decodeResource(getContext().getResources(),
                            R.drawable.picture_frame_other, decodeOptions);

            // The mask is decoded only to size the rotation pivot and is dropped after the loop.
            maskBitmap =
                    BitmapFactory.decodeResource(getContext().getResources(),
                            R.drawable.picture_frame_mask);

            // center the frame horizontally in the slider and vertically in the container
            startMarginLeft = (this.getWidth() - frameBitmap.getWidth()) / 2;
            startMarginTop = (containerHeight - frameBitmap.getHeight()) / 2;

            // use the pivot points to define the center point of the photo frame rotation
            pivotX = maskBitmap.getWidth() / 2f;
            pivotY = maskBitmap.getHeight() / 2f;

            PhotoLoadTask head = null;
            PhotoLoadTask prev = null;
            LinkedList<PhotoPreviewImageView> allViews = new LinkedList<PhotoPreviewImageView>();

            Assert.assertTrue("photoUrlInfo.size() !=  reports.size " + reports,
                    reports != null && photoUrlInfo.size() == reports.length);

            // With five photos, j always equals i. The tasks are chained in list order, so the
            // last photo loads last and ends on top.
            for (int i = 0, j = 0; i < photoUrlInfo.size(); i++) {
                FrameLayout.LayoutParams layoutParams = createDefaultLayoutParams();

                final PhotoPreviewImageView view = new PhotoPreviewImageView(getContext());

                view.setPreviewData(j, photoUrlInfo.get(j).getThumbUrl(),
                        photoUrlInfo.get(j).getUrl(), swipeController);

                view.setImageBitmap(frameBitmap);
                view.setLayoutParams(layoutParams);

                PhotoLoadTask task;

                if (head == null) {
                    task = new PhotoLoadTask(view, this, resume, allViews, photoKey);
                    head = task;
                    prev = task;
                } else {
                    task = new PhotoLoadTask(view, this, resume, allViews, photoKey);
                    prev.setNextTask(task);
                    prev = task;
                }

                j = (j + 1) % maxChildren;

                applyStackTransform(view, i);
            }

            // Only the head is started; each task starts the next one when it finishes.
            head.execute();

            maskBitmap = null;
        }
    }

    private void applyStackTransform(PhotoPreviewImageView view, int i) {
        // Rotations fall in [-15, 15) degrees. Before API 11 a random offset of up to ±4% of the
        // container height is used instead. Example: height 600 gives offsets in [-24, 24) pixels.
        if (Build.VERSION.SDK_INT >= 11) {
            // Apply a random rotation to make the photos look stacked.
            // The top photo stays straight.
            if (i != (maxChildren - 1)) {
                view.setPivotX(pivotX);
                view.setPivotY(pivotY);
                view.setRotation((random.nextFloat() - 0.5f) * 30f);
            }
        } else {
            if (i != (maxChildren - 1)) {
                float randomMarginX =
                        (random.nextFloat() - 0.5f) * containerHeight * 0.08f;
                float randomMarginY =
                        (random.nextFloat() - 0.5f) * containerHeight * 0.08f;
                view.setRandomMargin(randomMarginX, randomMarginY);

                view.setLayoutParams(buildLayoutParams(view));
            }
        }
    }

    /**
     * Frees the resources, clears the listeners and clears the preview views.
     */
    public final void release() {
        // Afterwards listeners is null, so addListener and page moves must not be used on this
        // slider again.
        swipeController = null;
        frameBitmap = null;
        maskBitmap = null;
        photoKey = null;
        receivedView = null;
        listeners.clear();
        listeners = null;

        // Each photo's images are cleared and its animation paused before the views are removed.
        for (int i = 0; i < getChildCount(); i++) {
            ((PhotoPreviewImageView) getChildAt(i)).clearImages();
            ((PhotoPreviewImageView) getChildAt(i)).pauseAnimation();
        }

        removeAllViews();
    }

    /**
     * Adds an {@link OnPageMoveListener}.
     * 
     * @param listener
     *            The listener to be added.
     */
    public final void addListener(OnPageMoveListener listener) {
        listeners.add(listener);
    }

    /**
     * Starts the animation on the top photo view.
     */
    public final void showTopPhoto() {
        // Clearing idle is what lets touches through once loading is done.
        idle = false;
        ((PhotoPreviewImageView) getChildAt(getChildCount() - 1)).resumeAnimation();
    }

    /**
     * @return the activity
     */
    public final Main getActivity() {
        return activity;
    }

    /**
     * @return the receivedView
     */
    public final ReceivedPhotoView getReceivedView() {
        return receivedView;
    }
}
