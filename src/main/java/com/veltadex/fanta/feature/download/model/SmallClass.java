/*
 * Gson-mapped group of lessons holding an id, a name, an icon string and the LessonItem entries
 * read from the JSON key smallClassLessonItemList into lessonItems. Each accessor reads or assigns
 * its field directly, so setLessonItems keeps the list reference it is given, and getLessonItems
 * returns null until Gson or a setter fills it.
 */
package com.veltadex.fanta.feature.download.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Entity of small class
 */

public final class SmallClass {

    @SerializedName("smallClassId")
    private String smallClassId;

    @SerializedName("smallClassName")
    private String smallClassName;

    @SerializedName("smallClassIcon")
    private String smallClassIcon;

    @SerializedName("smallClassLessonItemList")
    private List<LessonItem> lessonItems;

    public String getSmallClassId() {
        return smallClassId;
    }

    public void setSmallClassId(String smallClassId) {
        this.smallClassId = smallClassId;
    }

    public String getSmallClassName() {
        return smallClassName;
    }

    public void setSmallClassName(String smallClassName) {
        this.smallClassName = smallClassName;
    }

    public String getSmallClassIcon() {
        return smallClassIcon;
    }

    public void setSmallClassIcon(String smallClassIcon) {
        this.smallClassIcon = smallClassIcon;
    }

    public List<LessonItem> getLessonItems() {
        return lessonItems;
    }

    public void setLessonItems(List<LessonItem> lessonItems) {
        this.lessonItems = lessonItems;
    }
}
