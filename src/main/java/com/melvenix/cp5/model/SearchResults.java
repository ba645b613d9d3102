/*
 * One search response: the resource summaries with their search history id and the total and
 * paging counts.
 */
package com.melvenix.cp5.model;

import java.util.ArrayList;

public class SearchResults {
    public ArrayList<ResourceSummary> results;

    public int searchHistoryId;
    public int total;
    public int page;
    public int base;
    public int range;
    public int limit;
}
