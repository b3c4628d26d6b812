/*
 * Runs the likes panel as a toggle. Enabling restarts the StateMachine in a LikesState with
 * LikeAction.START, inflates a LikesView if none exists, attaches it to the machine and Main, adds
 * it to the container and shows the selected picture with the list size. Disabling hides and
 * removes the view, releases and drops it, clears the machine's state and tells Main the panel
 * closed. Before any disable, canDisableInternal fires LikeAction.CLOSE into the machine. The
 * picture list and the selected picture are shared state: getPictures hands out the live list, and
 * the count shown is always its current size.
 */
package com.ixtenix.showmeyourtongue.photo.likes;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.ixtenix.funnetworks.ui.AbstractToggle;
import com.ixtenix.funnetworks.util.FunNetworkUtils;
import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtongue.ShowMeYourTongueApplication;
import com.ixtenix.showmeyourtongue.photo.likes.model.LikeInfo;
import com.ixtenix.showmeyourtongue.photo.user.PhotoUserScreen;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.j.state.Action;
import com.ixtenix.talkingfriends.j.state.State;
import com.ixtenix.talkingfriends.j.state.StateMachine;

import java.io.File;
import java.util.ArrayList;

public final class LikesController
  extends AbstractToggle
{
  /**
   * Drives the panel's states; its LikesState gets this controller through setLikeStack, and the
   * view attaches to the same machine.
   */
  private StateMachine stateTracker;
  private LikesState panelController;
  /**
   * Live list of liked pictures; its size is the count displayed, and getPictures returns it by
   * reference, so callers that change it change that count.
   */
  private ArrayList<LikeInfo> pictures;
  private ViewGroup container;
  private LikesView likesView;
  private Main main;
  /**
   * Picture that the view shows and deleteSelectedPicture removes; it stays null until
   * selectFirstPicture runs.
   */
  private LikeInfo selectedPicture;
  private final EventBus analytics;
  
  public LikesController(Main main, ViewGroup container)
  {
    this.main = main;
    this.container = container;
    
    this.panelController = new LikesState(main);
    this.panelController.setLikeStack(this);
    this.stateTracker = new StateMachine();
    this.pictures = new ArrayList();
    
    this.analytics = main.getDataManager();
  }
  
  @Override
  protected final boolean canEnableInternal()
  {
    return true;
  }
  
  /**
   * Needs a view, so it may only run between enableInternal and disableInternal; updateLikeCount
   * is the variant that checks for null.
   */
  public final void updateView()
  {
    int likeCount = this.pictures.size();
    this.likesView.showLikes(this.selectedPicture, likeCount);
  }
  
  /**
   * Deletes the selected picture's file and drops it from the list, so selectedPicture must be
   * set; the view is not refreshed here.
   */
  public final void deleteSelectedPicture()
  {
    File externalDirectory;
    // With the flag false the file sits under external storage at
    // /Android/data/<package>/files/likes/; with it true, under the app's private files dir plus
    // /files/likes/.
    if (!ShowMeYourTongueApplication.newExternalStorage) {
      externalDirectory = new File(Environment.getExternalStorageDirectory(),
        "/Android/data/" + this.main
        .getPackageName() + "/files/likes/");
    } else {
      externalDirectory = new File(this.main.getApplication().getFilesDir()
        .getAbsolutePath() + "/files/likes/");
    }
    File image = new File(externalDirectory, this.selectedPicture
      .getFileName());
    FunNetworkUtils.deleteFile(image);
    // ArrayList.remove matches by equals, and selectedPicture still refers to the removed entry
    // afterwards.
    this.pictures.remove(this.selectedPicture);
  }
  
  @Override
  protected final void enableInternal()
  {
    StringBuilder builder = new StringBuilder("photoUserAnimRunning ");builder.append(PhotoUserScreen.flashing);
    
    this.main.refreshScreen();
    this.main.getToolbar().setBackgroundResource(R.drawable.background);
    
    // The machine is started before the view is inflated and attached.
    this.stateTracker.changeState(this.panelController, LikeAction.START);
    // disableInternal nulls the view, so each enable after a disable inflates and attaches a fresh
    // one.
    if (this.likesView == null)
    {
      this.likesView = ((LikesView)View.inflate(this.container.getContext(), 
        R.layout.likes, null));
      
      this.likesView.attach(this.stateTracker, this.main);
    }
    this.container.addView(this.likesView);
    this.container.setVisibility(View.VISIBLE);
    
    updateView();
  }
  
  @Override
  protected final void disableInternal()
  {
    // The view is removed and released before the field is cleared, and the machine is then reset
    // to no state.
    this.container.setVisibility(View.GONE);
    this.container.removeView(this.likesView);
    this.likesView.release();
    this.likesView = null;
    
    this.stateTracker.changeState((State) null, (Action) null);
    this.main.onLikesClosed();
    this.main.getToolbar().setBackgroundResource(R.drawable.stripes_pattern_repeat);
  }
  
  @Override
  protected final boolean canDisableInternal()
  {
    // Fires CLOSE into the current state, then always allows the disable to go ahead.
    this.stateTracker.fire(LikeAction.CLOSE);
    return true;
  }
  
  public final void prepareLikesView()
  {
    this.likesView.showProgress();
  }
  
  public final void finishLikesView()
  {
    this.likesView.hideProgress();
  }
  
  public final void openMainScreen()
  {
    this.main.dismissDialogById(6);
  }
  
  public final ArrayList<LikeInfo> getPictures()
  {
    return this.pictures;
  }
  
  public final void selectFirstPicture()
  {
    // Throws IndexOutOfBoundsException when the list is empty.
    this.selectedPicture = this.pictures.get(0);
  }
  
  public final void updateLikeCount()
  {
    // Does nothing while no view exists, for instance after disableInternal.
    if (this.likesView != null)
    {
      int likeCount = this.pictures.size();
      
      this.likesView.setLikesCounter(likeCount);
    }
  }
}
