/*
 * Static checks on a promotion status string, plus formatting of a promotion's expected start
 * time. The literal is always the receiver of equals, so a null status simply gives false.
 */
package com.veltadex.fanta.feature.speech.helper;

import com.veltadex.fanta.common.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SpeechPromotionHelper {

    public static boolean isPromotionActive(String promotionStatus) {
        return "pre_promotion".equals(promotionStatus) || "promoting".equals(promotionStatus);
    }

    public static boolean isPrePromotion(String promotionStatus) {
        return "pre_promotion".equals(promotionStatus);
    }

    public static boolean isPromoting(String promotionStatus) {
        return "promoting".equals(promotionStatus);
    }

    public static String formatPreTime(String preStartAt) {
        // A new formatter is made on every call because SimpleDateFormat instances are not
        // thread-safe. The pattern shows month, day and 24-hour hour without leading zeros, and
        // minutes as two digits.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("预计M月d日H:mm开始", Locale.getDefault());
        Date preStartAtDate = new Date(TimeUtil.parseTimestampWithFallback(preStartAt));
        return simpleDateFormat.format(preStartAtDate);
    }
}
