/*
 * A splash image that swallows touches and stays up for a minimum time. show loads the splash
 * drawable and records when it appeared. hide schedules hideNow so the total display time reaches
 * minWaitTimeMs. hideNow clears the image, cancels any pending hide and removes the view from its
 * parent, and a callback set with setOnFirstDrawCallback fires once on the next draw.
 */
package com.ixtenix.talkingfriends.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtenix.showmeyourtonguefree.R;

import org.springframework.util.Assert;

public class SplashView extends ImageView {
    private static final String TAG = SplashView.class.getName();
    private OnFirstDrawCallback firstDrawCallback;
    private String imagePath;
    private Runnable hideTask;
    private long minWaitTimeMs = 2500;
    private long shownAtMs = -1;
    private boolean drawn;

    public SplashView(Context context) {
        super(context);
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void show() {
        new StringBuilder("SplashView.show - visible=").append(isShown());
        // Acts only when the view isn't already shown, so repeated calls keep the first timestamp.
        if (!isShown()) {
            setImageResource(R.drawable.splash);
            setVisibility(View.VISIBLE);
            this.shownAtMs = System.currentTimeMillis();
        }
    }

    public final void hideNow() {
        new StringBuilder("SplashView.hideNow - visible=").append(isShown());
        if (isShown()) {
            // After this the view is also removed from its parent, so it leaves the hierarchy.
            setVisibility(View.GONE);
            setImageDrawable(null);
            if (this.hideTask != null) {
                removeCallbacks(this.hideTask);
                this.hideTask = null;
            }
            // Resetting these makes a later hide without a show run at once, and lets the
            // first-draw callback fire again.
            this.shownAtMs = -1;
            this.drawn = false;
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public final void hide() {
        // Keeps the splash up for at least minWaitTimeMs after it was shown.
        if (this.hideTask != null) {
            // Any earlier pending hide is cancelled, so only the latest one runs.
            removeCallbacks(this.hideTask);
        }
        this.hideTask = new Runnable() {
            @Override
            public void run() {
                hideNow();
            }
        };
        // Example: shown 1000 ms ago with the 2500 ms default gives 1500 ms, while shown 3000 ms
        // ago gives -500, which is clamped to 0. A view never shown (-1) hides immediately.
        long waitMs = this.shownAtMs < 0 ? 0 : this.minWaitTimeMs - (System.currentTimeMillis() - this.shownAtMs);
        postDelayed(this.hideTask, Math.max(0, waitMs));
    }

    public final boolean isShowing() {
        return isShown();
    }

    public void setSplashImagePath(String splashImagePath) {
        this.imagePath = splashImagePath;
    }

    public void setMinWaitTimeMs(long ms) {
        boolean z;
        if (ms >= 0) {
            z = true;
        } else {
            z = false;
        }
        // Assert.state throws IllegalStateException for negative values.
        Assert.state(z, "minWaitTimeMs must be >= 0");
        this.minWaitTimeMs = ms;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The drawn flag makes the callback fire once per setOnFirstDrawCallback, even though
        // onDraw runs on every redraw.
        if (!this.drawn) {
            if (this.firstDrawCallback != null) {
                this.firstDrawCallback.onFirstDraw();
            }
            this.drawn = true;
        }
    }

    public void setOnFirstDrawCallback(OnFirstDrawCallback onFirstDrawCallback) {
        this.drawn = false;
        this.firstDrawCallback = onFirstDrawCallback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch, so nothing beneath the splash reacts.
        return true;
    }
}
