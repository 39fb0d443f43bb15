/*
 * Gson fills all seven declared fields from their JSON keys. Five of them are exposed through
 * getters. filePath and localUrl have only setters, so callers write them and nothing in this
 * class reads them back.
 */
package com.veltadex.api.classroom.model;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.network.model.VoiceTarget;

/**
 * A class lesson's voice or video with its cover, title and target; the id, duration, size and
 * URLs come from the shared VoiceInfo.
 */
public class VoiceInfo extends com.veltadex.api.model.VoiceInfo {

    @SerializedName("cover")
    private String cover;

    @SerializedName("original_url")
    private String originalUrl;

    /**
     * Parsed into the network package's VoiceTarget type, and stays null when the JSON has no
     * target object.
     */
    @SerializedName("target")
    private VoiceTarget target;

    @SerializedName("target_type")
    private String targetType;

    @SerializedName("title")
    private String title;

    /**
     * Set after parsing through setFilePath. Because it keeps its annotation, it is still written
     * out under file_path whenever this object is serialized.
     */
    @SerializedName("file_path")
    private String filePath;

    @SerializedName("local_url")
    private String localUrl;

    public String getCover() {
        return cover;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public VoiceTarget getTarget() {
        return target;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getTitle() {
        return title;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }
}
