/*
 * Feature switches from the accounts settings request, which XServicesHelper hands to
 * ApplicationSettings.setSettings. Each JSON key starting "show_refine_" maps to a field whose
 * name starts with showAdvanced, and "show_shelter_info" maps to showShelterUnitInfo.
 */
package com.melvenix.cp5.model;

import com.google.gson.annotations.SerializedName;

/**
 * Every flag starts true, and Gson keeps a field's initial value when its key is missing, so only
 * keys sent as false hide an option.
 */
public class Settings {

    // Raw settings properties
    @SerializedName("show_refine_keywords_all")
    public boolean showAdvancedKeywordsAll = true;

    @SerializedName("show_refine_keywords_any")
    public boolean showAdvancedKeywordsAny = true;

    @SerializedName("show_refine_keywords_none")
    public boolean showAdvancedKeywordsNone = true;

    @SerializedName("show_refine_location_zip")
    public boolean showAdvancedLocationZip = true;

    @SerializedName("show_refine_location_city")
    public boolean showAdvancedLocationCity = true;

    @SerializedName("show_refine_location_county")
    public boolean showAdvancedLocationCounty = true;

    @SerializedName("show_refine_area_zip")
    public boolean showAdvancedAreaZip = true;

    @SerializedName("show_refine_area_city")
    public boolean showAdvancedAreaCity = true;

    @SerializedName("show_refine_area_county")
    public boolean showAdvancedAreaCounty = true;

    @SerializedName("show_refine_volunteer_op")
    public boolean showAdvancedVolunteerOp = true;

    @SerializedName("show_refine_wishlist")
    public boolean showAdvancedWishlist = true;

    @SerializedName("show_refine_shelters")
    public boolean showAdvancedShelter = true;

    @SerializedName("show_refine_services")
    public boolean showAdvancedServices = true;

    /**
     * Unlike the other keys, this one does not use the "show_refine_" prefix.
     */
    @SerializedName("show_shelter_info")
    public boolean showShelterUnitInfo = true;
}
