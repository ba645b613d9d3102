package com.melvenix.cp5;

// Define constant values used to make requests to XPCW service API
public final class XServicesConstants {

    // ---------- Query
    /**
     * Query parameter names of the requests to the services API.
     */
    public static final String APIKey = "key";
    public static final String ClientApp = "client_app";
    public static final String ClientVersion = "client_version";
    public static final String Device = "device";
    public static final String Id = "id";
    public static final String Output = "output";
    public static final String Method = "method";
    public static final String SearchHistoryId = "search_history_id";
    public static final String Source = "source";
    public static final String ReturnServiceDetails = "returnServiceDetails";

    // ---------- Parameter values
    public static final String JSON = "json";
    /**
     * Value sent with the source parameter when a single resource is pulled.
     */
    public static final String External = "external";

    // ---------- Method
    /**
     * Values for the method parameter, which chooses which API operation the request runs.
     */
    public static final String AccountsGetSettings = "accounts.get_settings";
    public static final String CommonSearchesGetList = "common.get_list";
    public static final String ResourcesPull = "resources.pull";
    public static final String ResourcesPullWithDetails = "resources.pullWithServiceDetails";
    public static final String ResourcesSearch = "resources.search";
}
