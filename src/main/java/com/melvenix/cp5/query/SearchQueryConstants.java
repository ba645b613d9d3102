package com.melvenix.cp5.query;

/**
 * All of the known search query constants.
 */
public final class SearchQueryConstants {
	/**
	 * The maximum number of results to return.
	 */
	public static final String MaxCount = "limit";
	/**
	 * The zero-based index of the first record to return.
	 */
	public static final String Offset = "offset";
	/**
	 * The page of the results to return.
	 */
	public static final String Page = "page";
	/**
	 * The history ID of the previous search.
	 */
	public static final String SearchHistoryId = "search_history_id";
	/**
	 * The common search id to use for the search.
	 */
	public static final String CommonId = "common_id";
	/**
	 * Whether to sort by distance.
	 */
	public static final String SortByDistance = "sort_by_distance";
	/**
	 * The reference latitude to use for distance calculations.
	 */
	public static final String ReferenceLatitude = "ref_latitude";
	/**
	 * The reference longitude to use for distance calculations.
	 */
	public static final String ReferenceLongitude = "ref_longitude";
	/**
	 * The advanced search parameter flag.
	 */
	public static final String Advanced = "advanced";
	/**
	 * The natural query to use.
	 */
	public static final String Natural = "query";

    /**
     * The sub-query parameter.
     */
    public static final String NaturalSubQuery = "subquery";

	/**
	 * The advanced query term which must appear, aka "All Words Required"
	 */
	public static final String KeywordsAll = "all";

	/**
	 * The advaned query term which must not appear
	 */
	public static final String KeywordsNone = "none";

	/**
	 * The advanced query terms of which any may appear.
	 */
	public static final String KeywordsAny = "any";

	/**
	 * The advanced 'where' city
	 */
	public static final String PhysicalLocationCity = "city";

	/**
	 * The advanced 'where' ZIP
	 */
	public static final String PhysicalLocationZIP = "zipcode";

	/**
	 * The advanced 'where' range from ZIP
	 */
	public static final String PhysicalLocationRangeFromZIP = "range";

	/**
	 * The advanced 'where' state.
	 */
	public static final String PhysicalLocationState = "state";

	/**
	 * The advanced 'where' county
	 */
	public static final String PhysicalLocationCounty = "county";


	/**
	 * The advanced areas-served city.
	 */
	public static final String GeoServedCity = "geo_city";

	/**
	 * The advanced areas-served ZIP.
	 */
	public static final String GeoServedZIP = "geo_zipcode";

	/**
	 * The advanced areas-served state.
	 */
	public static final String GeoServedState = "geo_state";

	/**
	 * The advanced areas-served county.
	 */
	public static final String GeoServedCounty = "geo_county";

	/**
	 * The advanced volunteer query
	 */
	public static final String VolunteerKeywords = "volunteer_query";

	/**
	 * The advanced wishlist query
	 */
	public static final String WishlistKeywords = "wishlist_query";

	/**
	 * The advanced service codes.
	 */
	public static final String ServiceCodes = "code";

	/**
	 * Whether to show only shelters in the results.
	 */
	public static final String ShowOnlyShelters = "unit_list";
	
}
