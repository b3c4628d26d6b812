/*
 * A UI-thread task posted by GameEngine.drawFrame that hides the activity's background image view.
 * It does nothing if the engine was paused between posting and running.
 */
package com.ixtenix.engine;

import android.app.Activity;
import android.view.View;

import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.gui.BackgroundImageView;

final class HideBackgroundRunnable
  implements Runnable
{
  final GameEngine engine;
  final Activity activity;

  HideBackgroundRunnable(GameEngine engine, Activity activity)
  {
    this.engine = engine;
    this.activity = activity;
  }

  @Override
  public final void run() {
    if (!this.engine.paused) {
      BackgroundImageView background = (BackgroundImageView)this.activity.findViewById(R.id.background);
      background.setVisibility(View.GONE);
    }
  }
}
