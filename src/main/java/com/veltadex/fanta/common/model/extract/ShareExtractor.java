/*
 * Static readers over a Listening. getType, getIsFree and getFreeType come from the Listening
 * itself, and the rest through getAnswer(). A null share, a null answer or any throwing getter
 * gives null instead of an exception. getShareLabel joins the private name and domain readers as
 * name@domain.
 */
package com.veltadex.fanta.common.model.extract;

import android.text.TextUtils;

import com.veltadex.api.model6.Listening;

public final class ShareExtractor {

    private static String readShareName(Listening share) {
        String shareName;
        try {
            shareName = share.getAnswer().getName();
        } catch (Exception e) {
            shareName = null;
        }
        return shareName;
    }

    private static String readShareDomain(Listening share) {
        String shareDomain;
        try {
            shareDomain = share.getAnswer().getDomain();
        } catch (Exception e) {
            shareDomain = null;
        }
        return shareDomain;
    }

    public static String getShareLabel(Listening share) {
        final String name = readShareName(share);
        if (!TextUtils.isEmpty(name)) {
            final String domain = readShareDomain(share);
            if (!TextUtils.isEmpty(domain)) {
                return name + "@" + domain;
            } else {
                return name;
            }
        }
        return null;
    }

    /**
     * Returns the answer's getCode().
     */
    public static String getShareUrl(Listening share) {
        String shareUrl;
        try {
            shareUrl = share.getAnswer().getCode();
        } catch (Exception e) {
            shareUrl = null;
        }
        return shareUrl;
    }

    /**
     * Returns the answer's getTitle().
     */
    public static String getShareTitle(Listening share) {
        String shareTitle;
        try {
            shareTitle = share.getAnswer().getTitle();
        } catch (Exception e) {
            shareTitle = null;
        }
        return shareTitle;
    }

    /**
     * Returns the answer's getLevel(), which may be null.
     */
    public static Integer getShareLevel(Listening share) {
        Integer shareLevel;
        try {
            shareLevel = share.getAnswer().getLevel();
        } catch (Exception e) {
            shareLevel = null;
        }
        return shareLevel;
    }

    /**
     * Returns share.getType(), not an answer field.
     */
    public static String getShareNote(Listening share) {
        String shareNote;
        try {
            shareNote = share.getType();
        } catch (Exception e) {
            shareNote = null;
        }
        return shareNote;
    }

    /**
     * Passes getIsFree() through; a caught exception makes it null, so check before unboxing.
     */
    public static Boolean isShareEnabled(Listening share) {
        Boolean isShareEnabled;
        try {
            isShareEnabled = share.getIsFree();
        } catch (Exception e) {
            isShareEnabled = null;
        }
        return isShareEnabled;
    }

    /**
     * Returns share.getFreeType().
     */
    public static String getShareCode(Listening share) {
        String shareCode;
        try {
            shareCode = share.getFreeType();
        } catch (Exception e) {
            shareCode = null;
        }
        return shareCode;
    }

}
