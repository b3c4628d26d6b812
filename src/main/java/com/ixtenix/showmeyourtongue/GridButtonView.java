package com.ixtenix.showmeyourtongue;

import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.funnetworks.grid.GridPicker2;
import com.ixtenix.showmeyourtonguefree.R;

/**
 * The app's promo grid manager, feeding the bottom grid (soft view -3). Each session start asks
 * for a grid update; a launch from a notification forces the download.
 */
public final class GridButtonView extends GridManager {
    private boolean deferred = true;

    GridButtonView(Main main, GridPicker2 bottomGrid) {
        super(main, R.id.gridButton, bottomGrid);
    }

    /** While deferred, session starts do not ask for grid updates. */
    void setDeferred(boolean deferred) {
        this.deferred = deferred;
    }

    /** Asks for a grid update at a session start; forced after a launch from a notification. */
    void setGridEnabled(boolean forced) {
        if (!deferred) {
            updateGrid(forced);
        }
    }
}
