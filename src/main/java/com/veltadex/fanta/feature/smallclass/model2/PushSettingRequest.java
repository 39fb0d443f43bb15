package com.veltadex.fanta.feature.smallclass.model2;

/**
 * A push switch was toggled: the page it belongs to, the setting id and the new state (true = on).
 */
public final class PushSettingRequest {

    private final int pageId;
    private final int id;
    private final boolean checked;

    public PushSettingRequest(int pageId, int id, boolean checked) {
        this.pageId = pageId;
        this.id = id;
        this.checked = checked;
    }

    public int getPageId() {
        return pageId;
    }

    public int getId() {
        return id;
    }

    public boolean isChecked() {
        return checked;
    }
}
