/*
 * Full record for one resource, parsed from JSON by Gson, with nested containers for addresses,
 * phones, contacts, services and shelter units. Its two getters pick the address and phone to
 * show, or null when none is usable.
 */
package com.melvenix.cp5.model;

import com.melvenix.cp5.ApplicationSettings;
import com.melvenix.cp5.model.containers.ProviderAddressContainer;
import com.melvenix.cp5.model.containers.ProviderTelephoneContainer;
import com.melvenix.cp5.model.containers.ServicesContainer;
import com.melvenix.cp5.model.containers.UnitInfoList;
import com.google.gson.annotations.SerializedName;

public class ResourceDetail {
    public int id;
    public int providerId;
    public int searchHistoryId;
    public String name;
    public String eligibility;
    public String description;
    public String hours;
    public String languages;
    public float latitude;
    public float longitude;
    public String url;
    public String intakeProcedure;
    public String programFees;
    public String shelterRequirements;
    public boolean isShelter;

    @SerializedName("accessibility_flag")
    public boolean accessibilityFlag;

    public int primaryPhoneId;

    public ProviderAddressContainer addresses;
    public ProviderTelephoneContainer phones;
    public ProviderTelephoneContainer contacts;
    public ServicesContainer services;

    @SerializedName("unitInfo")
    public UnitInfoList unitInfo;

    /**
     * Returns the primary address only if its formatted text holds more than commas and spaces;
     * one with only city "Miami" formats to "Miami, " and is kept.
     */
    public ProviderAddress getPrimaryAddress() {

        if (addresses != null && addresses.primary != null) {
            if (!addresses.primary.toMultilineString().replace(",", " ").trim().isEmpty()) {
                return addresses.primary;
            }
        }

        return null;
    }

    /**
     * When isIrisSite() is true, the phone comes from contacts.telephones by the id's string key,
     * so 42 looks up "42"; otherwise phones.primary is used.
     */
    public ProviderTelephone getPrimaryTelephone() {
        if (ApplicationSettings.isIrisSite()) {
            if (contacts != null && contacts.telephones != null)
                return contacts.telephones.get(String.valueOf(primaryPhoneId));
        } else if (phones != null)
            return phones.primary;

        return null;
    }
}
