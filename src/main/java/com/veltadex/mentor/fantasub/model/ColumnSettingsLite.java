/*
 * Maps only the assistant_prompt and subscription_prompt keys, the same two keys and field names
 * that ColumnSettings also maps, into nullable Strings filled by Gson.
 */
package com.veltadex.mentor.fantasub.model;

import com.google.gson.annotations.SerializedName;

public class ColumnSettingsLite {
    @SerializedName("assistant_prompt")
    private String assistantPrompt;
    @SerializedName("subscription_prompt")
    private String subscriptionPrompt;

    public String getAssistantPrompt() {
        return assistantPrompt;
    }

    public void setAssistantPrompt(String assistantPrompt) {
        this.assistantPrompt = assistantPrompt;
    }

    public String getSubscriptionPrompt() {
        return subscriptionPrompt;
    }

    public void setSubscriptionPrompt(String subscriptionPrompt) {
        this.subscriptionPrompt = subscriptionPrompt;
    }
}
