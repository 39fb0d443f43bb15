/*
 * Extends SelectableDownloadList, so besides its inherited items it carries uuid, title, type and
 * targetId. Gson maps these from the keys "uuid", "title", "type" and "targetID", and the getters
 * and setters do no validation.
 */
package com.veltadex.fanta.feature.speechdownload.view.list;

import com.google.gson.annotations.SerializedName;

public final class SpeechAudioItem extends SelectableDownloadList {

    @SerializedName("uuid")
    private String uuid;
    @SerializedName("title")
    private String title;
    @SerializedName("type")
    private int type;
    /**
     * The JSON key "targetID" differs in case from the field name, so the annotation must stay if
     * the field is renamed.
     */
    @SerializedName("targetID")
    private String targetId;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
