/*
 * Response model holding a list of SmytPicture entries; the list starts empty rather than null.
 */
package com.ixtenix.showmeyourtongue.upload.model;

import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.showmeyourtongue.photo.likes.model.SmytPicture;

import java.util.ArrayList;

public class GaeReceivedPhotosResponse implements NonObfuscatable {

    public ArrayList<SmytPicture> smytPicture = new ArrayList<SmytPicture>();

}
