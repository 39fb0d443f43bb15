/*
 * Models a series as Gson reads it from JSON. It holds names, images, a publish date, a progress
 * window given in both raw and formatted form, text and HTML content, an end flag, a done status,
 * a period string, the author account and the lessons in progress as Lesson2 objects. Getters
 * expose the account, done status, formatted progress dates, id, name, narrow image and lesson
 * list. The raw progress dates, content and end flag are parsed but not exposed.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SeriesDetail {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private String type;
    @SerializedName("subtitle")
    private String subtitle;
    @SerializedName("image")
    private String image;
    @SerializedName("cover_image")
    private String coverImage;
    @SerializedName("narrow_image")
    private String narrowImage;
    @SerializedName("date_published")
    private String datePublished;
    @SerializedName("format_progress_date_start")
    private String formatProgressDateStart;
    @SerializedName("format_progress_date_end")
    private String formatProgressDateEnd;
    @SerializedName("progress_date_start")
    private String progressDateStart;
    @SerializedName("progress_date_end")
    private String progressDateEnd;
    @SerializedName("content")
    private String content;
    @SerializedName("html_content")
    private String htmlContent;
    @SerializedName("is_ended")
    private Boolean isEnded;
    @SerializedName("done_status")
    private String doneStatus;
    /**
     * Null when progress_lessons is absent, whereas an empty JSON array gives an empty list, so
     * callers must handle both cases.
     */
    @SerializedName("progress_lessons")
    private List<Lesson2> progressLessons;
    @SerializedName("period_zh")
    private String periodZh;
    @SerializedName("account")
    private Account account;

    public Account getAccount() {
        return account;
    }

    public String getDoneStatus() {
        return doneStatus;
    }

    public String getFormatProgressDateEnd() {
        return formatProgressDateEnd;
    }

    public String getFormatProgressDateStart() {
        return formatProgressDateStart;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNarrowImage() {
        return narrowImage;
    }

    public List<Lesson2> getProgressLessons() {
        return progressLessons;
    }
}
