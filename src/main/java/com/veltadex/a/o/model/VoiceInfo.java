/*
 * Audio clip data decoded by Gson. It extends ColumnVoiceInfo and declares its own duration, id,
 * size and url fields, each read through a getter, with no setters.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class VoiceInfo extends com.veltadex.api.column.model.ColumnVoiceInfo {
    @SerializedName("duration")
    private Integer duration;    //语音时长
    @SerializedName("id")
    private String id;   //语音id
    @SerializedName("size")//语音大小
    private Integer size;
    @SerializedName("url")//语音路径
    private String url;

    public Integer getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public Integer getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }
}
