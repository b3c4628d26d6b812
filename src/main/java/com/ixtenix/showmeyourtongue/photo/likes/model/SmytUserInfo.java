/*
 * Bundles a user record with the last picture liked, the last liker and that liker's picture, as
 * four references with plain accessors. A new instance has all four null, and nothing links
 * lastLiker to lastLikerPicture, so whoever fills them keeps them matching.
 */
package com.ixtenix.showmeyourtongue.photo.likes.model;

import com.ixtenix.funnetworks.util.NonObfuscatable;

public class SmytUserInfo
  implements NonObfuscatable
{
  private SmytUser user;
  private SmytPicture lastLikedPicture;
  private SmytUser lastLiker;
  private SmytPicture lastLikerPicture;
  
  public SmytUser getUser()
  {
    return this.user;
  }
  
  public void setUser(SmytUser user)
  {
    this.user = user;
  }
  
  public SmytPicture getLastLikedPicture()
  {
    return this.lastLikedPicture;
  }
  
  public void setLastLikedPicture(SmytPicture lastLikedPicture)
  {
    this.lastLikedPicture = lastLikedPicture;
  }
  
  public SmytUser getLastLiker()
  {
    return this.lastLiker;
  }
  
  public void setLastLiker(SmytUser lastLiker)
  {
    this.lastLiker = lastLiker;
  }
  
  public SmytPicture getLastLikerPicture()
  {
    return this.lastLikerPicture;
  }
  
  public void setLastLikerPicture(SmytPicture lastLikerPicture)
  {
    this.lastLikerPicture = lastLikerPicture;
  }
}
