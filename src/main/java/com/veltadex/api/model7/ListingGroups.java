/*
 * Splits a decoded listing into six separately keyed lists that share the element type FeedItem.
 * Every group is read the same way and is told apart only by which getter is called.
 */
package com.veltadex.api.model7;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListingGroups {

    @SerializedName("speeches")
    private List<FeedItem> speeches;

    @SerializedName("courses")
    private List<FeedItem> courses;

    @SerializedName("questions")
    private List<FeedItem> questions;

    @SerializedName("subs")
    private List<FeedItem> subs;

    @SerializedName("headlines")
    private List<FeedItem> headlines;

    @SerializedName("accounts")
    private List<FeedItem> accounts;

    /**
     * Each getter returns the decoded list itself, or null if its key was absent from the JSON.
     */
    public List<FeedItem> getAccounts() {
        return accounts;
    }

    public List<FeedItem> getCourses() {
        return courses;
    }

    public List<FeedItem> getHeadlines() {
        return headlines;
    }

    public List<FeedItem> getQuestions() {
        return questions;
    }

    public List<FeedItem> getSpeeches() {
        return speeches;
    }

    public List<FeedItem> getSubs() {
        return subs;
    }
}
