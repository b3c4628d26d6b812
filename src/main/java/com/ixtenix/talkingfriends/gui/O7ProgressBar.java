/*
 * A progress bar drawn from three bitmaps: a frame layer, a fill layer slid sideways by the
 * percentage, and a mask that clips the fill. setup stores the resource ids and finds the text,
 * image and spinner children, so it must run before the other methods. renderProgress decodes any
 * missing bitmap and composites a new image. setPercentage limits how often redraws happen, and
 * reset hides the view and drops the bitmaps so the next render decodes them again.
 */
package com.ixtenix.talkingfriends.gui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtenix.showmeyourtonguefree.R;

public class O7ProgressBar extends LinearLayout {
    /**
     * Percentage on a 0 to 100 scale, as used by the fill offset formula.
     */
    private double percentage = 0.0d;
    private ProgressBar indeterminateBar;
    private long lastUpdateTime;
    private Bitmap layer1;
    private int layer1ResId;
    private Bitmap layer2;
    private int layer2ResId;
    private Bitmap mask;
    private int maskResId;
    private ImageView progressImage;
    private TextView progressText;
    private Resources resources;
    private boolean rendered = false;
    /**
     * The default of -1 makes the interval check pass, so any changed percentage redraws.
     */
    private int updateIntervalMs = -1;

    public O7ProgressBar(Context context) {
        super(context);
    }

    public O7ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            // In the layout editor it shows sample drawables at 50% as a preview.
            setup(getResources(), R.drawable.progress_bar1_layer1, R.drawable.progress_bar1_layer2, R.drawable.progress_bar1_mask);
            setPercentage(50.0d);
        }
    }

    public final void setup(Resources resources, int layer1ResId, int layer2ResId, int maskResId) {
        this.resources = resources;
        this.layer1ResId = layer1ResId;
        this.layer2ResId = layer2ResId;
        this.maskResId = maskResId;
        this.progressText = (TextView) findViewById(R.id.o7ProgressBarText);
        this.progressImage = (ImageView) findViewById(R.id.o7ProgressBarImage);
        this.indeterminateBar = (ProgressBar) findViewById(R.id.o7ProgressBarIndeterminateProgressBar);
        showImage();
        renderProgress();
    }

    private void renderProgress() {
        // Each bitmap is decoded once and kept; if a decode returns null, rendering stops and the
        // previous image stays.
        if (this.layer1 == null) {
            this.layer1 = BitmapFactory.decodeResource(this.resources, this.layer1ResId);
            if (this.layer1 == null) {
                return;
            }
        }
        if (this.layer2 == null) {
            this.layer2 = BitmapFactory.decodeResource(this.resources, this.layer2ResId);
            if (this.layer2 == null) {
                return;
            }
        }
        if (this.mask == null) {
            this.mask = BitmapFactory.decodeResource(this.resources, this.maskResId);
            if (this.mask == null) {
                return;
            }
        }
        // The result has layer1's size, and the mask and frame are drawn at its origin.
        Bitmap results = Bitmap.createBitmap(this.layer1.getWidth(), this.layer1.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(results);
        // The fill's x offset is (fillWidth − canvasWidth) × (p/100 − 1). With a 300px fill on a
        // 200px canvas, 0% gives -100, 50% gives -50 and 100% gives 0, so the fill slides right as
        // progress rises.
        canvas.drawBitmap(this.layer2, (float) ((double) (this.layer2.getWidth() - canvas.getWidth()) * ((this.percentage / 100.0d) - 1.0d)), 0.0f, null);
        // Paint flag 1 turns on anti-aliasing; DST_IN keeps the fill only where the mask has
        // alpha, scaled by that alpha.
        Paint paint = new Paint(1);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(this.mask, 0.0f, 0.0f, paint);
        // The frame layer is drawn last, on top of the masked fill.
        canvas.drawBitmap(this.layer1, 0.0f, 0.0f, null);
        this.progressImage.setImageBitmap(results);
    }

    public final void reset() {
        // Clearing the cached bitmaps makes a later refresh decode them again from the stored ids.
        setVisibility(View.GONE);
        this.progressImage.setImageDrawable(null);
        this.layer1 = null;
        this.layer2 = null;
        this.mask = null;
    }

    public final void refresh() {
        showImage();
        renderProgress();
    }

    public final void showImage() {
        // Shows the image and hides the indeterminate spinner.
        this.progressImage.setVisibility(View.VISIBLE);
        this.indeterminateBar.setVisibility(View.GONE);
    }

    public void setProgressText(String text) {
        this.progressText.setText(text);
    }

    public void setProgressText(int resId) {
        this.progressText.setText(resId);
    }

    public void setProgressTextSizeInDp(int sizeDp) {
        // Unit 1 is dp.
        this.progressText.setTextSize(1, (float) sizeDp);
    }

    public void setPercentage(double percentage) {
        // An equal value is ignored. A changed value arriving within updateIntervalMs of the last
        // accepted one is discarded, not stored.
        if (this.percentage != percentage) {
            long now = System.currentTimeMillis();
            if (now - this.lastUpdateTime >= ((long) this.updateIntervalMs)) {
                this.lastUpdateTime = now;
                this.percentage = percentage;
                renderProgress();
            }
        }
    }

    public void setUpdateEveryMs(int ms) {
        this.updateIntervalMs = ms;
    }
}
