package com.ixtenix.showmeyourtongue.photo.likes.model;

import com.ixtenix.funnetworks.util.NonObfuscatable;

/**
 * A place a like came from: the country code that picks the flag and the short label shown under
 * it.
 */
public class SmytLocation
  implements NonObfuscatable
{
  private String country;
  private String ioccc;
  
  public String getCountry()
  {
    return this.country;
  }
  
  public void setCountry(String country)
  {
    this.country = country;
  }
  
  public String getIoccc()
  {
    return this.ioccc;
  }
  
  public void setIoccc(String ioccc)
  {
    this.ioccc = ioccc;
  }
}
