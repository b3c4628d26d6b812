/*
 * A custom layout for reviewing a captured photo pair: it holds the funny and normal image views,
 * the retake and share buttons and a changing prompt text. onFinishInflate looks up the children
 * and creates the handler. start() wires in the state machine, touch listeners and font, and
 * starts one timer. That timer has two tasks, one alternating the images every second and one
 * changing the prompt every two seconds, and each posts its work back to the handler. The
 * package's tasks and listeners read its package-private fields directly. release() stops the
 * timer, clears the active flag and drops the views and bitmaps.
 */
package com.ixtenix.showmeyourtongue.photo.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.funnetworks.util.FunNetworkUtils;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.gui.AutoResizeSingleLineTextView;
import com.ixtenix.talkingfriends.j.state.StateMachine;

import java.util.Timer;

public class PhotoView extends RelativeLayout {

    /**
     * Prompt strings that the message task cycles through, in this order.
     */
    static final int[] messageIds = {R.string.sendYourPhotoToOthers,
            R.string.getFivePhotosBack};

    // Vars
    boolean active;
    /**
     * Created in onFinishInflate, so it is bound to the inflating thread's looper. Every timer
     * task posts its work through it.
     */
    Handler handler;

    StateMachine stateManager;

    AutoResizeSingleLineTextView retakeButton, shareButtonPart;
    LinearLayout shareButton;
    ImageView normalImage, funnyImage;
    private ImageView shareButtonImagePart;
    TextView sendTongueText;
    private View photoLayout;
    private Bitmap funnyBitmap, normalBitmap;
    private View buttonsLayout;
    private Timer timer;
    /**
     * Index into messageIds of the prompt currently shown.
     */
    int messageIndex;

    /**
     * Gray multiply filter applied to the share button while it is pressed.
     */
    PorterDuffColorFilter tintFilter;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        retakeButton = (AutoResizeSingleLineTextView) findViewById(R.id.retakeButton);
        shareButton = (LinearLayout) findViewById(R.id.shareButton);
        shareButtonPart = (AutoResizeSingleLineTextView) findViewById(R.id.shareButtonPart);
        shareButtonImagePart = (ImageView) findViewById(R.id.shareButtonImagePart);
        funnyImage = (ImageView) findViewById(R.id.userImageFunny);
        normalImage = (ImageView) findViewById(R.id.userImageNormal);
        sendTongueText = (TextView) findViewById(R.id.sendTongueText);
        buttonsLayout = findViewById(R.id.buttonsLayout);
        photoLayout = findViewById(R.id.photoLayout);

        active = true;
        handler = new Handler();

        // In the layout editor the buttons are hidden and the progress include is shown at 50% as
        // a preview.
        if (isInEditMode()) {
            hideButtons();
            UploadProgressView view = (UploadProgressView) findViewById(R.id.uploadProgressInclude);
            view.initialize();
            view.setVisibility(View.VISIBLE);
            view.setProgress(50);
        }

        // Posted rather than run now, so the two text sizes are compared after this inflation call
        // returns.
        handler.post(new TextSizeSyncTask(this));
    }

    public final void start(StateMachine stateManager) {
        this.stateManager = stateManager;

        // Both buttons are enabled here, but on the first start() the block below disables them
        // again until enableButtons() or showButtons() is called.
        shareButton.setEnabled(true);
        retakeButton.setEnabled(true);

        tintFilter = new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);

        messageIndex = 0;

        // The timer is created only once. A second start() without release() keeps the running
        // tasks and leaves the buttons enabled.
        if (timer == null) {
            timer = new Timer();
            ImageFlipTimerTask tt = new ImageFlipTimerTask(this);
            MessageCycleTimerTask st = new MessageCycleTimerTask(this);
            timer.scheduleAtFixedRate(tt, 1000, 1000);
            timer.scheduleAtFixedRate(st, 2000, 2000);

            // default state
            retakeButton.setEnabled(false);
            shareButton.setEnabled(false);
        }

        retakeButton.setOnTouchListener(new RetakeTouchListener(this));
        shareButton.setOnTouchListener(new ShareTouchListener(this));

        // If the font asset cannot be loaded, the error is printed and the default typeface is
        // kept.
        try {
            Typeface typeFace = Typeface.createFromAsset(getContext()
                    .getAssets(), "fonts/Helsinki.ttf");
            retakeButton.setTypeface(typeFace);
            shareButtonPart.setTypeface(typeFace);
            sendTongueText.setTypeface(typeFace);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each button gets half of buttonsLayout's current width. Before the first layout that
        // width is 0.
        int width = buttonsLayout.getWidth();
        retakeButton.setWidth(width / 2);
        shareButtonPart.setWidth(width / 2);

        retakeButton.requestLayout();
        shareButton.requestLayout();
    }

    public final void enableButtons() {
        retakeButton.setEnabled(true);
        shareButton.setEnabled(true);
    }

    /**
     * Passing null removes the filter from both parts of the share button.
     */
    void tint(PorterDuffColorFilter fl) {
        shareButtonPart.getBackground().setColorFilter(fl);
        shareButtonImagePart.getDrawable().setColorFilter(fl);
    }

    public final void release() {
        // Cleared first so that tasks already queued on the handler return without touching the
        // fields that are nulled below.
        active = false;
        handler = null;

        // Cancelling ends both scheduled tasks and the timer's thread.
        timer.cancel();
        timer.purge();
        timer = null;

        retakeButton.setOnTouchListener(null);
        shareButton.setOnTouchListener(null);
        shareButton = null;

        // Must run before the share parts are nulled, because tint reads both of them.
        tint(null);

        retakeButton.setBackgroundResource(0);
        retakeButton = null;
        shareButton = null;

        shareButtonImagePart.setImageBitmap(null);
        shareButtonImagePart = null;

        shareButtonPart.setBackgroundResource(0);
        shareButtonPart = null;

        funnyImage.setImageBitmap(null);
        normalImage.setImageBitmap(null);
        funnyImage = null;
        normalImage = null;

        photoLayout.setAnimation(null);
        photoLayout = null;
        buttonsLayout = null;

        funnyBitmap = null;
        sendTongueText = null;
        normalBitmap = null;
        tintFilter = null;

        removeAllViews();
    }

    public final StateMachine getStateManager() {
        return stateManager;
    }

    /**
     * Both bitmaps are transformed before they are stored, so the getters return the rotated
     * copies that SHARE saves.
     */
    public void setUserImageBitmaps(final Bitmap normal, final Bitmap funny) {
    	Bitmap rotatedNormal = mirrorAndRotate(normal);
    	Bitmap rotatedFunny = mirrorAndRotate(funny);
    	funnyBitmap = rotatedFunny;
    	normalBitmap = rotatedNormal;
        funnyImage.setImageBitmap(composeFrame(funnyBitmap));
        normalImage.setImageBitmap(composeFrame(normalBitmap));
        normalImage.postInvalidate();
        funnyImage.postInvalidate();
    }
    
    /**
     * Clips the photo with the frame mask, centres it on a transparent canvas the size of the
     * frame image, then draws the frame on top. Both resources are decoded again on every call.
     */
    private Bitmap composeFrame(Bitmap bitmap) {
    	Bitmap maskedBitmap = FunNetworkUtils.maskBitmap(bitmap, BitmapFactory.decodeResource(getResources(), R.drawable.picture_frame_mask), ImageView.ScaleType.CENTER_CROP);
    	Bitmap frame =  BitmapFactory.decodeResource(getResources(), R.drawable.picture_frame_user);
    	
    	Bitmap result = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
    	
    	Canvas canvas = new Canvas(result);
		canvas.drawBitmap(maskedBitmap, FunNetworkUtils.getScaleMatrix(maskedBitmap, frame, ImageView.ScaleType.CENTER), null);
		canvas.drawBitmap(frame, 0f, 0f, null);
    	return result;
    }

	/**
	 * The matrix rotates by -90 degrees and then mirrors horizontally. The width and height swap,
	 * so a 640x480 source becomes 480x640.
	 */
	private static Bitmap mirrorAndRotate(final Bitmap bitmap) {
		Matrix m = new Matrix();
		m.preScale(-1, 1);
		m.preRotate(-90);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
	}

    public final Bitmap getNormalBitmap() {
        return normalBitmap;
    }

    public final Bitmap getFunnyBitmap() {
        return funnyBitmap;
    }

    /**
     * INVISIBLE keeps the prompt's space in the layout, while the buttons row is GONE and gives up
     * its space.
     */
    public final void hideButtons() {
        buttonsLayout.setVisibility(View.GONE);
        sendTongueText.setVisibility(View.INVISIBLE);
    }

    /**
     * Also re-enables both buttons and clears any animation on the photo.
     */
    public final void showButtons() {
        buttonsLayout.setVisibility(View.VISIBLE);
        sendTongueText.setVisibility(View.VISIBLE);
        retakeButton.setEnabled(true);
        shareButton.setEnabled(true);
        photoLayout.setAnimation(null);
    }
}
