/*
 * Reads values from QuestionDetail and AudioPurchaseInfo objects, returning null in place of any
 * exception, such as the NullPointerException from a null argument.
 */
package com.veltadex.fanta.common.model.extract;

import android.text.TextUtils;

import com.veltadex.api.model6.AudioPurchaseInfo;
import com.veltadex.api.model6.QuestionDetail;

public final class LiveExtractor {

    public static String getTitle(QuestionDetail live) {
        String nickName;
        try {
            nickName = live.getId();
        } catch (Exception e) {
            nickName = null;
        }
        return nickName;
    }

    private static String readLiveName(AudioPurchaseInfo live) {
        String liveName;
        try {
            liveName = live.getName();
        } catch (Exception e) {
            liveName = null;
        }
        return liveName;
    }

    private static String readLiveDomain(AudioPurchaseInfo live) {
        String liveDomain;
        try {
            liveDomain = live.getDomain();
        } catch (Exception e) {
            liveDomain = null;
        }
        return liveDomain;
    }

    public static String getLiveLabel(AudioPurchaseInfo live) {
        final String name = readLiveName(live);
        if (!TextUtils.isEmpty(name)) {
            final String domain = readLiveDomain(live);
            if (!TextUtils.isEmpty(domain)) {
                return name + "@" + domain;
            } else {
                return name;
            }
        }
        return null;
    }

    /**
     * Takes the domain from getAccount(), whereas getLiveLabel reads the AudioPurchaseInfo's own
     * domain.
     */
    public static String getLiveCode(AudioPurchaseInfo live) {
        String liveCode;
        try {
            liveCode = live.getAccount().getDomain();
        } catch (Exception e) {
            liveCode = null;
        }
        return liveCode;
    }

}
