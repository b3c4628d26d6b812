/*
 * Carries a list of SmytUserInfo, empty rather than null when created, and a reward flag; both
 * fields are public as well as having accessors.
 */
package com.ixtenix.showmeyourtongue.photo.likes.model;

import com.ixtenix.funnetworks.util.NonObfuscatable;

import java.util.ArrayList;

public class SmytUserInfoResponse
  implements NonObfuscatable
{
  public ArrayList<SmytUserInfo> smytUserInfo = new ArrayList();
  public boolean isRewarded;
  
  public boolean isRewarded()
  {
    return this.isRewarded;
  }
  
  public void setRewarded(boolean isRewarded)
  {
    this.isRewarded = isRewarded;
  }
}
