/*
 * Decides a course's membership access state and formats prices and dates for display. The boolean
 * checks first require the course settings to mark a membership column, then read the membership's
 * remaining days. Zero or fewer days counts as expired, 1 to 29 as nearly expired, and both states
 * also need renewal packages on the course. checkAccess turns the ended and expired cases into a
 * toast or a renewal dialog on the given fragment. The named wrappers at the end only delegate to
 * these checks.
 */
package com.veltadex.fanta.feature.column.controller.helper;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.veltadex.a.o.model.Membership;
import com.veltadex.api.network.model.ColumnSettings;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.PriceOption;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.feature.column.view.dialogfragment.ColumnExpiredDialogFragment;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ColumnAccessHelper {

    /**
     * A null course or a non-membership column gives false, and the membership is read only after
     * that check passes. An expiry with no renewal packages also gives false here; checkAccess
     * handles that case with a toast instead.
     */
    public static boolean isExpired(Course course, Membership membership) {
        if (course == null) {
            return false;
        }

        ColumnSettings settings = course.getSettings();
        return settings != null && BooleanUtils.valueOrFalse(settings.getIsMembership()) && hasNoDaysLeft(membership) && hasRenewalPackages(course);
    }

    /**
     * This uses the same gate as isExpired but needs 1 to 29 remaining days, so the two results
     * never both hold for one membership.
     */
    public static boolean isNearlyExpired(Course course, Membership membership) {
        if (course == null) {
            return false;
        }
        ColumnSettings settings = course.getSettings();
        return settings != null && BooleanUtils.valueOrFalse(settings.getIsMembership()) && hasFewDaysLeft(membership) && hasRenewalPackages(course);
    }

    /**
     * The remaining-day count plays no part here: a non-empty expiration date string on a
     * membership column is enough.
     */
    public static boolean canSubscribe(Course course, Membership membership) {
        if (course == null || membership == null) {
            return false;
        }

        ColumnSettings settings = course.getSettings();
        if(settings != null && BooleanUtils.valueOrFalse(settings.getIsMembership()) && !TextUtils.isEmpty(membership.getDateExpiration())) {
            return true;
        }

        return false;
    }

    /**
     * A null count is treated as not expired; 0 and negative values both count as expired.
     */
    private static boolean hasNoDaysLeft(Membership membership) {
        Integer remainingDays = membership.getRemainingDays();
        return remainingDays != null && remainingDays <= 0;
    }

    /**
     * This is the range 1 to 29: 29 gives true, 30 gives false, and 0 is left to hasNoDaysLeft.
     */
    private static boolean hasFewDaysLeft(Membership membership) {
        Integer remainingDays = membership.getRemainingDays();
        return remainingDays != null && remainingDays > 0 && remainingDays < 30;
    }

    public static boolean hasRenewalPackages(Course course) {
        if (course == null) {
            return false;
        }
        List<PriceOption> priceOptions = course.getRenewalPackages();

        return priceOptions != null && !priceOptions.isEmpty();
    }

    /**
     * The input is read as tenths: 250 takes the integer path and gives "25", while 255 takes the
     * float path and gives "25.5".
     */
    public static String formatPriceNumber(int price) {
        if (price % 10 == 0) {
            return String.valueOf(price / 10);
        } else {
            return String.valueOf(price / 10F);
        }
    }

    /**
     * The input is read as hundredths and needless decimals are trimmed: 1200 gives "¥12", 1250
     * gives "¥12.5" and 1255 gives "¥12.55".
     */
    public static String formatPrice(int price) {
        if (price % 100 == 0) {
            return String.format(Locale.getDefault(), "¥%d", price / 100);
        } else if (price % 10 == 0) {
            return String.format(Locale.getDefault(), "¥%.1f", price / 100F);
        } else {
            return String.format(Locale.getDefault(), "¥%.2f", price / 100F);
        }
    }

    public static String formatDate(String rawDate) {
        // A new formatter is built on each call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared; the output follows the device's default locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
        return format.format(TimeUtil.parseTimestampWithFallback(rawDate));
    }

    /**
     * The column itself is dereferenced without a check, while a null subscription flag or null
     * settings give false.
     */
    public static boolean isSubscriptionOpen(Course column) {
        return BooleanUtils.valueOrFalse(column.getIsSubscribed())
                && column.getSettings() != null
                && BooleanUtils.valueOrFalse(column.getSettings().getIsMembership());
    }

    /**
     * A null course or a non-membership column gives true, so only membership columns can be
     * blocked. An ended course shows a toast and returns false before the membership is looked at.
     * A membership with no days left opens the renewal dialog when packages exist, otherwise shows
     * a toast, and returns false either way. A null membership passes.
     */
    public static boolean checkAccess(Fragment handlingFragment, Course course, Membership membership) {
        if (course != null && course.getSettings() != null && BooleanUtils.valueOrFalse(course.getSettings().getIsMembership())) {
            if(course.getIsEnded()) {
                Toast.makeText(handlingFragment.getContext(), "社区已结束", Toast.LENGTH_SHORT).show();
                return false;
            }

            if(membership != null && hasNoDaysLeft(membership)) {
                if (course.getRenewalPackages() != null && course.getRenewalPackages().size() > 0) {
                    ColumnExpiredDialogFragment
                            .newInstance(handlingFragment.hashCode(), course)
                            .show(handlingFragment.getFragmentManager(), "tag");
                } else {
                    Toast.makeText(handlingFragment.getContext(), "您的会员已过期", Toast.LENGTH_SHORT).show();
                }

                return false;
            }
        }

        return true;
    }

    // Names the pages use for the checks above.

    public static boolean canInteract(Fragment handlingFragment, Course course, Membership membership) {
        return checkAccess(handlingFragment, course, membership);
    }

    /**
     * True when the membership is about to expire, so a renewal row is offered.
     */
    public static boolean canAccessColumn(Course course, Membership membership) {
        return isNearlyExpired(course, membership);
    }

    public static boolean needsRenewal(Course course, Membership membership) {
        return isExpired(course, membership);
    }

    /**
     * The own membership is loaded only for subscribed membership columns.
     */
    public static boolean shouldLoadSelfAccount(Course column) {
        return column != null && isSubscriptionOpen(column);
    }


    /**
     * The expiry date is shown to members of an open membership column.
     */
    public static boolean shouldShowExpiredDate(Course column, Membership membership) {
        return column != null && membership != null && isSubscriptionOpen(column);
    }
}
