/*
 * Gson model holding six string fields read from JSON keys that mostly differ from the Java names,
 * exposed through plain getters and setters; any key missing from the response leaves its field
 * null.
 */
package com.veltadex.fanta.common.model.custom;

import com.google.gson.annotations.SerializedName;

public class UseHelp {

    @SerializedName("publish_rule")
    private String publishRule;

    //问帮助
    @SerializedName("use_help")
    private String useHelp;

    //自媒用户权益和自媒体政策
    @SerializedName("self_auther")
    private String selfAuther;

    //举报指引
    @SerializedName("use_report")
    private String useReport;

    /**
     * The keys use_protocol and user_privacy_rules differ in their prefix (use_ versus user_), so
     * each must be spelled exactly as shown to bind.
     */
    @SerializedName("use_protocol")
    private String useProtocol;

    @SerializedName("user_privacy_rules")
    private String userPrivacyRules;

    public String getUseProtocol() {
        return useProtocol;
    }

    public void setUseProtocol(String useProtocol) {
        this.useProtocol = useProtocol;
    }

    public String getUserPrivacyRules() {
        return userPrivacyRules;
    }

    public void setUserPrivacyRules(String userPrivacyRules) {
        this.userPrivacyRules = userPrivacyRules;
    }

    public String getPublishRule() {
        return publishRule;
    }

    public void setPublishRule(String publishRule) {
        this.publishRule = publishRule;
    }

    public String getUseHelp() {
        return useHelp;
    }

    public void setUseHelp(String useHelp) {
        this.useHelp = useHelp;
    }

    /**
     * The getter and setter keep the selfAuther spelling, and the field binds to the self_auther
     * key only through its annotation.
     */
    public String getSelfAuther() {
        return selfAuther;
    }

    public void setSelfAuther(String selfAuther) {
        this.selfAuther = selfAuther;
    }

    public String getUseReport() {
        return this.useReport;
    }

    public void setUseReport(String useReport) {
        this.useReport = useReport;
    }
}
