package com.melvenix.cp5.query;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melvenix.cp5.GsonRequest;
import com.melvenix.cp5.XServicesHelper;
import com.melvenix.cp5.model.ResourceSummary;
import com.melvenix.cp5.model.containers.SearchResultsContainer;
import com.melvenix.cp5.view.ServiceErrorListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * Fetches search results one page at a time and appends each page to results.
 */
public class SearchQuery {
	private static final String LOG_TAG = "SearchQuery";
    /**
     * Static, so the id from the latest response is shared by every SearchQuery and sent with the
     * next request from any of them; -1 is sent until a response arrives.
     */
    public static int searchHistoryId = -1;
    private SearchQueryParameters parameters;

    /**
	 * Holds the list of results for this search.
	 */
	public ArrayList<ResourceSummary> results;

    private QueryResultsListener listener;
    private ServiceErrorListener errorListener;

    private int pageSize;
    private int currentPageIndex;
    private int queryResultsCount;

    private GsonRequest<SearchResultsContainer> currentRequest = null;

    public SearchQuery(SearchQueryParameters parameters, int pageSize) {
        this.results = new ArrayList<ResourceSummary>();
		this.listener = null;

        // Overwritten by the pageSize argument below.
        this.pageSize = 25;
        // -1 means no page has loaded yet, so the first request asks for page index 0.
        this.currentPageIndex = -1;
        // Stays -1 until the first response arrives.
        this.queryResultsCount = -1;

        this.pageSize = pageSize;
        this.parameters = parameters;
    }

    public int getCurrentPageIndex() {
        return this.currentPageIndex;
    }

    public int getResultsCount() {
        return queryResultsCount;
    }

    /**
     * Sets a callback listener that will be notified when query results are ready.
     * @param listener
     */
    public void setQueryListener(QueryResultsListener listener) {
        this.listener = listener;
    }

    /**
     * Sets a callback listener that will be notified when a service request fails.
     * @param listener
     */
    public void setServiceErrorListener(ServiceErrorListener listener) {
        this.errorListener = listener;
    }

    /**
     * Returns a bundle of parameters required to make a search request for the specified page index.
     * @param pageIndex The zero-based index of the page to request.
     * @return A map of string keys/values.
     */
    protected Map<String, String> getParamsForPage(int pageIndex) {
        Map<String, String> params = XServicesHelper.createBaseParams("resources.search");

        params.put(SearchQueryConstants.MaxCount, String.valueOf(pageSize));
        // Example: a pageSize of 25 and a pageIndex of 2 give offset 50 and page 3.
        params.put(SearchQueryConstants.Offset, String.valueOf(pageSize * pageIndex));
        params.put(SearchQueryConstants.SearchHistoryId, String.valueOf(searchHistoryId));
        params.put(SearchQueryConstants.Page, String.valueOf(pageIndex + 1)); // page is one-based in the server API

        // Runs last, so search parameters, including additionalParameters, override any base key
        // of the same name.
        parameters.fillInParameters(params);

        return params;
    }

    /**
     * Requests the next page of results from the server.
     */
    public void requestNextResults() {
        // A page already on its way is not asked for again.
        if (currentRequest != null)
            return;
        // build the next page parameters and enqueue with the global volley queue
        Map<String, String> params = getParamsForPage(currentPageIndex + 1);
        currentRequest = new GsonRequest<SearchResultsContainer>(XServicesHelper.getServiceURL(), params, SearchResultsContainer.class,
                null, new Response.Listener<SearchResultsContainer>() {
            @Override
            public void onResponse(SearchResultsContainer response) {
                // The index moves forward only on success, so after an error a new call asks for
                // the same page again.
                currentPageIndex += 1;

                // Throws NullPointerException if the response had no "resources" object.
                queryResultsCount = response.resources.total;
                searchHistoryId = response.resources.searchHistoryId; // sent with the next request

                // if we have a result and stored results
                if (queryResultsCount > 0 && response.resources.results != null) {
                    // Results are appended, never replaced, so results holds every page loaded so
                    // far.
                    results.addAll(response.resources.results);
                }

                // call the listener
                if (listener != null) {
                    listener.onQueryResultsReceived(SearchQuery.this);
                }
                currentRequest = null;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Cleared so the same page can be asked for again.
                currentRequest = null;
                if (errorListener != null) {
                    errorListener.onRequestFailed(error);
                }
            }
        });

        XServicesHelper.getRequestQueue().add(currentRequest);
    }

    public SearchQueryParameters getParameters() {
        return parameters;
    }
}
