/*
 * Gson model of a record carrying its account, two voice clips, content, domain, id, name, role,
 * status, time and type. Role, status, time and type stay raw strings; nothing here parses them.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class AudioPurchaseInfo {

    @SerializedName("account")
    private LiveAccount account;

    /**
     * The audio and voice keys share the VoiceClip type but fill separate fields, so either may be
     * null on its own.
     */
    @SerializedName("audio")
    private VoiceClip audio;

    @SerializedName("content")
    private String content;

    /**
     * This top-level domain key is separate from account.domain: for
     * {"domain":"a","account":{"domain":"b"}}, getDomain returns "a" and getAccount().getDomain()
     * returns "b".
     */
    @SerializedName("domain")
    private String domain;

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("role")
    private String role;

    @SerializedName("status")
    private String status;

    @SerializedName("time")
    private String time;

    @SerializedName("type")
    private String type;

    @SerializedName("voice")
    private VoiceClip voice;

    public LiveAccount getAccount() {
        return account;
    }

    public VoiceClip getAudio() {
        return audio;
    }

    public String getContent() {
        return content;
    }

    public String getDomain() {
        return domain;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRole() {
        return role;
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public VoiceClip getVoice() {
        return voice;
    }

    /**
     * The live room account an answer links to; only its domain is read.
     */
    public static class LiveAccount {

        @SerializedName("domain")
        private String domain;

        public String getDomain() {
            return domain;
        }
    }
}
