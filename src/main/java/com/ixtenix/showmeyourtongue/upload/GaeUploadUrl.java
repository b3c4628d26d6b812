/*
 * Data holder for the upload-service response that SmytApiClient.requestUploadUrl parses with
 * Gson. It carries the target upload URL, the form field name for the file, the service id and a
 * list of extra name/value parameters. Gson fills the fields by name, so they must match the JSON
 * keys.
 */
package com.ixtenix.showmeyourtongue.upload;

import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.showmeyourtongue.upload.model.GaeUploadAdditionaParameters;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GaeUploadUrl implements NonObfuscatable {

    private String fileParameterName;
    private String uploadServiceId;
    private String uploadUrl;
    private List<GaeUploadAdditionaParameters> additionalParameters;


    public String getFileParameterName() {
        return fileParameterName;
    }

    public void setFileParameterName(String fileParameterName) {
        this.fileParameterName = fileParameterName;
    }

    public String getUploadServiceId() {
        return uploadServiceId;
    }

    public void setUploadServiceId(String uploadServiceId) {
        this.uploadServiceId = uploadServiceId;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }


    /**
     * Lists every field; the parameter list is printed through its own toString.
     */
    @Override
    public final String toString() {
        return "GaeUploadUrl ["
                + "fileParameterName="
                + fileParameterName + ", uploadServiceId="
                + uploadServiceId + ", uploadUrl=" + uploadUrl
                + ", additionalParameters="
                + additionalParameters + "]";
    }


    public List<GaeUploadAdditionaParameters> getAdditionalParameters() {
        return additionalParameters;
    }

    public void setAdditionalParameters(List<GaeUploadAdditionaParameters> additionalParameters) {
        this.additionalParameters = additionalParameters;
    }

    /**
     * Flattens the parameter list into a name-to-value map presized to the list length. A null
     * list yields null rather than an empty map, and a repeated name keeps the value of the later
     * entry.
     */
    public Map<String, String> createMappedAdditionalParameters() {
        if (additionalParameters == null) {
            return null;
        }

        Map<String, String> mappedAdditionalParameters = new HashMap<String, String>(additionalParameters.size());
        for (GaeUploadAdditionaParameters additionalParameter : this.additionalParameters) {
            mappedAdditionalParameters.put(additionalParameter.getName(), additionalParameter.getValue());
        }

        return mappedAdditionalParameters;
    }
}
