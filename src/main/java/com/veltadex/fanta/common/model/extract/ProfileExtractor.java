/*
 * Static readers over a QuestionInfo. getId, getType, getIsFree and getFreeType are read directly,
 * and the rest through getAnswer(). Any exception, including a NullPointerException from a null
 * profile or a null answer, becomes a null result. getProfileLabel combines the private name and
 * domain readers.
 */
package com.veltadex.fanta.common.model.extract;

import android.text.TextUtils;

import com.veltadex.api.model6.QuestionInfo;

public final class ProfileExtractor {

    /**
     * Returns profile.getId().
     */
    public static String getProfileTitle(QuestionInfo profile) {
        String nickName;
        try {
            nickName = profile.getId();
        } catch (Exception e) {
            nickName = null;
        }
        return nickName;
    }

    private static String readProfileName(QuestionInfo profile) {
        String profileName;
        try {
            profileName = profile.getAnswer().getName();
        } catch (Exception e) {
            profileName = null;
        }
        return profileName;
    }

    private static String readProfileDomain(QuestionInfo profile) {
        String profileDomain;
        try {
            profileDomain = profile.getAnswer().getDomain();
        } catch (Exception e) {
            profileDomain = null;
        }
        return profileDomain;
    }

    public static String getProfileLabel(QuestionInfo profile) {
        final String name = readProfileName(profile);
        if (!TextUtils.isEmpty(name)) {
            final String domain = readProfileDomain(profile);
            if (!TextUtils.isEmpty(domain)) {
                return name + "@" + domain;
            } else {
                return name;
            }
        }
        return null;
    }

    /**
     * Returns the answer's getToken(), or null if profile or its answer is null.
     */
    public static String getProfileToken(QuestionInfo profile) {
        String profileToken;
        try {
            profileToken = profile.getAnswer().getToken();
        } catch (Exception e) {
            profileToken = null;
        }
        return profileToken;
    }

    /**
     * Reads getLevel() from the answer, and the Integer may be null.
     */
    public static Integer getProfileLevel(QuestionInfo profile) {
        Integer profileLevel;
        try {
            profileLevel = profile.getAnswer().getLevel();
        } catch (Exception e) {
            profileLevel = null;
        }
        return profileLevel;
    }

    /**
     * Returns profile.getType(), read from the QuestionInfo, not its answer.
     */
    public static String getProfilePhone(QuestionInfo profile) {
        String profilePhone;
        try {
            profilePhone = profile.getType();
        } catch (Exception e) {
            profilePhone = null;
        }
        return profilePhone;
    }

    /**
     * Passes getIsFree() through and returns null when it throws, so unbox only after a null
     * check.
     */
    public static Boolean isProfileVerified(QuestionInfo profile) {
        Boolean isProfileVerified;
        try {
            isProfileVerified = profile.getIsFree();
        } catch (Exception e) {
            isProfileVerified = null;
        }
        return isProfileVerified;
    }

    /**
     * Returns profile.getFreeType().
     */
    public static String getProfileEmail(QuestionInfo profile) {
        String profileEmail;
        try {
            profileEmail = profile.getFreeType();
        } catch (Exception e) {
            profileEmail = null;
        }
        return profileEmail;
    }

}
