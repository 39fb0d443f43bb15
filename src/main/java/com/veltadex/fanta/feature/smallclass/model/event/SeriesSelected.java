package com.veltadex.fanta.feature.smallclass.model.event;

/**
 * A series (column) row of the study status list was tapped.
 */
public final class SeriesSelected {

    private final String seriesId;
    private final int position;

    public SeriesSelected(String seriesId, int position) {
        this.seriesId = seriesId;
        this.position = position;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public int getPosition() {
        return position;
    }
}
