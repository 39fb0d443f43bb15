/*
 * A process-wide singleton that keeps search keywords as one JSON array string under a fixed key
 * in SharedPrefs. getHistory decodes it with Gson, and saveHistory overwrites it whole.
 */
package com.veltadex.fanta.feature.search.result;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;

import java.util.Collections;
import java.util.List;

public final class SearchHistoryStore {

    private final Gson gson = new Gson();

    private SearchHistoryStore() {
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches Holder, and class
     * initialization makes that creation happen only once.
     */
    private static final class Holder {
        private static final SearchHistoryStore INSTANCE = new SearchHistoryStore();
    }

    public static SearchHistoryStore getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 获取历史搜索关键字。
     *
     * @return 返回的数组将不会为{@code null}。
     */
    @NonNull
    public List<String> getHistory() {
        List<String> result = null;
        try {
            // If the key is absent, getString returns the null default and Gson's fromJson yields
            // null. Malformed JSON throws and is caught; both cases end in the empty list below.
            result = gson.fromJson(
                    SharedPrefs.getInstance().getString(
                            "search_history_key_word_list",
                            null
                    ),
                    new TypeToken<List<String>>() {
                    }.getType()
            );
        } catch (Exception e) {
            // 解析失败时返回空列表
        }
        // The empty fallback is immutable, so a caller must copy it before adding to it.
        return result == null ? Collections.<String>emptyList() : result;
    }

    /**
     * 保存历史搜索关键字。
     *
     * @param keywords 需保存的内容。
     */
    public void saveHistory(@NonNull List<String> keywords) {
        // The whole list replaces the stored value; there is no merge with what was saved before.
        SharedPrefs.getInstance().putString(
                "search_history_key_word_list",
                gson.toJson(keywords)
        );
    }

}
