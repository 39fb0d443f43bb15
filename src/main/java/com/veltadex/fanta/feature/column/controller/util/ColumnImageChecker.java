/*
 * Decides a yes/no flag for a course in a fixed order: a null course gives false, an open-post
 * setting gives true first, and otherwise any presenter, guest or assistant flag gives true. Every
 * Boolean goes through BooleanUtils.valueOrFalse, so a null flag or null settings counts as false.
 */
package com.veltadex.fanta.feature.column.controller.util;

import com.veltadex.api.network.model.ColumnSettings;
import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.common.model.collection.BooleanUtils;

/**
 * 设置中开放帖子，或为主讲、嘉宾、助教时返回真
 */
public class ColumnImageChecker {
    public static boolean hasAnyImage(final Course item) {
        if (item == null) {
            return false;
        }
        ColumnSettings setting = item.getSettings();
        if (setting != null && BooleanUtils.valueOrFalse(setting.getIsOpenPost())) {
            return true;
        }
        if (BooleanUtils.valueOrFalse(item.getIsPresenter())
                || BooleanUtils.valueOrFalse(item.getIsGuest())
                || BooleanUtils.valueOrFalse(item.getIsAssistant())) {
            return true;
        }
        return false;
    }
}
