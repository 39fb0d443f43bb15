package com.veltadex.fanta.feature.column.model;

import com.veltadex.api.model.Course2;
import com.veltadex.api.network.model.Course;

/**
 * The course a novice column leads to: type is the column's semester name ("class" for a small
 * class), column the next column and smallClass the next small class; either may be null.
 */
public final class NoviceColumnDetail {

    private final String type;
    private final Course column;
    private final Course2 smallClass;

    public NoviceColumnDetail(String type, Course column, Course2 smallClass) {
        this.type = type;
        this.column = column;
        this.smallClass = smallClass;
    }

    public String getType() {
        return type;
    }

    public Course getColumn() {
        return column;
    }

    public Course2 getSmallClass() {
        return smallClass;
    }

    public Course2 getSeriesCourse() {
        return smallClass;
    }
}
