/*
 * Short form of a resource as listed in search results, parsed from JSON.
 */
package com.melvenix.cp5.model;

import com.google.gson.annotations.SerializedName;

public class ResourceSummary {
    public int id;
    public int providerId;
    public String name;
    public String address1;
    public String address2;
    public String city;
    public String state;
    public float latitude;
    public float longitude;
    public String url;
    public String phone;
    public boolean isShelter;

    /**
     * The JSON key here is "handicap_access", unlike the "accessibility_flag" key ResourceDetail
     * uses for its field of the same name.
     */
    @SerializedName("handicap_access")
    public boolean accessibilityFlag;

    @SerializedName("is_callcenter")
    public boolean callCenterFlag;

    public void add(double distance) {
    }

    public void set(final float palLatitude, final float palLongitude) {
    }
}
