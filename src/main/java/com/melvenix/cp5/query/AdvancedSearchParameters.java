/*
 * Holds the advanced-search form values as twelve strings plus a shelters-only flag, and carries
 * them between Android components as a Parcelable. Every string starts as an empty string, and
 * clear restores that state. writeToParcel writes the strings trimmed and then the flag as an int.
 * The Parcel constructor, reached through CREATOR, reads them back in the same order, so the write
 * list and the read list must change together. SearchQueryParameters reads these values through
 * the getters when it builds request parameters.
 */
package com.melvenix.cp5.query;

import android.os.Parcel;
import android.os.Parcelable;

public class AdvancedSearchParameters implements Parcelable {
    /**
     * Key string that other code can use when storing an instance; nothing in this class reads it.
     */
    public static final String BUNDLE_KEY = "advancedSearchParameters";

    /**
     * Whitespace-separated words; combineAdvancedQueryTerms prefixes each one with + in the
     * combined query.
     */
    private String keywordsAll;
    /**
     * Whitespace-separated words; each one goes into the combined query with no prefix.
     */
    private String keywordsAny;
    /**
     * Whitespace-separated words; each one goes into the combined query with a - prefix.
     */
    private String keywordsNone;

    /**
     * Physical-location fields, sent under the keys city, zipcode and county when non-empty.
     */
    private String physicalCity;
    private String physicalZIP;
    private String physicalCounty;

    /**
     * Areas-served fields, sent under the keys geo_city, geo_zipcode and geo_county when
     * non-empty.
     */
    private String areasServedCity;
    private String areasServedZIP;
    private String areasServedCounty;

    /**
     * Sent as volunteer_query and wishlist_query respectively, unchanged, when non-empty.
     */
    private String volunteerKeywords;
    private String wishlistKeywords;

    /**
     * Passed through unchanged as the code parameter.
     */
    private String serviceCodes;
    /**
     * When true, the request gets unit_list=1.
     */
    private boolean showSheltersOnly;

    /**
     * Starts every string as empty rather than null; writeToParcel relies on this because it calls
     * trim on each one.
     */
    public AdvancedSearchParameters() {
        keywordsAll = "";
        keywordsAny = "";
        keywordsNone = "";
        physicalCity = "";
        physicalZIP = "";
        physicalCounty = "";
        areasServedCity = "";
        areasServedZIP = "";
        areasServedCounty = "";
        volunteerKeywords = "";
        wishlistKeywords = "";
        serviceCodes = "";
        showSheltersOnly = false;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A mismatch would shift
     * every later value into the wrong field.
     */
    public AdvancedSearchParameters(Parcel in) {
        keywordsAll = "";
        keywordsAny = "";
        keywordsNone = "";
        physicalCity = "";
        physicalZIP = "";
        physicalCounty = "";
        areasServedCity = "";
        areasServedZIP = "";
        areasServedCounty = "";
        volunteerKeywords = "";
        wishlistKeywords = "";
        serviceCodes = "";
        showSheltersOnly = false;

        // The values read here replace the empty defaults set just above.
        this.keywordsAll = in.readString();
        this.keywordsAny = in.readString();
        this.keywordsNone = in.readString();
        this.physicalCity = in.readString();
        this.physicalZIP = in.readString();
        this.physicalCounty = in.readString();
        this.areasServedCity = in.readString();
        this.areasServedZIP = in.readString();
        this.areasServedCounty = in.readString();
        this.volunteerKeywords = in.readString();
        this.wishlistKeywords = in.readString();
        this.serviceCodes = in.readString();

        // The flag was written as 1 or 0, so any non-zero int reads as true.
        this.showSheltersOnly = (in.readInt() != 0);
    }

    /**
     * Each string is trimmed before writing, so a round trip through a Parcel drops outer
     * whitespace; for example "  Austin " comes back as "Austin". Every string field must be
     * non-null when this runs.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.keywordsAll.trim());
        out.writeString(this.keywordsAny.trim());
        out.writeString(this.keywordsNone.trim());

        out.writeString(this.physicalCity.trim());
        out.writeString(this.physicalZIP.trim());
        out.writeString(this.physicalCounty.trim());

        out.writeString(this.areasServedCity.trim());
        out.writeString(this.areasServedZIP.trim());
        out.writeString(this.areasServedCounty.trim());

        out.writeString(this.volunteerKeywords.trim());
        out.writeString(this.wishlistKeywords.trim());

        out.writeString(this.serviceCodes.trim());

        out.writeInt(this.showSheltersOnly == true ? 1 : 0);
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Resets to the same state as the no-argument constructor.
     */
    public void clear() {
        keywordsAll = "";
        keywordsAny = "";
        keywordsNone = "";

        physicalCity = "";
        physicalZIP = "";
        physicalCounty = "";

        areasServedCity = "";
        areasServedZIP = "";
        areasServedCounty = "";

        volunteerKeywords = "";
        wishlistKeywords = "";
        serviceCodes = "";
        showSheltersOnly = false;
    }

    public String getKeywordsAll() {
        return keywordsAll;
    }

    /**
     * Setters store the value as given, with no trimming or null check. Trimming happens only when
     * the object is written to a Parcel.
     */
    public void setKeywordsAll(String keywordsAll) {
        this.keywordsAll = keywordsAll;
    }

    public String getKeywordsAny() {
        return keywordsAny;
    }

    public void setKeywordsAny(String keywordsAny) {
        this.keywordsAny = keywordsAny;
    }

    public String getKeywordsNone() {
        return keywordsNone;
    }

    public void setKeywordsNone(String keywordsNone) {
        this.keywordsNone = keywordsNone;
    }

    public String getPhysicalCity() {
        return physicalCity;
    }

    public void setPhysicalCity(String physicalCity) {
        this.physicalCity = physicalCity;
    }

    public String getPhysicalZIP() {
        return physicalZIP;
    }

    public void setPhysicalZIP(String physicalZIP) {
        this.physicalZIP = physicalZIP;
    }

    public String getPhysicalCounty() {
        return physicalCounty;
    }

    public void setPhysicalCounty(String physicalCounty) {
        this.physicalCounty = physicalCounty;
    }

    public String getAreasServedCity() {
        return areasServedCity;
    }

    public void setAreasServedCity(String areasServedCity) {
        this.areasServedCity = areasServedCity;
    }

    public String getAreasServedZIP() {
        return areasServedZIP;
    }

    public void setAreasServedZIP(String areasServedZIP) {
        this.areasServedZIP = areasServedZIP;
    }

    public String getAreasServedCounty() {
        return areasServedCounty;
    }

    public void setAreasServedCounty(String areasServedCounty) {
        this.areasServedCounty = areasServedCounty;
    }

    public String getVolunteerKeywords() {
        return volunteerKeywords;
    }

    public void setVolunteerKeywords(String volunteerKeywords) {
        this.volunteerKeywords = volunteerKeywords;
    }

    /**
     * Gets the service code string.
     * @return The service code string.
     */
    public String getServiceCodes() {
        return serviceCodes;
    }

    public void setServiceCodes(String serviceCodes) {
        this.serviceCodes = serviceCodes;
    }

    public boolean isShowSheltersOnly() {
        return showSheltersOnly;
    }

    public void setShowSheltersOnly(boolean showSheltersOnly) {
        this.showSheltersOnly = showSheltersOnly;
    }

    public String getWishlistKeywords() {
        return wishlistKeywords;
    }

    public void setWishlistKeywords(String wishlistKeywords) {
        this.wishlistKeywords = wishlistKeywords;
    }

    /**
     * Android uses this to rebuild single instances and arrays when unparcelling. createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<AdvancedSearchParameters> CREATOR = new Parcelable.Creator<AdvancedSearchParameters>() {
        public AdvancedSearchParameters createFromParcel(Parcel in) {
            return new AdvancedSearchParameters(in);
        }
        public AdvancedSearchParameters[] newArray(int size) {
            return new AdvancedSearchParameters[size];
        }
    };
}
