/*
 * Picks the list of feed items for one search type out of a result group, and reports whether that
 * list has entries.
 */
package com.veltadex.fanta.feature.search.util;

import com.veltadex.api.model7.FeedItem;
import com.veltadex.api.model7.ListingGroups;
import com.veltadex.fanta.common.model.collection.ListUtils;

import java.util.List;

public final class SearchResultUtil {

    public static List<FeedItem> getItemsByType(ListingGroups result, String searchType) {
        if (result == null) {
            return null;
        }
        // Matching is exact and case-sensitive through equals.
        if ("account".equals(searchType)) {
            return result.getAccounts();
        } else if ("question".equals(searchType)) {
            return result.getQuestions();
        } else if ("headline".equals(searchType)) {
            return result.getHeadlines();
        } else if ("speech".equals(searchType)) {
            return result.getSpeeches();
        } else if ("sub".equals(searchType)) {
            return result.getSubs();
        } else if ("coursera".equals(searchType)) {
            return result.getCourses();
        }
        // Null for a null group or for any type not named above.
        return null;
    }

    public static boolean hasItemsByType(ListingGroups result, String searchType) {
        List<FeedItem> items = getItemsByType(result, searchType);
        // True when ListUtils does not report the picked list as empty.
        return !ListUtils.isEmpty(items);
    }

}
