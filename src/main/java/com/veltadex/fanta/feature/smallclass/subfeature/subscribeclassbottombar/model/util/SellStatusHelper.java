/*
 * Stateless static checks on a Course2 that read each missing flag as false and each missing count
 * as zero. The adapter and the bottom bar combine them to choose a row and a coupon strip.
 */
package com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.model.util;

import android.support.annotation.NonNull;

import com.veltadex.api.model.Course2;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.IntUtils;

/**
 * 判断当前课程的各种状态
 */
public final class SellStatusHelper {

    /**
     * True for unlimited seats (max -1) or when seats remain: max 30 with 2 left gives true, max
     * 30 with 0 left gives false, and a null max with a null left count gives false.
     */
    public static boolean isOnSale(@NonNull Course2 sell) {
        // 最大参与人数为-1表示不限制参与人数
        return IntUtils.valueOrZero(sell.getMaxMembersCount()) == -1
                || IntUtils.valueOrZero(sell.getLeftMembersCount()) > 0;
    }

    public static boolean isFinished(@NonNull Course2 sell) {
        return BooleanUtils.valueOrFalse(sell.getIsEnded());
    }

    public static boolean isReserved(@NonNull Course2 sell) {
        return BooleanUtils.valueOrFalse(sell.getIsReserved());
    }

    /**
     * Reservable only when reservation is allowed and the series has not been joined yet.
     */
    public static boolean isReservable(@NonNull Course2 sell) {
        return BooleanUtils.valueOrFalse(sell.getIsAllowReserve())
                && !BooleanUtils.valueOrFalse(sell.getHasSeriesJoined());
    }

    public static String getSellDate(@NonNull Course2 sell) {
        return sell.getSeriesId();
    }

    public static String getSemesterName(@NonNull Course2 sell) {
        if (sell.getGoingSemester() != null) {
            return sell.getGoingSemester().getName();
        } else {
            return null;
        }
    }

    /**
     * 课程设置中的优惠开关是否开启
     */
    public static boolean hasSpecialOffer(Course2 sell) {
        return sell.getSettings() != null && BooleanUtils.valueOrFalse(sell.getSettings().getIsSpecialOffer());
    }
}
