/*
 * Holds every setting of one search and turns it into the string map sent with a request.
 * fillInParameters chooses between a plain natural query and the advanced fields of an
 * AdvancedSearchParameters. It then adds distance sorting, the common search id and any extra
 * key/value pairs; the extra pairs go in last, so they replace earlier keys, including paging keys
 * SearchQuery has already put in the map. combineAdvancedQueryTerms folds the three keyword fields
 * into one query string. Null and empty strings are skipped throughout, and -1 marks that no
 * common search is chosen.
 */
package com.melvenix.cp5.query;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Capture the state of search parameters for a search.
 */
public class SearchQueryParameters {
	/**
	 * Sent only when sortByDistance is true; it stays 0.0 unless set.
	 */
	private double referenceLatitude;
	private double referenceLongitude;
	private boolean sortByDistance;
	private String naturalQuery;
	/**
	 * -1 means no common search. Any value above -1 is sent as common_id and also suppresses the
	 * advanced=true flag.
	 */
	private int commonSearchId;
	/**
	 * Not read by fillInParameters; it is only stored for callers.
	 */
	private String commonSearchTitle;
	/**
	 * Selects which branch fillInParameters takes. When false, the advanced fields are ignored
	 * even if filled.
	 */
	private boolean isAdvanced;
	/**
	 * Copied into the request last, so a key here replaces any value set earlier.
	 */
	private HashMap<String, String> additionalParameters;
	
	/**
	 * Starts as a new object, so fillInParameters can read its fields without a null check unless
	 * a setter replaces it.
	 */
	private AdvancedSearchParameters advancedParameters;

	public SearchQueryParameters() {
		this.sortByDistance = false;
		this.commonSearchId = -1;
		this.commonSearchTitle = null;
		this.additionalParameters = new HashMap<String, String>();
		this.advancedParameters = new AdvancedSearchParameters();
		this.naturalQuery = "";
		this.isAdvanced = false;
	}

    /**
     * Moves string parameters into a map to be used for a request.
     * @param params
     */
    public Map<String, String> fillInParameters(Map<String, String> params){

        // check for params

        if(!this.isAdvanced()){
            // regular search

            // natural query
            if(check(getNaturalQuery())){
                // A non-advanced search sends only the natural query, and sends nothing for it
                // when it is empty.
                params.put(SearchQueryConstants.Natural, getNaturalQuery());
            }
        }else {
            // advanced search params

            // advanced
            if (commonSearchId == -1) { // only valid if NOT using common search
                // advanced=true is sent only when no common search is chosen. With commonSearchId
                // 7 the request carries common_id=7 instead.
                params.put(SearchQueryConstants.Advanced, "true");
            }

            // combined adv query terms
            String advancedSearchParamTerms = combineAdvancedQueryTerms();

            // The combined keyword string uses the same query key as a plain search. If no keyword
            // field is set, it falls back to the natural query, which may also be empty and is
            // then skipped.
            if (check(advancedSearchParamTerms)) {
                params.put(SearchQueryConstants.Natural, advancedSearchParamTerms);
            }

            // advanced city query
            if (check(getAdvancedParameters().getPhysicalCity())) {
                // Each location, area-served and keyword field below is sent only when non-null
                // and non-empty, under its own key.
                params.put(SearchQueryConstants.PhysicalLocationCity, getAdvancedParameters().getPhysicalCity());
            }

            // advanced county query
            if (check(getAdvancedParameters().getPhysicalCounty())) {
                params.put(SearchQueryConstants.PhysicalLocationCounty, getAdvancedParameters().getPhysicalCounty());
            }

            // advanced zip query
            if (check(getAdvancedParameters().getPhysicalZIP())) {
                params.put(SearchQueryConstants.PhysicalLocationZIP, getAdvancedParameters().getPhysicalZIP());
            }


            // advanced area served zip query
            if (check(getAdvancedParameters().getAreasServedZIP())) {
                params.put(SearchQueryConstants.GeoServedZIP, getAdvancedParameters().getAreasServedZIP());
            }

            // advanced area served city query
            if (check(getAdvancedParameters().getAreasServedCity())) {
                params.put(SearchQueryConstants.GeoServedCity, getAdvancedParameters().getAreasServedCity());
            }

            // advanced area served county query
            if (check(getAdvancedParameters().getAreasServedCounty())) {
                params.put(SearchQueryConstants.GeoServedCounty, getAdvancedParameters().getAreasServedCounty());
            }

            // volunteer query
            if (check(getAdvancedParameters().getVolunteerKeywords())) {
                params.put(SearchQueryConstants.VolunteerKeywords, getAdvancedParameters().getVolunteerKeywords());
            }

            // wishlist query
            if (check(getAdvancedParameters().getWishlistKeywords())) {
                params.put(SearchQueryConstants.WishlistKeywords, getAdvancedParameters().getWishlistKeywords());
            }

            // shelters?
            if (getAdvancedParameters().isShowSheltersOnly()) {
                // The flag is sent as "1", unlike the "true" used for advanced and
                // sort_by_distance.
                params.put(SearchQueryConstants.ShowOnlyShelters, "1");
            }

            // service codes
            if (check(getAdvancedParameters().getServiceCodes())) {
                params.put(SearchQueryConstants.ServiceCodes, getAdvancedParameters().getServiceCodes());
            }
        }

        // sort distance
        if (this.isSortByDistance()) {
            // Coordinates are formatted with String.valueOf, so 30.25 becomes "30.25". They are
            // sent whenever sorting is on, and go out as 0.0 if never set.
            params.put(SearchQueryConstants.SortByDistance, "true");
            params.put(SearchQueryConstants.ReferenceLatitude, String.valueOf(this.getReferenceLatitude()));
            params.put(SearchQueryConstants.ReferenceLongitude, String.valueOf(this.getReferenceLongitude()));
        }

        // common id?
        if (commonSearchId > -1){
            // Applies to both plain and advanced searches.
            params.put(SearchQueryConstants.CommonId, String.valueOf(commonSearchId));
        }

        // copy additional params
        for (Map.Entry<String, String> entry : additionalParameters.entrySet()) {
            // put overwrites, so these entries win over any key set above or already present in
            // params.
            params.put(entry.getKey(), entry.getValue());
        }

        // Returns the same map that was passed in, now filled in place.
        return params;
    }

    // join relavent advanced search params into single string of natural params
    public String combineAdvancedQueryTerms(){

        // Builds keyword terms only when at least one of the three keyword fields is non-empty;
        // otherwise it returns the natural query unchanged.
        if (check(getAdvancedParameters().getKeywordsAll()) || check(getAdvancedParameters().getKeywordsAny()) || check(getAdvancedParameters().getKeywordsNone())) {

            // If a natural query is also present, it wins and the keyword fields are dropped after
            // an error is logged.
            if (check(getNaturalQuery())) {
                // shouldn't get here
                Log.e("SearchQueryParams", "Natural query cannot be used with advanced search.");
                return(getNaturalQuery());
            }
            else {

                // Order is all, then none, then any, with each word followed by a space. For
                // example, all "food bank", none "fee" and any "free" give "+food +bank -fee free
                // ".
                StringBuilder sb = new StringBuilder();

                // build our advanced query
                // first, if there are keywords-all, append these with leading plus & trailing space
                if (check(getAdvancedParameters().getKeywordsAll())) {
                    for (String anAll : getAdvancedParameters().getKeywordsAll().split("\\s+")) {
                        sb.append("+").append(anAll).append(" ");
                    }
                }
                // next, if there are keywords-none,  append these with leading minus & trailing space
                if (check(getAdvancedParameters().getKeywordsNone())) {
                    for (String aNone : getAdvancedParameters().getKeywordsNone().split("\\s+")) {
                        sb.append("-").append(aNone).append(" ");
                    }
                }
                // last, if there are keywords-any,  append these with trailing spaces
                if (check(getAdvancedParameters().getKeywordsAny())) {
                    for (String anAny : getAdvancedParameters().getKeywordsAny().split("\\s+")) {
                        sb.append(anAny).append(" ");
                    }
                }
                // The result keeps its trailing space; nothing here trims it.
                return (sb.toString());
            }
        } // otherwise, just return plain natural query
        else return (getNaturalQuery());
    }

    // check for null or empty string
    private boolean check(String stringThing) {
        // Whitespace-only strings count as present, since only emptiness is tested.
        return stringThing != null && !stringThing.isEmpty();
    }

    public boolean isSortByDistance() {
		return sortByDistance;
	}
	
	public void setSortByDistance(boolean sortByDistance) {
		this.sortByDistance = sortByDistance;
	}

	public double getReferenceLatitude() {
		return referenceLatitude;
	}

	public void setReferenceLatitude(double referenceLatitude) {
		this.referenceLatitude = referenceLatitude;
	}

	public double getReferenceLongitude() {
		return referenceLongitude;
	}

	public void setReferenceLongitude(double referenceLongitude) {
		this.referenceLongitude = referenceLongitude;
	}
	
	public AdvancedSearchParameters getAdvancedParameters() {
		return advancedParameters;
	}

	public void setAdvancedParameters(AdvancedSearchParameters advancedParameters) {
		// Must be non-null when isAdvanced is true, because fillInParameters and
		// combineAdvancedQueryTerms read its fields directly.
		this.advancedParameters = advancedParameters;
	}

	public String getNaturalQuery() {
		return naturalQuery;
	}

	public void setNaturalQuery(String naturalQuery) {
		// A non-empty natural query makes combineAdvancedQueryTerms ignore the keyword fields.
		this.naturalQuery = naturalQuery;
	}

	public boolean isAdvanced() {
		return isAdvanced;
	}

	public void setAdvanced(boolean isAdvanced) {
		this.isAdvanced = isAdvanced;
	}

	public int getCommonSearchId() {
		return commonSearchId;
	}

	public void setCommonSearchId(int commonSearchId) {
		// Setting -1 clears the common search.
		this.commonSearchId = commonSearchId;
	}

	public HashMap<String, String> getAdditionalParameters() {
		// Returns the stored map itself, so entries added to it go into every later request.
		return additionalParameters;
	}

	public void setAdditionalParameters(HashMap<String, String> additionalParameters) {
		// Stores the given map by reference, so later changes the caller makes to it affect the
		// next request.
		this.additionalParameters = additionalParameters;
	}

	public String getCommonSearchTitle() {
		return commonSearchTitle;
	}

	public void setCommonSearchTitle(String commonSearchTitle) {
		this.commonSearchTitle = commonSearchTitle;
	}
}
