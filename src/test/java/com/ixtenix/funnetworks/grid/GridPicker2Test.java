/*
 * Stores grid JSON as if downloaded, then opens GridPicker2 in a placeholder view and checks which
 * apps it shows and how they are paged. Group g1 lists five apps and g2 lists ten. com.x.game is
 * installed, so its free twin com.x.gamefree is dropped. The hidden app is dropped too, which
 * leaves the running app, com.other.app and com.x.game in g1. That group pads to one page of nine
 * and g2 pads to two pages, for 27 items on 3 pages.
 */
package com.ixtenix.funnetworks.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.FrameLayout;

import com.ixtenix.funnetworks.util.FunNetworkUtils;
import com.ixtenix.showmeyourtonguefree.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The grid screen (soft view -3) shows the stored grid data: the running app first,
 * hidden apps and a free app whose paid twin is installed left out, each group padded to whole
 * pages of nine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GridPicker2Test {

    /**
     * Builds one grid item in the same lenient JSON form the server sends, with no hidden flag
     * unless extra adds one.
     */
    private static String item(String id, String extra) {
        return "{friendId:'" + id + "',title:'" + id + "',description:'d',storeUrl:'market://details?id=" + id
                + "',iconUrl:'http://127.0.0.1:9/" + id + "57.png'" + extra + "}";
    }

    @Test
    public void gridShowsTheStoredAppsByRules() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.softViewPlaceholder);
        activity.setContentView(container);
        PackageInfo paid = new PackageInfo();
        paid.packageName = "com.x.game";
        // Installing the paid com.x.game is what makes com.x.gamefree disappear from the grid.
        shadowOf(activity.getPackageManager()).installPackage(paid);
        StringBuilder more = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            more.append(i == 0 ? "" : ",").append(item("com.more.app" + i, ""));
        }
        String self = activity.getPackageName();
        FunNetworkUtils.writeFile(activity, "gridData", "[{id:'g1',title:'Friends',appGroupItems:["
                + item("com.other.app", "") + "," + item(self, "") + "," + item("com.hidden.app", ",hidden:'1'") + ","
                + item("com.x.gamefree", "") + "," + item("com.x.game", "") + "]},"
                + "{id:'g2',title:'More',appGroupItems:[" + more + "]}]");
        // The stored data version is set to the running app's versionCode, and with this canEnable
        // is expected to return true.
        activity.getSharedPreferences("prefs", 0).edit().putInt("gridDataVersion",
                activity.getPackageManager().getPackageInfo(self, 0).versionCode).commit();
        final List<String> events = new ArrayList<String>();
        // The dismiss override logs first and then disables, so the test can check the order
        // against the screen listener.
        GridPicker2 grid = new GridPicker2(activity, R.id.softViewPlaceholder) {
            @Override
            protected void onDismiss() {
                events.add("dismiss");
                disable();
            }
        };
        grid.setScreenListener(() -> events.add("screen"));

        assertTrue(grid.canEnable());
        grid.enable();
        // Idles the main looper for 1 s of posted work after enable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(3, grid.pageCount);
        List<GridAppItem> items = grid.items;
        assertEquals(27, items.size());
        assertEquals(self, items.get(0).getFriendId());
        assertEquals("com.other.app", items.get(1).getFriendId());
        assertEquals("com.x.game", items.get(2).getFriendId());
        // Slots 3 to 8 are padding that fills the first page of nine, so they have no title.
        assertNull(items.get(3).getTitle());
        // Index 9 opens the second page with the first app of g2.
        assertEquals("com.more.app0", items.get(9).getFriendId());
        // Pages 1 and 2 both come from g2, so the third page is titled "More".
        assertEquals("More", grid.pages.get(2).getTitle());
        assertEquals(1, container.getChildCount());
        // The gallery adapter has one entry per page.
        assertEquals(3, ((O7Gallery) activity.findViewById(R.id.gridPicker)).getAdapter().getCount());

        grid.hideGrid();
        // hideGrid runs onDismiss before the screen listener, and it leaves the grid inactive with
        // the placeholder empty.
        assertEquals(List.of("dismiss", "screen"), events);
        assertFalse(grid.isActive());
        assertEquals(0, container.getChildCount());
    }
}
