package com.veltadex.fanta.feature.column.model.event;

/**
 * A push switch was flipped. type is the hash of the page that owns the list, id the setting key.
 */
public final class PushSettingEvent {

    private final int type;
    private final int id;
    private final boolean checked;

    public PushSettingEvent(int type, int id, boolean checked) {
        this.type = type;
        this.id = id;
        this.checked = checked;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public boolean isChecked() {
        return checked;
    }
}
