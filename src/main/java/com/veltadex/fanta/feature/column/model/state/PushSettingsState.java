/*
 * Turns a column's notification settings into four toggle rows, and turns a toggled row back into
 * a full settings object. setAccountSettings stores the settings and rebuilds the rows.
 * applyPushSettingEvent then finds which row the event's id points to and returns a new
 * NotificationSettings in which only that flag changes. Rows are identified by the hashCode of
 * their label text, so each label must be written the same way in both methods. setAccountSettings
 * must have received non-null settings before any event is applied, because the unchanged flags
 * are read from them.
 */
package com.veltadex.fanta.feature.column.model.state;

import com.google.gson.annotations.SerializedName;
import com.veltadex.a.o.model.NotificationSettings;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.feature.column.model.PushSettingModel;
import com.veltadex.fanta.feature.column.model.event.PushSettingEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送管理 存储状态
 */
public final class PushSettingsState {

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("account_settings")
    private NotificationSettings accountSettings;

    /**
     * Final and reused: setAccountSettings clears and refills this same list, so a reference from
     * getPushSettingModelList follows every rebuild.
     */
    @SerializedName("push_setting_model_list")
    private final List<PushSettingModel> pushSettingModelList;

    public PushSettingsState() {
        pushSettingModelList = new ArrayList<>();
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    /**
     * Adds four rows in a fixed order. Each row gets the label's hashCode as its id, the label as
     * its text and the matching disable flag as its checked state, with a null flag shown as
     * false. Null settings leave the list empty.
     */
    public void setAccountSettings(NotificationSettings settings) {
        accountSettings = settings;
        // 构建列表数据模型
        pushSettingModelList.clear();
        if (accountSettings != null) {
            String key1 = "主讲发布新课程或文章";
            pushSettingModelList.add(
                    new PushSettingModel(
                            key1.hashCode(), key1,
                            BooleanUtils.valueOrFalse(accountSettings.getDisableArticleLessonPush())
                    )
            );
            String key2 = "主讲或嘉宾推荐精彩内容";
            pushSettingModelList.add(
                    new PushSettingModel(
                            key2.hashCode(), key2,
                            BooleanUtils.valueOrFalse(accountSettings.getDisableForwardPush())
                    )
            );
            String key3 = "我的提问收到回答";
            pushSettingModelList.add(
                    new PushSettingModel(
                            key3.hashCode(), key3,
                            BooleanUtils.valueOrFalse(accountSettings.getDisableAnsweredPush())
                    )
            );
            String key4 = "有人评论或回复我";
            pushSettingModelList.add(
                    new PushSettingModel(
                            key4.hashCode(), key4,
                            BooleanUtils.valueOrFalse(accountSettings.getDisableRepliedPush())
                    )
            );
        }
    }

    /**
     * Compares the event id with the same four label hashes in row order. On the first match it
     * copies three flags from accountSettings and takes the toggled one from event.isChecked();
     * when the id is the second label's hash, only disableForwardPush comes from the event.
     * accountSettings itself is not changed, and an id that matches no label returns null.
     */
    public NotificationSettings applyPushSettingEvent(PushSettingEvent event) {
        NotificationSettings notificationSettings = new NotificationSettings();
        int key = event.getId();
        String key1 = "主讲发布新课程或文章";
        if (key1.hashCode() == key) {
            notificationSettings.setDisableArticleLessonPush(event.isChecked());
            notificationSettings.setDisableForwardPush(accountSettings.getDisableForwardPush());
            notificationSettings.setDisableAnsweredPush(accountSettings.getDisableAnsweredPush());
            notificationSettings.setDisableRepliedPush(accountSettings.getDisableRepliedPush());
            return notificationSettings;
        }
        String key2 = "主讲或嘉宾推荐精彩内容";
        if (key2.hashCode() == key) {
            notificationSettings.setDisableArticleLessonPush(accountSettings.getDisableArticleLessonPush());
            notificationSettings.setDisableForwardPush(event.isChecked());
            notificationSettings.setDisableAnsweredPush(accountSettings.getDisableAnsweredPush());
            notificationSettings.setDisableRepliedPush(accountSettings.getDisableRepliedPush());
            return notificationSettings;
        }
        String key3 = "我的提问收到回答";
        if (key3.hashCode() == key) {
            notificationSettings.setDisableArticleLessonPush(accountSettings.getDisableArticleLessonPush());
            notificationSettings.setDisableForwardPush(accountSettings.getDisableForwardPush());
            notificationSettings.setDisableAnsweredPush(event.isChecked());
            notificationSettings.setDisableRepliedPush(accountSettings.getDisableRepliedPush());
            return notificationSettings;
        }
        String key4 = "有人评论或回复我";
        if (key4.hashCode() == key) {
            notificationSettings.setDisableArticleLessonPush(accountSettings.getDisableArticleLessonPush());
            notificationSettings.setDisableForwardPush(accountSettings.getDisableForwardPush());
            notificationSettings.setDisableAnsweredPush(accountSettings.getDisableAnsweredPush());
            notificationSettings.setDisableRepliedPush(event.isChecked());
            return notificationSettings;
        }
        return null;
    }

    public List<PushSettingModel> getPushSettingModelList() {
        return pushSettingModelList;
    }

}
