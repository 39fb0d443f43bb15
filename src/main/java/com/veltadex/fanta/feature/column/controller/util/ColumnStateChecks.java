/*
 * Validates a course together with its certificate. The course must exist and be marked ended, and
 * the certificate needs both a non-empty certificate value and a non-empty name. isShowable adds
 * one last check against ColumnDetailLiteStore.
 */
package com.veltadex.fanta.feature.column.controller.util;

import android.text.TextUtils;

import com.veltadex.api.network.model.Course;
import com.veltadex.a.o.model.Certificate;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.feature.column.controller.helper.ColumnDetailLiteStore;

/**
 * 通用的状态验证方法
 */
public class ColumnStateChecks {
    /**
     * 校验数据内部的状态
     */
    public static boolean isShowable(Course item, Certificate certificate) {
        // Because && short-circuits, recordColumn runs only once the other three checks pass. The
        // result is true only when recordColumn returns false.
        return item != null
                && BooleanUtils.valueOrFalse(item.getIsEnded())
                && hasRequiredFields(certificate)
                && !ColumnDetailLiteStore.getInstance().recordColumn(item);
    }

    /**
     * 判断基本的数据结构
     */
    public static boolean hasValidBasicInfo(Course item, Certificate certificate) {
        return item != null
                && BooleanUtils.valueOrFalse(item.getIsEnded())
                && hasRequiredFields(certificate);
    }

    /**
     * 安全获取证书名称
     */
    public static String getSafeText(Certificate certificate) {
        // Only a null certificate gives the empty string; otherwise the name is returned as it is,
        // without a check.
        return certificate != null ? certificate.getCertificateName() : "";
    }

    public static boolean hasRequiredFields(Certificate certificate) {
        return certificate != null
                && !TextUtils.isEmpty(certificate.getCertificate())
                && !TextUtils.isEmpty(certificate.getCertificateName());
    }
}
