/*
 * An ImageView that shows an info button and keeps a list of teases for Facebook and Twitter, each
 * paired with the shared info tease. Enabling a tease appends the tease and then the info item;
 * disabling removes both. The list, the info item and the first image are created only after
 * inflation outside edit mode, so the enable methods depend on onFinishInflate having run.
 */
package com.ixtenix.talkingfriends.gui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.ixtenix.showmeyourtonguefree.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.util.Assert;

public class InfoTeaseView extends ImageView {
    private Animation animation;
    /**
     * The image ids default to bundled drawables. The social ids are read when a tease is enabled,
     * so their setters must run before the matching enable call.
     */
    private int facebookImageId = R.drawable.facebookbtn;
    private TeaseItem infoTease;
    private int infoImageId = R.drawable.button_info;
    private long startTime = 0;
    private List<TeaseItem> teases;
    private int twitterImageId = R.drawable.twitterbtn;

    public InfoTeaseView(Context context) {
        super(context);
    }

    public InfoTeaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InfoTeaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            this.teases = new ArrayList<>();
            // The single info tease is created here, with 10500 as its third value (social teases
            // use 1500), and its drawable is shown at once.
            this.infoTease = new TeaseItem(this.infoImageId, getResources().getDrawable(this.infoImageId), 10500);
            this.animation = null;
            setImageDrawable(this.infoTease.drawable);
        }
    }

    public void setFacebookTeaseEnabled(boolean enabled) {
        if (enabled) {
            showTease(this.facebookImageId);
        } else {
            removeTease(this.facebookImageId);
        }
    }

    public void setTwitterTeaseEnabled(boolean enabled) {
        if (enabled) {
            showTease(this.twitterImageId);
        } else {
            removeTease(this.twitterImageId);
        }
    }

    /**
     * Any existing pair for the id is removed first, so enabling twice still leaves one pair, and
     * the list grows as tease, info, tease, info.
     */
    private Drawable showTease(int drawableId) {
        Assert.state(1500 > 0);
        Drawable teaseDrawable = getResources().getDrawable(drawableId);
        Assert.notNull(teaseDrawable);
        removeTease(drawableId);
        this.teases.add(new TeaseItem(drawableId, teaseDrawable, 1500));
        this.teases.add(this.infoTease);
        return teaseDrawable;
    }

    // Teases are stored in pairs: the tease itself followed by the info tease
    private boolean removeTease(int drawableId) {
        // On a match, the next item is its info partner, so removing both keeps the pairs aligned.
        // Returns false when no item has the id.
        Iterator<TeaseItem> iter = this.teases.iterator();
        while (iter.hasNext()) {
            if (iter.next().drawableId == drawableId) {
                iter.remove();
                iter.next();
                iter.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Read only in onFinishInflate, so it has to be set before inflation finishes to have any
     * effect.
     */
    public void setInfoImageId(int imageId) {
        this.infoImageId = imageId;
    }

    public void setFacebookImageId(int imageId) {
        this.facebookImageId = imageId;
    }

    public void setTwitterImageId(int imageId) {
        this.twitterImageId = imageId;
    }
}
