/*
 * Every constructor ends in the seven-argument one, and all fields are final, so an event never
 * changes after construction.
 */
package com.veltadex.fanta.feature.column.model.event;

/**
 * Asks MainActivity to open a column: it loads the column and opens the unsubscribed or the
 * subscribed page. listType picks the subscribed page's first tab; the other fields are passed on
 * for statistics.
 */
public final class ColumnDetailEvent {

    private final String columnId;
    private final String listType;
    private final String sourceId;
    /**
     * A boxed Integer, so it may be null, and unboxing a null value throws.
     */
    private final Integer sourceName;
    private final String position;
    private final String sourceType;
    private final String extraValue;

    /**
     * Shortest form: listType, position and sourceType are all null.
     */
    public ColumnDetailEvent(String columnId, String sourceId, Integer sourceName, String extraValue) {
        this(columnId, null, sourceId, sourceName, null, null, extraValue);
    }

    /**
     * Adds listType, while position and sourceType stay null.
     */
    public ColumnDetailEvent(String columnId, String listType, String sourceId, Integer sourceName, String extraValue) {
        this(columnId, listType, sourceId, sourceName, null, null, extraValue);
    }

    /**
     * Full form; values are stored as given, with no null or empty checks.
     */
    public ColumnDetailEvent(String columnId, String listType, String sourceId, Integer sourceName,
                             String position, String sourceType, String extraValue) {
        this.columnId = columnId;
        this.listType = listType;
        this.sourceId = sourceId;
        this.sourceName = sourceName;
        this.position = position;
        this.sourceType = sourceType;
        this.extraValue = extraValue;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getListType() {
        return listType;
    }

    public String getSourceId() {
        return sourceId;
    }

    public Integer getSourceName() {
        return sourceName;
    }

    public String getPosition() {
        return position;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getExtraValue() {
        return extraValue;
    }
}
