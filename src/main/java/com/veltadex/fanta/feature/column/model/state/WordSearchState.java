/*
 * Holds paged search results as the DataList items, plus a short list of recommended words capped
 * at five.
 */
package com.veltadex.fanta.feature.column.model.state;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.network.model.RecommendWord;
import com.veltadex.api.network.model.Activity2;
import com.veltadex.fanta.common.model.paging.DataList;

import java.util.List;

public final class WordSearchState extends DataList<Activity2> {

    @SerializedName("word_search_list")
    private List<RecommendWord> wordSearchList;

    public WordSearchState() {
        wordSearchList = null;
    }


    public List<RecommendWord> getWordSearchList() {
        return wordSearchList;
    }

    /**
     * A list longer than five is cut to its first five through subList, which is a view backed by
     * the caller's list; with eight words, words 1 to 5 are kept. Five or fewer, or null, are
     * stored as given.
     */
    public void setWordSearchList(List<RecommendWord> wordSearchList) {
        if(wordSearchList != null && wordSearchList.size()>5){
            this.wordSearchList = wordSearchList.subList(0,5);
        }else{
            this.wordSearchList = wordSearchList;
        }

    }

    /**
     * Clearing the stored list also removes those entries from the list passed to
     * setWordSearchList, whether it was stored whole or as a subList view.
     */
    @Override
    public void clear() {
        super.clear();
        if (wordSearchList != null) {
            wordSearchList.clear();

            wordSearchList = null;
        }
    }

    public List<Activity2> getSearchResults() {
        return getItems();
    }

    public void setSearchResults(List<Activity2> results) {
        setItems(results);
    }

    public boolean addSearchResults(List<Activity2> results) {
        return addItems(results);
    }
}
