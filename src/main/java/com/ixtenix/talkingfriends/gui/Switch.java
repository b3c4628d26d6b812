package com.ixtenix.talkingfriends.gui;

import android.content.Context;
import android.util.AttributeSet;

/** The on/off switch the layouts name; the platform switch does the work. */
public class Switch extends android.widget.Switch {
    public Switch(Context context) {
        super(context);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Switch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
