package com.veltadex.fanta.feature.column.model;

/**
 * One push switch of a column: key is the hash of its description, disabled whether the push is off.
 */
public final class PushSettingModel {

    private final int key;
    private final String description;
    private final boolean disabled;

    public PushSettingModel(int key, String description, boolean disabled) {
        this.key = key;
        this.description = description;
        this.disabled = disabled;
    }

    public int getKey() {
        return key;
    }

    public String getDescription() {
        return description;
    }

    public boolean isDisabled() {
        return disabled;
    }
}
