/*
 * Holds one picture record as fifteen text fields with matching getters and setters, covering two
 * URIs, an owner id, creation data, rank, a like total, a sequence number, a context, gender,
 * location fields and a UTC offset. Every value, including those that look numeric such as rank
 * and likeSum, is a String, so any parsing or comparison happens in the code that reads it.
 */
package com.ixtenix.showmeyourtongue.photo.likes.model;

import com.ixtenix.funnetworks.util.NonObfuscatable;

public class SmytPicture
  implements NonObfuscatable
{
  /**
   * Both URIs are plain strings; nothing here checks or parses them.
   */
  private String uri;
  private String secondaryUri;
  private String ownerId;
  private String created;
  private String creationOrder;
  private String rank;
  /**
   * Held as text like rank and creationOrder, so numeric sorting or summing needs parsing by the
   * caller.
   */
  private String likeSum;
  private String seqenceNumber;
  private String context;
  private String gender;
  private String country;
  private String region;
  private String ioccc;
  private String city;
  private String offsetUTC;
  
  /**
   * Leaves all fields null, so every getter returns null until its setter runs.
   */
  public SmytPicture() {}
  
  /**
   * Copies all fifteen fields one by one; Strings are immutable, so later setter calls on either
   * object leave the other unchanged. A field added to the class must be added here too, or copies
   * will leave it null.
   */
  public SmytPicture(SmytPicture smytPicture)
  {
    this.uri = smytPicture.uri;
    this.secondaryUri = smytPicture.secondaryUri;
    this.ownerId = smytPicture.ownerId;
    this.created = smytPicture.created;
    this.creationOrder = smytPicture.creationOrder;
    this.rank = smytPicture.rank;
    this.likeSum = smytPicture.likeSum;
    this.seqenceNumber = smytPicture.seqenceNumber;
    this.context = smytPicture.context;
    this.gender = smytPicture.gender;
    this.country = smytPicture.country;
    this.region = smytPicture.region;
    this.ioccc = smytPicture.ioccc;
    this.city = smytPicture.city;
    this.offsetUTC = smytPicture.offsetUTC;
  }
  
  public String getUri()
  {
    return this.uri;
  }
  
  public void setUri(String uri)
  {
    this.uri = uri;
  }
  
  public String getSecondaryUri()
  {
    return this.secondaryUri;
  }
  
  public void setSecondaryUri(String secondaryUri)
  {
    this.secondaryUri = secondaryUri;
  }
  
  public String getOwnerId()
  {
    return this.ownerId;
  }
  
  public void setOwnerId(String ownerId)
  {
    this.ownerId = ownerId;
  }
  
  public String getCreated()
  {
    return this.created;
  }
  
  public void setCreated(String created)
  {
    this.created = created;
  }
  
  public String getCreationOrder()
  {
    return this.creationOrder;
  }
  
  public void setCreationOrder(String creationOrder)
  {
    this.creationOrder = creationOrder;
  }
  
  public String getRank()
  {
    return this.rank;
  }
  
  public void setRank(String rank)
  {
    this.rank = rank;
  }
  
  public String getLikeSum()
  {
    return this.likeSum;
  }
  
  public void setLikeSum(String likeSum)
  {
    this.likeSum = likeSum;
  }
  
  public String getSeqenceNumber()
  {
    return this.seqenceNumber;
  }
  
  public void setSeqenceNumber(String seqenceNumber)
  {
    this.seqenceNumber = seqenceNumber;
  }
  
  public String getContext()
  {
    return this.context;
  }
  
  public void setContext(String context)
  {
    this.context = context;
  }
  
  public String getGender()
  {
    return this.gender;
  }
  
  public void setGender(String gender)
  {
    this.gender = gender;
  }
  
  public String getCountry()
  {
    return this.country;
  }
  
  public void setCountry(String country)
  {
    this.country = country;
  }
  
  public String getRegion()
  {
    return this.region;
  }
  
  public void setRegion(String region)
  {
    this.region = region;
  }
  
  public String getCity()
  {
    return this.city;
  }
  
  public void setCity(String city)
  {
    this.city = city;
  }
  
  public String getOffsetUTC()
  {
    return this.offsetUTC;
  }
  
  public String getIoccc()
  {
    return this.ioccc;
  }
  
  public void setIoccc(String ioccc)
  {
    this.ioccc = ioccc;
  }
  
  public void setOffsetUTC(String offsetUTC)
  {
    this.offsetUTC = offsetUTC;
  }
}
