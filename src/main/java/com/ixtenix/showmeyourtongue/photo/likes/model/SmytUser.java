package com.ixtenix.showmeyourtongue.photo.likes.model;

import com.ixtenix.funnetworks.util.NonObfuscatable;

import java.util.ArrayList;
import java.util.List;

/**
 * Like summary of one user: the total like count, as a string holding an int, and the places the
 * likes came from.
 */
public class SmytUser
  implements NonObfuscatable
{
  private String likeCount;
  private List<SmytLocation> likeLocations = new ArrayList<SmytLocation>();
  
  public String getLikeCount()
  {
    return this.likeCount;
  }
  
  public List<SmytLocation> getLikeLocations()
  {
    return this.likeLocations;
  }
}
