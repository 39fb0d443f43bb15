/*
 * Holds the hot words and recent search keywords for a search screen. The history is loaded from
 * SearchHistoryStore when the object is built, is changed only through fresh copies in the add and
 * remove methods, and is written back only by release. After release, both getters return null.
 */
package com.veltadex.fanta.feature.search.result;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model7.FocusTopic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SearchState {

    /**
     * Upper bound on kept keywords; only adding a new keyword trims the list down to this bound.
     */
    private static final int MAX_HISTORY_COUNT = 10;

    @SerializedName("hot_word_search_list")
    private List<FocusTopic> hotWords = Collections.emptyList();

    /**
     * Loaded when each instance is created; the list may be the store's immutable empty list,
     * which is why the mutators always copy before changing it.
     */
    @SerializedName("history_key_word_list")
    private List<String> historyKeywords = SearchHistoryStore.getInstance().getHistory();

    public void setHotWords(List<FocusTopic> hotWords) {
        if (hotWords != null) {
            this.hotWords = hotWords;
        } else {
            this.hotWords = Collections.emptyList();
        }
    }

    public List<FocusTopic> getHotWords() {
        return hotWords;
    }

    /**
     * Rejects null and blank input, but stores the keyword untrimmed. With history ["a","b","c"],
     * adding "c" moves it to the front, giving ["c","a","b"]. Adding "d" to ten entries puts it
     * first and drops the last entry. After release, a null history restarts as a one-item list.
     */
    public boolean addHistoryKeyword(String keyword) {

        if (keyword == null || TextUtils.isEmpty(keyword.trim())) {
            return false;
        }

        List<String> list;

        if (historyKeywords != null) {

            list = new ArrayList<>(historyKeywords);

            int index = -1;

            // Scans from the end, so if the loaded list holds a duplicate, the last occurrence is
            // the one moved.
            for (int i = list.size() - 1; i >= 0; --i) {
                if (keyword.equals(list.get(i))) {
                    index = i;
                    break;
                }
            }

            if (index != -1) {
                list.add(0, list.remove(index));
            } else {
                list.add(0, keyword);
                while (list.size() > MAX_HISTORY_COUNT) {
                    list.remove(list.size() - 1);
                }
            }

        } else {

            list = new ArrayList<>();
            list.add(keyword);

        }

        historyKeywords = list;

        return true;

    }

    /**
     * Removes only the last matching entry and returns true; history stays unchanged when nothing
     * matches.
     */
    public boolean removeHistoryKeyword(String keyword) {

        if (keyword == null) {
            return false;
        }

        if (historyKeywords == null) {
            return false;
        }

        List<String> list = new ArrayList<>(historyKeywords);

        for (int i = list.size() - 1; i >= 0; --i) {
            if (keyword.equals(list.get(i))) {
                list.remove(i);
                historyKeywords = list;
                return true;
            }
        }

        return false;

    }

    /**
     * The cleared list is written to the store only when release runs.
     */
    public void clearHistory() {
        historyKeywords = Collections.emptyList();
    }

    public List<String> getHistoryKeywords() {
        return historyKeywords;
    }

    /**
     * Saves history before clearing it. Both lists are emptied in place, so a list passed to
     * setHotWords is emptied too. A second call saves nothing, because the fields are already
     * null.
     */
    public void release() {

        if (hotWords != null) {
            hotWords.clear();
            hotWords = null;
        }

        if (historyKeywords != null) {
            SearchHistoryStore.getInstance().saveHistory(historyKeywords);
            historyKeywords.clear();
            historyKeywords = null;
        }

    }

}
