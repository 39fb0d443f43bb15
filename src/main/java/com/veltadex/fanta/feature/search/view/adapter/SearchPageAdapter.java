/*
 * Builds the flat row list for the main search results page. It starts with an optional featured
 * block taken from the first selected item, then adds one section per content type in a fixed
 * order, each with a header row, a capped run of item rows and sometimes a tail row. Rows go into
 * a new list that replaces items at the end. Divider flags are cleared on the last row before each
 * section header and on the final row. Row rendering comes from SearchResultsAdapter, whose
 * refresh calls loadItems again.
 */
package com.veltadex.fanta.feature.search.view.adapter;

import android.support.annotation.NonNull;

import com.veltadex.api.model7.Album;
import com.veltadex.api.model7.Course;
import com.veltadex.api.model7.CourseDetail;
import com.veltadex.api.model7.CourseItem;
import com.veltadex.api.model7.FeedItem;
import com.veltadex.api.model7.Headline;
import com.veltadex.api.model7.ListingGroups;
import com.veltadex.api.model7.Tag;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.search.result.SearchResultHolder;
import com.veltadex.fanta.feature.search.util.SearchResultUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 搜索结果页搜索结果列表适配器
 */
public final class SearchPageAdapter extends SearchResultsAdapter {

    /**
     * Section order on the page; 'account' and 'question' results are never listed here.
     */
    private final String[] sectionTypes = {"sub", "speech", "coursera", "headline"};

    @NonNull
    private final SearchResultHolder searchResult;

    /**
     * Passed into each tail row as its count.
     */
    private final int tailLimit;

    public SearchPageAdapter(@NonNull SearchResultHolder result, int limit) {
        // True makes course rows use the full-list label in onCreateViewHolder.
        super(true);
        this.searchResult = result;
        this.tailLimit = limit;
        items = Collections.emptyList();
        // Must run after searchResult and tailLimit are set, since loadItems reads both.
        loadItems();
    }

    @Override
    protected void loadItems() {
        List<ResultItem> newItems = new ArrayList<>();

        // 加载精选内容区域
        List<FeedItem> selectedItems = searchResult.getSelectedItems();
        if (!ListUtils.isEmpty(selectedItems)) {
            // Only the first selected item is shown; the rest are ignored.
            FeedItem selectedItem = selectedItems.get(0);
            if (selectedItem != null) {
                String type = selectedItem.getType();
                if ("headline".equals(type)) {
                    Headline headline = selectedItem.getHeadline();
                    if (headline != null) {
                        // Each featured type adds the same pair: a select header with an empty
                        // title, then the item itself, marked recommended and without a divider.
                        ResultItem titleItem = new ResultItem(ItemViewType.SELECT_HEADER).setTitle("");
                        ResultItem headlineItem = new ResultItem(headline).setShowDivider(false).setRecommended(true);
                        newItems.add(titleItem);
                        newItems.add(headlineItem);
                    }
                } else if ("speech".equals(type)) {
                    CourseItem speech = selectedItem.getSpeech();
                    if (speech != null) {
                        ResultItem titleItem = new ResultItem(ItemViewType.SELECT_HEADER).setTitle("");
                        ResultItem headlineItem = new ResultItem(speech).setShowDivider(false).setRecommended(true);
                        newItems.add(titleItem);
                        newItems.add(headlineItem);
                    }
                } else if ("speech_album".equals(type)) {
                    CourseDetail album = selectedItem.getSpeechAlbum();
                    if (album != null) {
                        ResultItem titleItem = new ResultItem(ItemViewType.SELECT_HEADER).setTitle("");
                        ResultItem headlineItem = new ResultItem(album).setShowDivider(false).setRecommended(true);
                        newItems.add(titleItem);
                        newItems.add(headlineItem);
                    }
                } else if ("speech_tag".equals(type)) {
                    Tag tag = selectedItem.getSpeechTag();
                    if (tag != null) {
                        ResultItem titleItem = new ResultItem(ItemViewType.SELECT_HEADER).setTitle("");
                        ResultItem headlineItem = new ResultItem(tag).setShowDivider(false).setRecommended(true);
                        newItems.add(titleItem);
                        newItems.add(headlineItem);
                    }
                } else if ("sub".equals(type) || "class".equals(type)) {
                    Album sub = selectedItem.getSub();
                    if (sub != null) {
                        ResultItem titleItem = new ResultItem(ItemViewType.SELECT_HEADER).setTitle("");
                        ResultItem headlineItem = new ResultItem(sub).setSubType(type).setShowDivider(false).setRecommended(true);
                        newItems.add(titleItem);
                        newItems.add(headlineItem);
                    }
                } else if ("coursera".equals(type)) {
                    Course course = selectedItem.getCourse();
                    if (course != null) {
                        ResultItem titleItem = new ResultItem(ItemViewType.SELECT_HEADER).setTitle("");
                        ResultItem headlineItem = new ResultItem(course).setShowDivider(false).setRecommended(true);
                        newItems.add(titleItem);
                        newItems.add(headlineItem);
                    }
                }
            }
        }

        // 解析各科搜索结果项
        ListingGroups searchResults = searchResult.getSearchResults();
        if (searchResults != null) {
            for (String type : sectionTypes) {
                List<FeedItem> feedItems = SearchResultUtil.getItemsByType(searchResults, type);
                if (!ListUtils.isEmpty(feedItems)) {
                    // For example, a featured pair followed by a sub section: the featured item
                    // loses its divider before the sub header is added.
                    int newSize = newItems.size();
                    if (newSize > 0) {
                        // The row just before a new section header loses its divider.
                        newItems.get(newSize - 1).setShowDivider(false);
                    }
                    // The header row carries the type key as its section title.
                    newItems.add(new ResultItem(type));
                    if ("speech".equals(type)) {
                        //语音要展示五个
                        appendItems(newItems, type, feedItems, 0, 5);
                    } else {
                        //其它展示三个
                        appendItems(newItems, type, feedItems, 0, 3);
                    }
                    // Counts the raw feed list, including null or mismatched entries that
                    // appendItems skips; e.g. three sub entries with one null give two item rows
                    // and still get a tail.
                    if (feedItems.size() >= 3) {
                        // 搜索结果不少于三个时，添加查看更多
                        newItems.add(new ResultItem(type, tailLimit));
                    }
                }
            }
        }

        // 设置列表条目
        int newSize = newItems.size();
        if (newSize > 0) {
            // The last row of the page never shows a divider.
            newItems.get(newSize - 1).setShowDivider(false);
        }
        // Assigned only once fully built.
        items = newItems;
    }

}
