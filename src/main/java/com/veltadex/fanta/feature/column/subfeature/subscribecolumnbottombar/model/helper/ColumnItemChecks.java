/*
 * Provides static predicates and accessors that read a Course or Course2 and answer the questions
 * the adapter asks while building a row: subscription, benefit, free places, ending, reservation
 * and going-semester data. Each method reads only its argument and keeps no state, so the order of
 * calls does not matter.
 */
package com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.model.helper;

import android.support.annotation.NonNull;

import com.veltadex.api.model.Course2;
import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.common.model.collection.BooleanUtils;

public final class ColumnItemChecks {

    public static boolean isSubscribed(@NonNull Course column) {
        return BooleanUtils.valueOrFalse(column.getIsSubscribed());
    }

    public static boolean hasBenefit(@NonNull Course column) {
        // getBenefit is checked for null before isAvailable is called on it, so a column without a
        // benefit object yields false instead of throwing.
        return column.getBenefit() != null && BooleanUtils.valueOrFalse(column.getBenefit().isAvailable());
    }

    public static boolean hasEntrance(@NonNull Course column) {
        // Returns true when the max member count is exactly -1 or the left count is above zero.
        // For example, max 100 with left 0 gives false, while max -1 with left 0 gives true. A
        // null count only disables its own side of the or.
        return (column.getMaxMembersCount() != null && column.getMaxMembersCount() == -1)
                || (column.getLeftMembersCount() != null && column.getLeftMembersCount() > 0);
    }

    public static boolean hasSeriesEntrance(@NonNull Course2 column) {
        return (column.getMaxMembersCount() != null && column.getMaxMembersCount() == -1)
                || (column.getLeftMembersCount() != null && column.getLeftMembersCount() > 0);
    }

    // 专栏完结，无法购买
    public static boolean isFinished(@NonNull Course column) {
        return BooleanUtils.valueOrFalse(column.getIsEnded());
    }

    public static boolean isSeriesSubscribed(@NonNull Course2 column) {
        // Reads the column's ended flag, the same flag that canBuy and isAccessClosed use for
        // Course2.
        return BooleanUtils.valueOrFalse(column.getIsEnded());
    }

    // 已预约系列课
    public static boolean isGoingSemester(@NonNull Course column) {
        // Reads the reserved flag. The adapter uses it to choose between the cancel-reservation
        // row and the reserve row.
        return BooleanUtils.valueOrFalse(column.getIsReserved());
    }

    // 可以预约系列课
    public static boolean isReserveSeries(@NonNull Course column) {
        // Both conditions must hold: reservation is allowed and the series has not been joined
        // yet.
        return BooleanUtils.valueOrFalse(column.getIsAllowReserve()) && !BooleanUtils.valueOrFalse(column.getHasSeriesJoined());
    }

    public static String getSeriesTitle(@NonNull Course column) {
        // Returns the column's series id unchanged.
        return column.getSeriesId();
    }

    public static String getSemesterName(@NonNull Course column) {
        // Both semester getters return null when there is no going semester. The adapter tests
        // getSemesterDate against null to pick the going-semester row.
        return column.getGoingSemester() != null ? column.getGoingSemester().getName() : null;
    }

    public static String getSemesterDate(@NonNull Course column) {
        return column.getGoingSemester() != null ? column.getGoingSemester().getDate() : null;
    }

    public static String getSubtitle(@NonNull Course column) {
        return column.getId();
    }

    // Access is closed once the column has ended; it can be bought while places are left.

    public static boolean isAccessClosed(@NonNull Course column) {
        return isFinished(column);
    }

    public static boolean isAccessClosed(@NonNull Course2 column) {
        return BooleanUtils.valueOrFalse(column.getIsEnded());
    }

    public static boolean canBuy(@NonNull Course column) {
        // Requires an unended column with an entrance. This is the same condition the adapter
        // checks for its normal-sale branch.
        return !isFinished(column) && hasEntrance(column);
    }

    public static boolean canBuy(@NonNull Course2 column) {
        return !BooleanUtils.valueOrFalse(column.getIsEnded()) && hasSeriesEntrance(column);
    }
}
