/*
 * Holds four text fields for help content, the publishing rule, the usage agreement and
 * self_auther, each with a plain getter and setter. There are no SerializedName annotations, so
 * under Gson's default naming each JSON key matches its field name, underscores included.
 */
package com.veltadex.fanta.model;

/**
 * 使用帮助
 */
public class UseHelp {
    private String use_help;
    private String publish_rule;
    private String use_protocol;
    private String self_auther;

    public String getPublish_rule() {
        return publish_rule;
    }

    public void setPublish_rule(String publish_rule) {
        this.publish_rule = publish_rule;
    }

    public String getUse_help() {
        return use_help;
    }

    public void setUse_help(String use_help) {
        this.use_help = use_help;
    }

    public String getUse_protocol() {
        return use_protocol;
    }

    public void setUse_protocol(String use_protocol) {
        this.use_protocol = use_protocol;
    }

    public String getSelf_auther() {
        return self_auther;
    }

    public void setSelf_auther(String self_auther) {
        this.self_auther = self_auther;
    }
}
