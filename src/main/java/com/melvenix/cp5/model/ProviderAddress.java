/*
 * One provider address parsed from JSON, where the keys "1" and "2" fill the two street lines,
 * with a formatter for display.
 */
package com.melvenix.cp5.model;

import com.google.gson.annotations.SerializedName;

public class ProviderAddress {
    public int id;
    public String type;

    @SerializedName("1")
    public String line1;

    @SerializedName("2")
    public String line2;

    public String city;
    public String province;
    public String county;
    public String postalcode;
    public String country;
    public String landmarks;

    private boolean isNullOrEmpty(String str) {
        return (str == null || str.isEmpty());
    }

    /**
     * Skips null or empty parts and leaves out county, country and landmarks. Example: "12 Main
     * St", "Miami", "FL", "33101" gives "12 Main St\nMiami, FL 33101".
     */
    public String toMultilineString() {

        StringBuilder sb = new StringBuilder();

        if (!isNullOrEmpty(line1)) {
            sb.append(line1).append('\n');
        }

        if (!isNullOrEmpty(line2)) {
            sb.append(line2).append('\n');
        }

        if (!isNullOrEmpty(city)) {
            sb.append(city).append(", ");
        }

        if (!isNullOrEmpty(province)) {
            sb.append(province).append(' ');
        }

        if (!isNullOrEmpty(postalcode)) {
            sb.append(postalcode);
        }

        return sb.toString();
    }
}
