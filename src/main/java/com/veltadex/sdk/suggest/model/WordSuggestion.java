package com.veltadex.sdk.suggest.model;

import com.google.gson.annotations.SerializedName;

/**
 * One search suggestion: the word, and the account id when the word names a person.
 */
public class WordSuggestion {

    @SerializedName("word")
    private String word;

    @SerializedName("account_id")
    private Integer accountId;

    public String getWord() {
        return word;
    }

    public Integer getAccountId() {
        return accountId;
    }
}
