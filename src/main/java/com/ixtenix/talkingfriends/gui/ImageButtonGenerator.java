/*
 * Builds a share-menu button in code as a full-width RelativeLayout that stacks a greyed icon over
 * the normal one, both centered, with a centered label under them. disable and refresh swap which
 * of the two icons is visible, and reset clears a leftover pressed tint. The getters hand out the
 * root and its parts for the caller to place and style. Call setDisabledIcon before disable, since
 * the greyed icon starts with no image.
 */
package com.ixtenix.talkingfriends.gui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;
import com.ixtenix.showmeyourtonguefree.R;

/**
 * Builds one share-menu button: an icon, a greyed icon over it for the disabled look, and a label
 * under them. The disabled look stays touchable; refresh shows the normal icon again.
 */
public class ImageButtonGenerator {
    private final RelativeLayout view;
    private final ImageView icon;
    private final ImageView disabledIcon;
    private final TextView label;

    public ImageButtonGenerator(Activity activity, int iconDrawableRes, int labelStringRes) {
        view = new RelativeLayout(activity);
        view.setId(R.id.o7ImageButtonLayout);
        // The root takes LinearLayout params at full width, so it fits a LinearLayout parent.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        icon = new ImageView(activity);
        icon.setId(R.id.o7ImageButtonIcon);
        icon.setImageResource(iconDrawableRes);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        view.addView(icon, iconParams);

        disabledIcon = new ImageView(activity);
        disabledIcon.setId(R.id.o7ImageButtonIconDisabled);
        // GONE at the start, so the greyed icon takes no space until disable shows it.
        disabledIcon.setVisibility(View.GONE);
        RelativeLayout.LayoutParams disabledParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Same centering and no vertical rule, so both icons sit at the top and the greyed one
        // covers the normal one exactly.
        disabledParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        view.addView(disabledIcon, disabledParams);

        label = new TextView(activity);
        label.setId(R.id.o7ImageButtonText);
        label.setText(labelStringRes);
        label.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The label is anchored to the normal icon only, which is why disable hides that icon with
        // INVISIBLE rather than GONE.
        labelParams.addRule(RelativeLayout.BELOW, R.id.o7ImageButtonIcon);
        view.addView(label, labelParams);
    }

    /** Null detaches the listener. */
    public void setReleaseListener(ColorFilterPressHandler listener) {
        // The listener sits on the root, so a touch on the icon or the label counts as one button.
        view.setOnTouchListener(listener);
    }

    public void setDisabledIcon(int drawableRes) {
        disabledIcon.setImageResource(drawableRes);
    }

    public void disable() {
        // INVISIBLE keeps the icon's space, so the label anchored below it does not move.
        icon.setVisibility(View.INVISIBLE);
        disabledIcon.setVisibility(View.VISIBLE);
    }

    /** Shows the normal icon again, after the action was done (saved, ringtone set). */
    public void refresh() {
        disabledIcon.setVisibility(View.GONE);
        icon.setVisibility(View.VISIBLE);
    }

    /** Drops a pressed tint left over when another activity took the release. */
    public void reset() {
        // Both icons are cleared, since either one may be the visible one.
        icon.setColorFilter(null);
        disabledIcon.setColorFilter(null);
        view.setPressed(false);
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getLabel() {
        return label;
    }

    public RelativeLayout getView() {
        return view;
    }
}
