/*
 * Checks that touch events on the container reach the gesture of a zone that the manager has been
 * given. A 100×100 zone sits at the top left of a 400×400 container, so (50,50) and (60,60) are
 * inside it and (300,300) is outside. The test reads the gesture's first counter after each step.
 */
package com.ixtenix.engine.touchzone;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ixtenix.core.Core;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TouchZoneManagerTest {
    @Test
    public void touchOnAnAddedZoneReachesItsGesture() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout container = new FrameLayout(context);
        TouchZoneManager manager = new TouchZoneManager(Core.getInstance(), container);
        TouchZone zone = new TouchZone(context);
        container.addView(zone, new FrameLayout.LayoutParams(100, 100));
        // Measure and layout give the zone real bounds. Without them its size is 0 and no touch
        // would fall inside it.
        container.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 400, 400);
        TouchGestureNode gesture = new TouchGestureNode();
        zone.setGesture(gesture);
        // The gesture is attached before the zone is added to the manager.
        manager.addTouchZone(zone);

        long now = SystemClock.uptimeMillis();
        container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 60, 0));
        // The down at (50,50) and the move to (60,60) both land inside the zone, and the first
        // counter is expected to be 2.
        assertEquals(2, gesture.counts[0]);

        // A touch outside every zone does not count.
        container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 300, 300, 0));
        // After the move outside, the first counter is expected back at 0, not still 2.
        assertEquals(0, gesture.counts[0]);
    }
}
