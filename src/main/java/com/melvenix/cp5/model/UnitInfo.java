/*
 * Counts for one named list of shelter units; each JSON key matches its field name, and an absent
 * count reads as 0.
 */
package com.melvenix.cp5.model;

import com.google.gson.annotations.SerializedName;

public class UnitInfo {

    @SerializedName("unitListType")
    public String unitListType;
    @SerializedName("unitListName")
    public String unitListName;
    @SerializedName("usedUnits")
    public int usedUnits;
    @SerializedName("availableUnits")
    public int availableUnits;
    @SerializedName("totalUnits")
    public int totalUnits;
}
