/*
 * A provider phone record whose JSON key "number" fills fullNumber; toString shows only that
 * value, which may be null.
 */
package com.melvenix.cp5.model;

import com.google.gson.annotations.SerializedName;

public class ProviderTelephone {
    public int id;
    public String name;

    @SerializedName("number")
    public String fullNumber;

    public String prefix;
    public String areaCode;
    public String line;
    public String extension;

    @Override
    public String toString() {
        return fullNumber;
    }
}
