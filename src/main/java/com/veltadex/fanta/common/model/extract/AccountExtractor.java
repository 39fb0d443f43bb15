/*
 * Static readers that pull single values off a Question, each catching any exception and returning
 * null instead, including the NullPointerException from a null argument or a null getAnswer()
 * result. Most readers call one getter, or getAnswer() and then one getter. getAccountLabel joins
 * the two private readers into a name@domain string. No state is kept, so calls can happen in any
 * order.
 */
package com.veltadex.fanta.common.model.extract;

import android.text.TextUtils;

import com.veltadex.api.model6.Question;

public final class AccountExtractor {

    /**
     * Returns question.getId(), or null when question is null or getId throws.
     */
    public static String getDisplayName(Question question) {
        String nickName;
        try {
            nickName = question.getId();
        } catch (Exception e) {
            nickName = null;
        }
        return nickName;
    }

    private static String readAccountName(Question question) {
        String accountName;
        try {
            accountName = question.getAnswer().getName();
        } catch (Exception e) {
            accountName = null;
        }
        return accountName;
    }

    private static String readAccountDomain(Question question) {
        String accountDomain;
        try {
            accountDomain = question.getAnswer().getDomain();
        } catch (Exception e) {
            accountDomain = null;
        }
        return accountDomain;
    }

    public static String getAccountLabel(Question question) {
        final String name = readAccountName(question);
        if (!TextUtils.isEmpty(name)) {
            final String domain = readAccountDomain(question);
            if (!TextUtils.isEmpty(domain)) {
                return name + "@" + domain;
            } else {
                return name;
            }
        }
        return null;
    }

    public static String getAccountToken(Question question) {
        String accountToken;
        try {
            accountToken = question.getAnswer().getToken();
        } catch (Exception e) {
            accountToken = null;
        }
        return accountToken;
    }

    public static Integer getAccountLevel(Question question) {
        Integer accountLevel;
        try {
            accountLevel = question.getAnswer().getLevel();
        } catch (Exception e) {
            accountLevel = null;
        }
        return accountLevel;
    }

    /**
     * Returns question.getType(), read from the Question itself rather than its answer.
     */
    public static String getAccountPhone(Question question) {
        String accountPhone;
        try {
            accountPhone = question.getType();
        } catch (Exception e) {
            accountPhone = null;
        }
        return accountPhone;
    }

    /**
     * Passes getIsFree() through, and a caught exception makes the result null, so callers must
     * null-check before unboxing.
     */
    public static Boolean isAccountVerified(Question question) {
        Boolean isAccountVerified;
        try {
            isAccountVerified = question.getIsFree();
        } catch (Exception e) {
            isAccountVerified = null;
        }
        return isAccountVerified;
    }

    public static String getAccountEmail(Question question) {
        String accountEmail;
        try {
            accountEmail = question.getFreeType();
        } catch (Exception e) {
            accountEmail = null;
        }
        return accountEmail;
    }

}
