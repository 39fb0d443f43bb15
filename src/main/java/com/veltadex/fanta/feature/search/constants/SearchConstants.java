/*
 * Holds a search constant whose default key is null.
 */
package com.veltadex.fanta.feature.search.constants;

public interface SearchConstants {

    String DEFAULT_KEY = null;

}
