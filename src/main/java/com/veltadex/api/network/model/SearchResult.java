package com.veltadex.api.network.model;

/**
 * One hit of the column word search; shown as a timeline activity row.
 */
public class SearchResult extends Activity2 {
}
