/*
 * Wraps the upload progress bar. initialize() finds and sets up the bar once, and after that
 * reset, setProgress and release work on it.
 */
package com.ixtenix.showmeyourtongue.photo.user;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.gui.O7ProgressBar;
import com.ixtenix.talkingfriends.j.state.StateMachine;

import org.springframework.util.Assert;

public class UploadProgressView extends RelativeLayout {

    // vars
    private O7ProgressBar progressBar;
    private StateMachine stateManager;
    private boolean initialized = false;

    public UploadProgressView(Context context) {
        super(context);
    }

    public UploadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UploadProgressView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    public final void initialize() {
        // Repeated calls do nothing, so the bar is set up only on the first call.
        if (!initialized) {
            initialized = true;
            // Outside the layout editor, setStateManager must have been called first.
            if (!isInEditMode()) {
                Assert.notNull(stateManager);
            }
            progressBar = (O7ProgressBar) findViewById(R.id.uploadProgressProgressBar);
            progressBar.setup(getResources(), R.drawable.pb_layer3,
                    R.drawable.pb_layer2, R.drawable.pb_mask);
        }
    }

    /**
     * The bar is null before initialize() and after release(), so this must run between the two.
     */
    public final void reset() {
        progressBar.setPercentage(0);
        progressBar.setProgressText("");
        progressBar.refresh();
    }

    /**
     * The value goes to the bar as a percentage, for example 50 for half done.
     */
    public final void setProgress(int percent) {
        progressBar.setPercentage(percent);
    }

    public void setStateManager(StateMachine stateManager) {
        this.stateManager = stateManager;
    }

    /**
     * After this call the bar is null. Because initialized stays set, a later initialize() does
     * not look the bar up again.
     */
    public final void release() {
        progressBar.reset();
        progressBar = null;
    }

}
