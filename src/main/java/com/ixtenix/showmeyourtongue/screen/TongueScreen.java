/*
 * An AboutScreen whose setBackground does nothing. Enabling calls Main's scheduleDelayed with 8
 * before the base enable. Disabling, after the base disable, schedules a refresh and posts a task
 * that flushes likes.
 */
package com.ixtenix.showmeyourtongue.screen;

import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.talkingfriends.gui.view.AboutScreen;

public final class TongueScreen extends AboutScreen {

	public TongueScreen(Main main, String screenBackgroundRid) {
		super(main, screenBackgroundRid, false);
	}

	@Override
	public final AboutScreen setBackground() {
		return this;
	}
	
	@Override
	protected final void enableInternal() {
		((Main) mainProxy).scheduleDelayed(8);
		super.enableInternal();
	}
	
	@Override
	protected final void disableInternal() {
		super.disableInternal();
		((Main) mainProxy).scheduleRefresh();

		mainProxy.getHandler().post(new TongueScreenStarter(this));
	}
}
