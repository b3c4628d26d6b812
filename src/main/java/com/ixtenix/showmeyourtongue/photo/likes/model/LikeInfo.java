package com.ixtenix.showmeyourtongue.photo.likes.model;

/**
 * One received like: the like data and the four downloaded pictures (my funny and normal photo,
 * the liker's funny and normal photo), kept in the likes folder named by the counter.
 */
public final class LikeInfo
{
  private final SmytUserInfo data;
  private final String userFunnyPath;
  private final String userNormalPath;
  private final String likerFunnyPath;
  private final String likerNormalPath;
  private final String fileName;
  
  public LikeInfo(SmytUserInfo data, String liked, String likedSecondary, String liker, String likerSecondary, String counter)
  {
    this.data = data;
    this.userFunnyPath = liked;
    this.userNormalPath = likedSecondary;
    this.likerFunnyPath = liker;
    this.likerNormalPath = likerSecondary;
    this.fileName = counter;
  }
  
  public SmytUserInfo getData()
  {
    return this.data;
  }
  
  public String getUserFunnyPath()
  {
    return this.userFunnyPath;
  }
  
  public String getUserNormalPath()
  {
    return this.userNormalPath;
  }
  
  public String getLikerFunnyPath()
  {
    return this.likerFunnyPath;
  }
  
  public String getLikerNormalPath()
  {
    return this.likerNormalPath;
  }
  
  /**
   * The name of this like's folder under files/likes.
   */
  public String getFileName()
  {
    return this.fileName;
  }
}
