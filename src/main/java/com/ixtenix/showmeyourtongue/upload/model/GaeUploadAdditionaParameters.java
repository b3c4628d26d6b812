package com.ixtenix.showmeyourtongue.upload.model;

import com.ixtenix.funnetworks.util.NonObfuscatable;

/**
 * One extra form field the upload service asks for; sent as a text part name=value before the
 * file part.
 */
public class GaeUploadAdditionaParameters implements NonObfuscatable {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        return "GaeUploadAdditionaParameters [name=" + name + ", value=" + value + "]";
    }
}
