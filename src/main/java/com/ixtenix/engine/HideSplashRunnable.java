/*
 * A UI-thread task posted once after a draw when a splash hide is pending. It hides the splash
 * view only if the view is found and currently showing.
 */
package com.ixtenix.engine;

import android.app.Activity;

import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.gui.SplashView;

final class HideSplashRunnable
  implements Runnable
{
  final GameEngine engine;
  final Activity activity;

  HideSplashRunnable(GameEngine engine, Activity activity)
  {
    this.engine = engine;
    this.activity = activity;
  }

  @Override
  public final void run() {
    SplashView splashView = (SplashView)this.activity.findViewById(R.id.splashView);
    if ((splashView != null) && (splashView.isShowing()))
      splashView.hide();
  }
}
