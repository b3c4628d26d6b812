package com.ixtenix.showmeyourtongue.upload.model;

/**
 * The raw body the upload server returned for one uploaded file.
 */
public class GaeUploadedContent {

    private String response;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
