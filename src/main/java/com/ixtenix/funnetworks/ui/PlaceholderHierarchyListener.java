/*
 * Watches the placeholder's children and toggles its visibility. Adding a child makes it visible,
 * and removing one hides it once one or no child is counted. SoftViewPlaceholderView installs it
 * on itself after inflation.
 */
package com.ixtenix.funnetworks.ui;

import android.view.View;
import android.view.ViewGroup;

final class PlaceholderHierarchyListener implements ViewGroup.OnHierarchyChangeListener {

    final SoftViewPlaceholderView placeholder;

    PlaceholderHierarchyListener(SoftViewPlaceholderView softviewplaceholderview) {
        super();
        placeholder = softviewplaceholderview;
    }

    @Override
    public final void onChildViewAdded(View view, View view1) {
        StringBuilder stringbuilder = (new StringBuilder()).append("parent = ").append(view)
                .append(", child = ").append(view1);
        // isShown() also checks ancestors, so this can run when the placeholder is already
        // VISIBLE.
        if (!placeholder.isShown())
            placeholder.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onChildViewRemoved(View view, View view1) {
        StringBuilder stringbuilder = (new StringBuilder()).append("parent = ").append(view)
                .append(", child = ").append(view1);
        if (placeholder.getChildCount() <= 1)
            placeholder.setVisibility(View.GONE);
    }
}
