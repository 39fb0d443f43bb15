/*
 * Gson model of one lesson as returned by LessonApi. It holds ids linking the lesson to its class,
 * column and exercise, the title, free and completed flags, and audio, video and resource media,
 * each a LessonMedia of id and url. Missing keys leave fields null.
 */
package com.veltadex.openapi.fantaclassv1.model;

import com.google.gson.annotations.SerializedName;

public class Lesson {

    /**
     * Audio, video and resource all parse the same id/url shape; any of them may be null when the
     * lesson lacks it.
     */
    @SerializedName("audio")
    private LessonMedia audio;

    @SerializedName("class_id")
    private String classId;

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("comments_count")
    private Integer commentsCount;

    @SerializedName("exercise")
    private com.veltadex.api.model.Exercise exercise;

    @SerializedName("exercise_id")
    private String exerciseId;

    @SerializedName("id")
    private String id;

    @SerializedName("is_completed")
    private Boolean isCompleted;

    @SerializedName("is_free")
    private Boolean isFree;

    @SerializedName("resource")
    private LessonMedia resource;

    @SerializedName("title")
    private String title;

    @SerializedName("video")
    private LessonMedia video;

    public LessonMedia getAudio() {
        return audio;
    }

    public String getClassId() {
        return classId;
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public String getId() {
        return id;
    }

    public Boolean getIsCompleted() {
        return isCompleted;
    }

    /**
     * Lets callers update completion on this object in place; this class sends the change nowhere.
     */
    public void setIsCompleted(Boolean isCompleted) {
        this.isCompleted = isCompleted;
    }

    public Boolean getIsFree() {
        return isFree;
    }

    public LessonMedia getResource() {
        return resource;
    }

    public String getTitle() {
        return title;
    }

    public LessonMedia getVideo() {
        return video;
    }
}
