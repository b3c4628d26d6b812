/*
 * Inflates every layout in R.layout and collects each failure, so one run lists them all. Two
 * custom views that need Main as their context are replaced with plain RelativeLayouts by an
 * inflater factory. It then checks that the dot slider has five children, the last an ImageView.
 * It also checks that the fixed attribute numbers match the generated ones.
 */
package com.ixtenix.showmeyourtongue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.StyleableIds;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Every layout inflates, with the shapes the code relies on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsTest {
    /** These two cast their context to Main, so here plain layouts stand in for them. */
    private static final List<String> NEED_MAIN = Arrays.asList(
            "com.ixtenix.showmeyourtongue.photo.received.ReceivedPhotoView",
            "com.ixtenix.showmeyourtongue.photo.received.PhotoSliderView");

    @Test
    public void layoutsInflate() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The factory goes on a clone, so the activity's own inflater stays as it is.
        LayoutInflater inflater = LayoutInflater.from(activity).cloneInContext(activity);
        inflater.setFactory2(new LayoutInflater.Factory2() {
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                // The parent-aware call delegates to the three-argument one, so both paths swap
                // the same views.
                return onCreateView(name, context, attrs);
            }

            public View onCreateView(String name, Context context, AttributeSet attrs) {
                // Returning null lets normal inflation build every other view.
                return NEED_MAIN.contains(name) ? new RelativeLayout(context, attrs) : null;
            }
        });
        List<String> failed = new ArrayList<>();
        int inflated = 0;
        // Each public field of R.layout holds one layout id, read statically through getInt(null).
        for (Field field : R.layout.class.getFields()) {
            int id = field.getInt(null);
            try {
                // The parent gives layout parameters something to resolve against, and false keeps
                // the view unattached.
                inflater.inflate(id, new FrameLayout(activity), false);
                inflated++;
            } catch (RuntimeException e) {
                // Catching here lets the loop go on, so every failing layout ends up in one
                // message.
                failed.add(field.getName() + ": " + e);
            }
        }
        System.out.println("LayoutsTest: inflated " + inflated + " layouts");
        assertTrue(failed.toString(), failed.isEmpty());
        ViewGroup dots = inflater.inflate(R.layout.received_photo, null).findViewById(R.id.dotSlider);
        // The slider holds five children, the fifth an ImageView.
        assertEquals(5, dots.getChildCount());
        assertTrue(dots.getChildAt(4) instanceof ImageView);
        // AutoResizeTextView reads its attributes by these fixed numbers.
        assertArrayEquals(StyleableIds.colorAttrs,
                new int[] {R.attr.minTextSize, R.attr.maxTextSize, R.attr.spacingMult, R.attr.spacingAdd});
    }
}
