/*
 * Handles a tap on one icon in the app grid. A press redraws the gallery so that the pressed look
 * from the superclass shows. On release, a grid entry marked as on the device is only logged and
 * the grid is hidden. Any other entry is launched as an installed app, using its friend id as the
 * package name, or else its store URL is opened in a view intent. The grid is then hidden and the
 * presenter's activity is finished.
 */
package com.ixtenix.funnetworks.grid;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;
import com.ixtenix.funnetworks.util.FunNetworkUtils;

final class GridIconClickListener extends ColorFilterPressHandler {

    final boolean     onDevice;
    final GridPicker2 presenter;
    final O7Gallery     gallery;
    final GridAppItem item;

    GridIconClickListener(GridPicker2 presenter, O7Gallery gallery, boolean onDevice, GridAppItem item) {

        super();
        this.presenter = presenter;
        this.gallery = gallery;
        this.onDevice = onDevice;
        this.item = item;
    }
    
    @Override
    public final void onPress(View v, MotionEvent e) {
        
        super.onPress(v, e);
        // The press state is drawn by the superclass, so the gallery holding the icon is redrawn
        // to show it at once.
        gallery.invalidate();
    }
    
    @Override
    public final void onRelease(View v, MotionEvent e) {
        
        super.onRelease(v, e);
    	if (onDevice) {

		    presenter.logEvent("GridIconClicked", "appName", item.getFriendId() + " on device");
    	    presenter.hideGrid();
    	} else {
    		// Any exception from here on is only logged, and it skips hideGrid and finish. This
    		// covers a null launch intent, which makes putExtra throw, and a store URL with no
    		// activity to handle it.
    		try {
                boolean launcherActivity;
                launcherActivity = FunNetworkUtils.isAppInstalled(presenter.activity, item.getFriendId());
                
    			if (launcherActivity) {
    				final Intent pkgIntent = presenter.activity.getPackageManager().getLaunchIntentForPackage(item.getFriendId());
    				// The launched app receives the current time under the "disableGrid" extra
    				// key.
    				pkgIntent.putExtra("disableGrid", System.currentTimeMillis());
    				presenter.activity.startActivity(pkgIntent);

                    presenter.logEvent("GridIconClicked", "appName", item.getFriendId() + " on device");
    			} else {
    				
    				final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getStoreUrl()));
    				presenter.activity.startActivity(marketIntent);

                    presenter.logEvent("GridIconClicked", "appName", item.getFriendId() + " in store");
    			}
                
                // This is reached only after startActivity has succeeded, so the grid stays open
                // when a launch fails.
                presenter.hideGrid();
    			presenter.activity.finish();    			
    		} catch (Exception ex) {  
    		    
    			Log.w("GridIconClickListener", new StringBuilder().append("Cannot run ").append(item.getFriendId()).toString(), ex);
    		}
    	}
    }
}
