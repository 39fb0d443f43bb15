/*
 * Describes a change on the settings screen at a given list position: either a switch toggled to
 * an enabled state or an item clicked. The settings type is supplied by the caller. The switch
 * constructor leaves clickItemType null, and the click constructor leaves switchItemType null and
 * enabled false. A reader should therefore check getSettingsType first and then read only the
 * matching item type.
 */
package com.veltadex.fanta.feature.me.model.event;

/**
 * 设置项变更事件
 */

public final class SettingChangedEvent {

    private final int position;

    private final SettingsType settingsType;

    private final SwitchItemType switchItemType;

    private final boolean enabled;

    private final ClickItemType clickItemType;

    /**
     * Both public constructors delegate here, so each field is assigned in one place and stays
     * fixed afterwards.
     */
    private SettingChangedEvent(int position, SettingsType settingsType, SwitchItemType switchItemType, boolean enabled, ClickItemType clickItemType) {
        this.position = position;
        this.settingsType = settingsType;
        this.switchItemType = switchItemType;
        this.enabled = enabled;
        this.clickItemType = clickItemType;
    }

    public SettingChangedEvent(int position, SettingsType settingsType, SwitchItemType switchItemType, boolean enabled) {
        this(position, settingsType, switchItemType, enabled, null);
    }

    public SettingChangedEvent(int position, SettingsType settingsType, ClickItemType clickItemType) {
        this(position, settingsType, null, false, clickItemType);
    }

    public int getPosition() {
        return position;
    }

    public SettingsType getSettingsType() {
        return settingsType;
    }

    public SwitchItemType getSwitchItemType() {
        return switchItemType;
    }

    public ClickItemType getClickItemType() {
        return clickItemType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public enum SettingsType {
        // 开关
        SWITCH_ITEM,
        // 点击
        CLICK_ITEM
    }

    public enum SwitchItemType {
        // Wifi自动下载
        WIFI_AUTO_DOWNLOAD,
        OPEN_RIGHT,
        RECEIVE_INQUIRY,
        FREE_IN_30
    }

    public enum ClickItemType {
        // 修改手机
        CHANGE_PHONE,
        // 退出登录
        LOGOUT,
        // 清除缓存
        CLEAN_CACHE
    }
}
