/*
 * Bridges account-level notification settings and a list of toggleable push-setting rows for a
 * class. setAccountSettings stores the settings and rebuilds the row list, one row per label,
 * using the label's hashCode as the row id. buildAccountSettings later takes a toggle request
 * carrying that id and returns a new NotificationSettings in which the matching flag is taken from
 * the request and the others are taken from the stored settings. The row list is final and rebuilt
 * in place, so a caller already holding it sees the new rows.
 */
package com.veltadex.fanta.feature.smallclass.comment;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model.NotificationSettings;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.feature.smallclass.model.PushSetting;
import com.veltadex.fanta.feature.smallclass.model2.PushSettingRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 专栏-消息推送设置模型
 */

public final class ClassPushSettings {

    @SerializedName("class_id")
    private String classId;

    @SerializedName("account_settings")
    private NotificationSettings accountSettings;

    /**
     * Created once in the constructor and never reassigned, so getPushSettingModelList always
     * returns the same list instance.
     */
    @SerializedName("push_setting_model_list")
    private final List<PushSetting> pushSettingModelList;

    public ClassPushSettings() {
        this.pushSettingModelList = new ArrayList<>();
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setAccountSettings(NotificationSettings accountSettings) {
        this.accountSettings = accountSettings;
        // Clearing first stops the list from growing on repeated calls; a null argument leaves it
        // empty.
        pushSettingModelList.clear();
        if (this.accountSettings != null) {
            // Each row id is the hashCode of its label, which is the same expression
            // buildAccountSettings compares against, so a label and its id must be changed
            // together. The flag passed is the stored disable value, with null read as false.
            pushSettingModelList.add(new PushSetting("主讲发布新课程或文章".hashCode(), "主讲发布新课程或文章", BooleanUtils.valueOrFalse(this.accountSettings.getDisableArticleLessonPush())));
            pushSettingModelList.add(new PushSetting("黑板报动态更新".hashCode(), "黑板报动态更新", BooleanUtils.valueOrFalse(this.accountSettings.getDisableForwardPush())));
            pushSettingModelList.add(new PushSetting("我的提问收到回答".hashCode(), "我的提问收到回答", BooleanUtils.valueOrFalse(this.accountSettings.getDisableAnsweredPush())));
            pushSettingModelList.add(new PushSetting("有人评论或回复我".hashCode(), "有人评论或回复我", BooleanUtils.valueOrFalse(this.accountSettings.getDisableRepliedPush())));
        }
    }

    /**
     * setAccountSettings must have been given non-null settings first, because the stored settings
     * are read here without a null check; pushSettingRequest must also be non-null. A checked row
     * means enabled, so the flag written is its negation. For example, unchecking the first row
     * yields disableArticleLessonPush set to true.
     */
    public NotificationSettings buildAccountSettings(PushSettingRequest pushSettingRequest) {
        NotificationSettings tempAccountSettings = new NotificationSettings();
        int key = pushSettingRequest.getId();
        boolean disabled = !pushSettingRequest.isChecked();
        if ("主讲发布新课程或文章".hashCode() == key) {
            tempAccountSettings.setDisableAnsweredPush(accountSettings.getDisableAnsweredPush());
            tempAccountSettings.setDisableRepliedPush(accountSettings.getDisableRepliedPush());
            tempAccountSettings.setDisableForwardPush(accountSettings.getDisableForwardPush());
            tempAccountSettings.setDisableArticleLessonPush(disabled);
            return tempAccountSettings;
        } else if ("黑板报动态更新".hashCode() == key) {
            tempAccountSettings.setDisableAnsweredPush(accountSettings.getDisableAnsweredPush());
            tempAccountSettings.setDisableRepliedPush(accountSettings.getDisableRepliedPush());
            tempAccountSettings.setDisableArticleLessonPush(accountSettings.getDisableArticleLessonPush());
            tempAccountSettings.setDisableForwardPush(disabled);
            return tempAccountSettings;
        } else if ("我的提问收到回答".hashCode() == key) {
            tempAccountSettings.setDisableAnsweredPush(disabled);
            tempAccountSettings.setDisableRepliedPush(accountSettings.getDisableRepliedPush());
            tempAccountSettings.setDisableForwardPush(accountSettings.getDisableForwardPush());
            tempAccountSettings.setDisableArticleLessonPush(accountSettings.getDisableArticleLessonPush());
            return tempAccountSettings;
        } else if ("有人评论或回复我".hashCode() == key) {
            tempAccountSettings.setDisableForwardPush(accountSettings.getDisableForwardWx());
            tempAccountSettings.setDisableArticleLessonPush(accountSettings.getDisableArticleLessonPush());
            tempAccountSettings.setDisableAnsweredPush(accountSettings.getDisableAnsweredPush());
            tempAccountSettings.setDisableRepliedPush(disabled);
            return tempAccountSettings;
        } else {
            return null;
        }
    }

    public List<PushSetting> getPushSettingModelList() {
        return this.pushSettingModelList;
    }

}
