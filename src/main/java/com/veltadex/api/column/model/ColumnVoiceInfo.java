package com.veltadex.api.column.model;

/**
 * A column lesson's voice as the batch download reads it. The column APIs answer with
 * a.o.model.VoiceInfo, which is one; Gson fills that.
 * Gson can build this class itself (an empty one); the values come from a.o.model.VoiceInfo, which
 * overrides every getter.
 */
public class ColumnVoiceInfo {

    public Integer getDuration() {
        return null;
    }

    public String getId() {
        return null;
    }

    public Integer getSize() {
        return null;
    }

    public String getUrl() {
        return null;
    }
}
