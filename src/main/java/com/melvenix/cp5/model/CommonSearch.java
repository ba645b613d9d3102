/*
 * Holds one common search returned by the services API list request and turns its stored query
 * string into SearchQueryParameters. The conversion splits that string on '&' and '=', decodes
 * each value, and routes each known key to a setter. Unknown keys are kept as additional
 * parameters. The Parcelable members write and read the four fields in one fixed order, so the
 * object can travel in a Bundle or Intent.
 */
package com.melvenix.cp5.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.melvenix.cp5.query.SearchQueryParameters;

public class CommonSearch implements Parcelable {

    public static final String BUNDLE_KEY = "commonSearch";

    public int id;
    public String name;
    public String query;
    public int sort;

    /**
     * Starts from an advanced search that carries this entry's id and name, then applies the pairs
     * left to right; a null query throws. Example: "query=beds&zipcode=33101" gives natural query
     * "beds", physical ZIP "33101" and advanced false.
     */
    public SearchQueryParameters toSearchQueryParameters(){

        SearchQueryParameters parameters = new SearchQueryParameters();
        parameters.setAdvanced(true);
        parameters.setCommonSearchId(this.id);
        parameters.setCommonSearchTitle(this.name);

        // A pair with no '=' or nothing after it ("a", "a=") has an empty value.
        String[] pairs = query.split("&");

        for (String pair : pairs) {

            // Only the text between the first and second '=' becomes the value, so "a=b=c" gives
            // "b".
            String[] keyAndValue = pair.split("=");

            String key = keyAndValue[0];
            // Example: "food%20bank+help" decodes to "food bank help"; "%2B" stays a plus.
            String value = keyAndValue.length > 1 ? Uri.decode(keyAndValue[1].replace('+', ' ')) : "";

            if ("all".equals(key)) {
                parameters.getAdvancedParameters().setKeywordsAll(value);
            }
            else if ("any".equals(key)) {
                parameters.getAdvancedParameters().setKeywordsAny(value);
            }
            else if ("none".equals(key)) {
                parameters.getAdvancedParameters().setKeywordsNone(value);
            }
            else if ("query".equals(key)) {
                parameters.setNaturalQuery(value);
                // A "query" key makes the search non-advanced and nothing sets it back, so
                // advanced keys before or after it are still stored.
                parameters.setAdvanced(false);
            }
            else if ("geo_city".equals(key)) {
                parameters.getAdvancedParameters().setAreasServedCity(value);
            }
            else if ("geo_county".equals(key)) {
                parameters.getAdvancedParameters().setAreasServedCounty(value);
            }
            else if ("geo_zipcode".equals(key)) {
                parameters.getAdvancedParameters().setAreasServedZIP(value);
            }
            else if ("city".equals(key)) {
                parameters.getAdvancedParameters().setPhysicalCity(value);
            }
            else if ("county".equals(key)) {
                parameters.getAdvancedParameters().setPhysicalCounty(value);
            }
            else if ("zipcode".equals(key)) {
                parameters.getAdvancedParameters().setPhysicalZIP(value);
            }
            else if ("volunteer_query".equals(key)) {
                parameters.getAdvancedParameters().setVolunteerKeywords(value);
            }
            else if ("wishlist_query".equals(key)) {
                parameters.getAdvancedParameters().setWishlistKeywords(value);
            }
            else if ("unit_list".equals(key)) {
                // Only the exact strings "1" and "true" count as true; "TRUE", "yes" or an empty
                // value give false.
                parameters.getAdvancedParameters().setShowSheltersOnly(value.equals("1") || value.equals("true"));
            }
            else if ("code".equals(key)) {
                parameters.getAdvancedParameters().setServiceCodes(value);
            }
            else {

                // Everything else is additional parameters
                parameters.getAdditionalParameters().put(key, value);
            }
        }

        return parameters;
    }

    public static final Creator<CommonSearch> CREATOR = new Creator<CommonSearch>() {
        @Override
        public CommonSearch createFromParcel(Parcel in) {
            return new CommonSearch(in);
        }

        @Override
        public CommonSearch[] newArray(int size) {
            return new CommonSearch[size];
        }
    };

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other mixes up the values.
     */
    public CommonSearch(Parcel in) {
        id = in.readInt();
        name = in.readString();
        query = in.readString();
        sort = in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(query);
        dest.writeInt(sort);
    }

    @Override
    public String toString() {
        return name;
    }
}
