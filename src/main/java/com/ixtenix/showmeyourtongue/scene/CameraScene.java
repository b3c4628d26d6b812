/*
 * Runs the camera screen. It opens the front camera into a preview that sits inside a
 * silhouette-sized mask, and it frames a face box with four corner images. The constructor only
 * looks up views, registers a shake detector and sets up face detection. The camera, preview and
 * overlay views are built lazily by show() and torn down by releaseCamera(), which hide(),
 * restart() and data event -2 all reach. The preview field serves as the flag for an open camera:
 * show(), releaseCamera() and CameraMaskClickListener all test it. positionCorners, resetCorners
 * and setLastImage do nothing unless the scene is active.
 */
package com.ixtenix.showmeyourtongue.scene;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.engine.touchzone.TouchZoneManager;
import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtongue.camera.control.FrontCameraManager;
import com.ixtenix.showmeyourtongue.camera.control.Preview;
import com.ixtenix.showmeyourtongue.camera.view.CameraMaskImageView;
import com.ixtenix.showmeyourtongue.faceprocessing.FaceProcessing;
import com.ixtenix.showmeyourtongue.sensor.ShakeDetector;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.event.EventListener;
import com.ixtenix.talkingfriends.scene.Scene;

import java.io.IOException;

import junit.framework.Assert;

public final class CameraScene extends Scene implements EventListener {
    /**
     * Package-visible so CameraMaskClickListener can read it; null means no camera is open.
     */
    Preview preview;
    private final TouchZoneManager touchZone;
    private Main main;
    private RelativeLayout surfaceWrapper;
    private RelativeLayout surfaceInnerWrapper;
    private ImageView takePictureFrame;
    private ImageView leftUpperCorner;
    private ImageView leftBottomCorner;
    private ImageView rightUpperCorner;
    private ImageView rightBottomCorner;
    private CameraMaskImageView maskView;
    private ImageView lastImageView;
    private TextView positionText;
    private Bitmap silhouetteBitmap;
    private Bitmap stripesBitmap;
    private Camera camera;
    private ShakeDetector shakeDetector;
    /**
     * Measured once per show() from the silhouette bitmap, and used as the size of the mask,
     * last-image and preview boxes.
     */
    private float silhouetteWidth;
    private float silhouetteHeight;
    /**
     * Limits the camera sound to one play between resets; positionCorners sets it and resetCorners
     * clears it.
     */
    private boolean cameraSoundPlayed = false;

    public CameraScene(Main aMain, TouchZoneManager touchZoneManager) {
        this.main = aMain;
        this.touchZone = touchZoneManager;
        this.surfaceWrapper = (RelativeLayout) aMain.findViewById(R.id.mainCameraSurfaceViewWrapper);
        this.surfaceInnerWrapper = (RelativeLayout) aMain.findViewById(R.id.mainCameraSurfaceViewInnerWrapper);
        this.leftUpperCorner = (ImageView) aMain.findViewById(R.id.leftUpperCorner);
        this.leftBottomCorner = (ImageView) aMain.findViewById(R.id.leftBottomCorner);
        this.rightUpperCorner = (ImageView) aMain.findViewById(R.id.rightUpperCorner);
        this.rightBottomCorner = (ImageView) aMain.findViewById(R.id.rightBottomCorner);
        this.takePictureFrame = (ImageView) aMain.findViewById(R.id.takePictureFrame);
        this.positionText = (TextView) aMain.findViewById(R.id.positionYourselfText);
        this.shakeDetector = new ShakeDetector(aMain);
        SensorManager sensorManager = (SensorManager) aMain.getSystemService(Context.SENSOR_SERVICE);
        // Registered once, at UI rate, at construction; show() and hide() do not touch it.
        sensorManager.registerListener(this.shakeDetector, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        aMain.setBgView(aMain.findViewById(R.id.adLayout));
        aMain.setToolbar((LinearLayout) aMain.findViewById(R.id.mainContentWrapper));
        // A failed face-detector setup turns into an IllegalStateException, so the scene cannot be
        // built; a font that fails to load is only logged and the default typeface stays.
        try {
            FaceProcessing.initializeFaceDetector(aMain);
            // Subscribes to data event -2, whose handler closes the camera.
            aMain.getDataManager().addListener(-2, this);
            try {
                Typeface tf = Typeface.createFromAsset(aMain.getAssets(), "fonts/Helsinki.ttf");
                this.positionText.setTypeface(tf);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IOException e2) {
            throw new IllegalStateException("Problem in writing face detection xml files", e2);
        }
    }

    @Override // com.ixtenix.talkingfriends.scene.Scene
    public void show() {
        super.show();
        // Everything below runs only while no preview exists, so calling show() again with the
        // camera open only runs super.show().
        if (this.preview == null) {
            float topMargin = this.main.getResources().getDimension(R.dimen.positionYourselfTopMargin);
            this.takePictureFrame.setImageBitmap(BitmapFactory.decodeResource(this.main.getResources(), R.drawable.takepicture_frame));
            this.stripesBitmap = BitmapFactory.decodeResource(this.main.getResources(), R.drawable.stripes_pattern);
            this.maskView = new CameraMaskImageView(this.main);
            this.silhouetteBitmap = BitmapFactory.decodeResource(this.main.getResources(), R.drawable.silhuette);
            this.maskView.setImageBitmap(this.silhouetteBitmap);
            this.maskView.setBitmaps(this.stripesBitmap, this.silhouetteBitmap);
            this.preview = new Preview(this.main);
            this.maskView.setOnClickListener(new CameraMaskClickListener(this));
            // Example: a silhouette 300 px wide gives a height of 400 px, and every layout box
            // below uses that 300 × 400 size.
            this.silhouetteWidth = this.silhouetteBitmap.getWidth();
            // Height follows a 3:4 aspect ratio of the silhouette width
            this.silhouetteHeight = this.silhouetteBitmap.getWidth() / 0.75f;
            RelativeLayout.LayoutParams prevParams = new RelativeLayout.LayoutParams((int) this.silhouetteWidth, (int) this.silhouetteHeight);
            prevParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            prevParams.addRule(RelativeLayout.CENTER_VERTICAL);
            prevParams.topMargin = (int) topMargin;
            this.maskView.setLayoutParams(prevParams);
            RelativeLayout.LayoutParams cornerParams = new RelativeLayout.LayoutParams((int) this.silhouetteWidth, (int) this.silhouetteHeight);
            cornerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            cornerParams.addRule(RelativeLayout.CENTER_VERTICAL);
            cornerParams.topMargin = (int) topMargin;
            this.lastImageView = new ImageView(this.main);
            RelativeLayout.LayoutParams lastImgParams = new RelativeLayout.LayoutParams((int) this.silhouetteWidth, (int) this.silhouetteHeight);
            lastImgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lastImgParams.addRule(RelativeLayout.CENTER_VERTICAL);
            lastImgParams.topMargin = (int) topMargin;
            this.lastImageView.setLayoutParams(lastImgParams);
            this.lastImageView.setVisibility(View.GONE);
            // Index 0 keeps the last-image view beneath the views added to the wrapper later.
            this.surfaceWrapper.addView(this.lastImageView, 0);
            RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams((int) this.silhouetteWidth, (int) this.silhouetteHeight);
            llp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            llp.addRule(RelativeLayout.CENTER_VERTICAL);
            // Requires releaseCamera() to have cleared the previous camera before a new one is
            // opened.
            Assert.assertTrue("Camera was not cleaned up", this.camera == null);
            // Try opening the camera up to three times, pausing after each attempt
            for (int i = 0; this.camera == null && i < 3; i++) {
                try {
                    this.camera = FrontCameraManager.openFrontCamera();
                } catch (Exception e) {
                    e.printStackTrace();
                    this.camera = null;
                }
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
            }
            // Undoes the partial setup: it removes the last-image view and nulls the preview, so
            // the next show() starts over, then asks Main for dialog 1.
            if (this.camera == null) {
                new Exception();
                this.surfaceWrapper.removeView(this.lastImageView);
                this.lastImageView = null;
                this.preview = null;
                this.main.createDialog(1);
                return;
            }
            // The preview receives the camera and goes into the inner wrapper. The mask goes in at
            // index 2 of the outer wrapper, above the last-image view at index 0.
            this.preview.setCamera(this.camera);
            this.surfaceInnerWrapper.addView(this.preview, 0, llp);
            this.surfaceWrapper.addView(this.maskView, 2);
        }
    }

    /**
     * Drops both decoded bitmaps; the next show() that finds preview null decodes them again.
     */
    @Override // com.ixtenix.talkingfriends.scene.Scene
    public void hide() {
        super.hide();
        releaseCamera();
        this.silhouetteBitmap = null;
        this.stripesBitmap = null;
    }

    /**
     * Only event -2 is accepted, as asserted. It closes the camera but leaves the scene shown.
     */
    @Override // com.ixtenix.talkingfriends.event.EventListener
    public void onEvent(int id, Object param) {
        Assert.assertTrue("Wrong event Id: " + id, id == -2);
        releaseCamera();
    }

    /**
     * Stops face processing, or disables the preview when there is no processor. It then releases
     * the camera through FrontCameraManager and removes the preview, mask and last-image views.
     * With a null preview it does nothing, so a second call has no effect.
     */
    private void releaseCamera() {
        if (this.preview != null) {
            if (Preview.getFaceProcessor() != null) {
                Preview.getFaceProcessor().requestStop();
            } else {
                this.preview.disablePreview();
            }
            FrontCameraManager.releaseCamera(this.preview);
            this.surfaceInnerWrapper.removeView(this.preview);
            this.surfaceWrapper.removeView(this.maskView);
            this.maskView = null;
            this.preview = null;
            this.silhouetteBitmap = null;
            this.takePictureFrame.setImageBitmap(null);
            // lastImageView is non-null here, because show() leaves preview set only after
            // creating it.
            this.surfaceWrapper.removeView(this.lastImageView);
            this.lastImageView.setImageBitmap(null);
            this.lastImageView = null;
            this.camera = null;
        }
    }

    public Camera getCamera() {
        return this.camera;
    }

    /** Opens the camera if it is not open. */
    public void start() {
        show();
    }

    /** Closes and reopens the camera. */
    public void restart() {
        releaseCamera();
        show();
    }

    public Preview getPreview() {
        return this.preview;
    }

    /**
     * Turns a face box, given as fractions of the mask size, into pixel margins for the corner
     * images. The x axis is mirrored through 1 - faceLeft - faceWidth. Example: frame left 20,
     * mask width 300, faceLeft 0.2 and faceWidth 0.5 give left = 20 + 300 × 0.3 = 110 and width =
     * 150.
     */
    public void positionCorners(float faceLeft, float faceTop, float faceWidth, float faceHeight) {
        if (isActive()) {
            float clipLeft = this.takePictureFrame.getLeft();
            float clipTop = this.maskView.getTop();
            float left = clipLeft + (this.maskView.getWidth() * (1.0f - faceLeft - faceWidth));
            float top = clipTop + (this.maskView.getHeight() * faceTop);
            float width = this.maskView.getWidth() * faceWidth;
            float height = this.maskView.getHeight() * faceHeight;
            // These are the furthest top-left positions a corner image can take inside the frame.
            // Continuing the example with frame width 300 and corner width 30, maxLeft = 320 - 30
            // = 290.
            float maxLeft = (this.takePictureFrame.getWidth() + this.takePictureFrame.getLeft()) - this.leftUpperCorner.getWidth();
            float maxTop = (this.takePictureFrame.getHeight() + this.maskView.getTop()) - this.leftBottomCorner.getHeight();
            // Clamps the start point, then shrinks the size so the far corners also stop at
            // maxLeft and maxTop. In the example, left stays 110 and distX = 180, so the width of
            // 150 is kept.
            float left2 = left > maxLeft ? maxLeft : left;
            float top2 = top > maxTop ? maxTop : top;
            float distX = maxLeft - left2;
            float distY = maxTop - top2;
            float width2 = width > distX ? distX : width;
            float height2 = height > distY ? distY : height;
            // Hides the silhouette while the corners are visible.
            this.maskView.setDrawSilhuette(false);
            this.leftUpperCorner.setVisibility(View.VISIBLE);
            // -2 is WRAP_CONTENT, so each corner is placed only by its left and top margins.
            RelativeLayout.LayoutParams llpLU = new RelativeLayout.LayoutParams(-2, -2);
            llpLU.setMargins((int) left2, (int) top2, 0, 0);
            this.leftUpperCorner.setLayoutParams(llpLU);
            this.leftBottomCorner.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams llpLB = new RelativeLayout.LayoutParams(-2, -2);
            llpLB.setMargins((int) left2, (int) (top2 + height2), 0, 0);
            this.leftBottomCorner.setLayoutParams(llpLB);
            this.rightUpperCorner.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams llpRU = new RelativeLayout.LayoutParams(-2, -2);
            llpRU.setMargins((int) (left2 + width2), (int) top2, 0, 0);
            this.rightUpperCorner.setLayoutParams(llpRU);
            this.rightBottomCorner.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams llpRB = new RelativeLayout.LayoutParams(-2, -2);
            llpRB.setMargins((int) (left2 + width2), (int) (top2 + height2), 0, 0);
            this.rightBottomCorner.setLayoutParams(llpRB);
            // Plays only on the first call after a reset, not on every position update.
            if (!this.cameraSoundPlayed) {
                this.cameraSoundPlayed = true;
                this.main.playSound(R.raw.camera);
            }
            this.positionText.setText(this.main.getResources().getString(R.string.showYourTongue));
            this.surfaceWrapper.invalidate();
        }
    }

    /**
     * Reverses positionCorners and clears the sound flag so the next positioning plays the sound
     * again.
     */
    public void resetCorners() {
        if (isActive()) {
            this.maskView.setDrawSilhuette(true);
            this.leftUpperCorner.setVisibility(View.GONE);
            this.leftBottomCorner.setVisibility(View.GONE);
            this.rightUpperCorner.setVisibility(View.GONE);
            this.rightBottomCorner.setVisibility(View.GONE);
            this.positionText.setText(this.main.getResources().getString(R.string.positionYourself));
            this.cameraSoundPlayed = false;
        }
    }

    public void setLastImage(Bitmap lastImgBitmap) {
        // The mask view draws the bitmap; invalidate() forces it to redraw with the new image.
        if (isActive()) {
            this.maskView.setDrawLastImage(lastImgBitmap);
            this.maskView.invalidate();
        }
    }
}
