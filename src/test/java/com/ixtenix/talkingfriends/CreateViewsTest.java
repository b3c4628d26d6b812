/*
 * Checks views built by createViews, using two hosts. Main, started by MainRun, supplies the
 * buy-mode popup, which is shown and then closed through its checkbox. ViewsHost, a bare
 * EngineHost, gives each layout id a FrameLayout of its own, so that each ShowHideView can be
 * shown into a known container and then hidden. A view counts as shown when showView returns true
 * and its container gains children.
 */
package com.ixtenix.talkingfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.ixtenix.engine.EngineHost;
import com.ixtenix.funnetworks.ui.ShowHideView;
import com.ixtenix.funnetworks.util.FunNetworkUtils;
import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtongue.MainRun;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.gui.view.BuyModeOnView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The popups and screens MainProxy.createViews builds, shown and hidden through their entries. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateViewsTest {
    /** A main activity that gives every view createViews builds a container of its own. */
    public static class ViewsHost extends EngineHost {
        /**
         * Adds five containers with ids 1000 to 1004 and sets them as content, then maps main
         * 1000, list 1001, web 1002, dialog 1003 and grid 1004. It calls createViews last, so
         * every layout id field already names a container in the view tree when it runs.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            for (int i = 0; i < 5; i++) {
                FrameLayout container = new FrameLayout(this);
                container.setId(1000 + i);
                root.addView(container);
            }
            setContentView(root);
            mainLayoutId = 1000;
            listLayoutId = 1001;
            webLayoutId = 1002;
            dialogLayoutId = 1003;
            gridLayoutId = 1004;
            createViews();
        }
    }

    @Test
    public void mainBuildsTheBuyModePopupWhichItsSwitchCloses() throws Exception {
        Main main = MainRun.start("male", true).get();
        BuyModeOnView promo = main.getPromoView();
        assertNotNull(promo);
        // A one-element array lets the lambda record the callback, since a lambda cannot assign a
        // captured local.
        boolean[] confirmed = {false};
        assertTrue(promo.prepareView(() -> confirmed[0] = true));
        assertTrue(promo.showView());
        // The popup's placeholder must be visible once showView succeeds.
        ViewGroup container = main.findViewById(R.id.softViewPlaceholder);
        assertEquals(View.VISIBLE, container.getVisibility());

        ((CompoundButton) main.findViewById(R.id.buyModeOnCheckbox)).setChecked(true);
        // Checking the box must run the callback passed to prepareView, hide the popup and leave
        // its placeholder empty.
        assertTrue(confirmed[0]);
        assertFalse(promo.isShown());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void eachViewWithAContainerIsBuiltAndShowsThere() throws Exception {
        // The host is taken through create, start and resume, so onCreate above has run and the
        // views exist.
        ViewsHost host = Robolectric.buildActivity(ViewsHost.class).create().start().resume().get();
        // The grid shows the stored grid data of this version (as GridManager saves it).
        FunNetworkUtils.writeFile(host, "gridData", "[{id:'g1',title:'Friends',appGroupItems:[{friendId:'com.other.app',"
                + "title:'Other',description:'d',storeUrl:'market://details?id=com.other.app',iconUrl:'http://127.0.0.1:9/a.png'}]}]");
        // Storing this package's versionCode under gridDataVersion marks the grid file just
        // written as the data of this version.
        host.getSharedPreferences("prefs", 0).edit().putInt("gridDataVersion",
                host.getPackageManager().getPackageInfo(host.getPackageName(), 0).versionCode).commit();
        assertNotNull(host.fullScreenNewsView);
        // Content is given first so the purchase view has something to show.
        host.purchaseHelper.setContent("Title", "Text", "OK", "Close", "app", "http://x.example/", null);
        // Views and container ids pair by index: loading dialog 1000, purchase 1001, HUD 1003,
        // grid 1004; the full-screen news view is only checked to exist.
        ShowHideView[] views = {host.loadingDialog, host.purchaseHelper, host.getHudView(), host.gridView};
        int[] containers = {1000, 1001, 1003, 1004};
        for (int i = 0; i < views.length; i++) {
            ViewGroup container = host.findViewById(containers[i]);
            // The class name as message tells which of the four views failed.
            assertTrue(views[i].getClass().getName(), views[i].showView());
            assertTrue(views[i].getClass().getName(), container.getChildCount() > 0);
            assertFalse(views[i].getClass().getName(), views[i].hideView());
        }
    }
}
