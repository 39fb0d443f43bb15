package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

/**
 * Holds only two prompt strings; Gson silently drops any other "settings" keys.
 */
public class PromptSettings {
    @SerializedName("assistant_prompt")
    private String assistantPrompt;
    @SerializedName("subscription_prompt")
    private String subscriptionPrompt;
}
