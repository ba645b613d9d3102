package com.melvenix.cp5.query;

/**
 * Interface to allow callers to be notified when query results are returned.
 */
public interface QueryResultsListener {
    /**
     * Invoked when a SearchQuery request succeeds.
     * @param request The SearchQuery request.
     */
    void onQueryResultsReceived(SearchQuery request);
}
