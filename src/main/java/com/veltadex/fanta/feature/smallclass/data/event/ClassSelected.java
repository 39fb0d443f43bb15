package com.veltadex.fanta.feature.smallclass.data.event;

import com.veltadex.api.model.SeriesDetail;

import java.util.List;

/**
 * Another class was chosen for the study calendar, with the columns learned on one's own in it.
 */
public final class ClassSelected {

    private final String classId;
    private final List<SeriesDetail> selfLearnedColumns;

    public ClassSelected(String classId, List<SeriesDetail> selfLearnedColumns) {
        this.classId = classId;
        this.selfLearnedColumns = selfLearnedColumns;
    }

    public String getClassId() {
        return classId;
    }

    public List<SeriesDetail> getSelfLearnedColumns() {
        return selfLearnedColumns;
    }
}
