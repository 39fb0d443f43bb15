/*
 * Static readers over a QuestionDetail, the same type LiveExtractor.getTitle reads. getId,
 * getType, getIsFree, getFreeType and getRespondentId are read directly, and the rest through
 * getAnswer(). Each call catches any exception, such as the NullPointerException from a null topic
 * or a null answer, and returns null. getTalkLabel joins the two private readers as name@domain.
 */
package com.veltadex.fanta.common.model.extract;

import android.text.TextUtils;

import com.veltadex.api.model6.QuestionDetail;

public final class TalkExtractor {

    /**
     * Returns topic.getId(), the same read as LiveExtractor.getTitle.
     */
    public static String getTalkTitle(QuestionDetail topic) {
        String nickName;
        try {
            nickName = topic.getId();
        } catch (Exception e) {
            nickName = null;
        }
        return nickName;
    }

    private static String readTalkName(QuestionDetail topic) {
        String topicName;
        try {
            topicName = topic.getAnswer().getName();
        } catch (Exception e) {
            topicName = null;
        }
        return topicName;
    }

    private static String readTalkDomain(QuestionDetail topic) {
        String topicDomain;
        try {
            topicDomain = topic.getAnswer().getDomain();
        } catch (Exception e) {
            topicDomain = null;
        }
        return topicDomain;
    }

    public static String getTalkLabel(QuestionDetail topic) {
        final String name = readTalkName(topic);
        if (!TextUtils.isEmpty(name)) {
            final String domain = readTalkDomain(topic);
            if (!TextUtils.isEmpty(domain)) {
                return name + "@" + domain;
            } else {
                return name;
            }
        }
        return null;
    }

    /**
     * Returns the answer's getToken().
     */
    public static String getTalkToken(QuestionDetail topic) {
        String topicToken;
        try {
            topicToken = topic.getAnswer().getToken();
        } catch (Exception e) {
            topicToken = null;
        }
        return topicToken;
    }

    /**
     * Returns the answer's getShortCode(), where the other extractors read getCode().
     */
    public static String getTalkCode(QuestionDetail topic) {
        String topicCode;
        try {
            topicCode = topic.getAnswer().getShortCode();
        } catch (Exception e) {
            topicCode = null;
        }
        return topicCode;
    }

    /**
     * Returns the answer's getLevel().
     */
    public static Integer getTalkLevel(QuestionDetail topic) {
        Integer topicLevel;
        try {
            topicLevel = topic.getAnswer().getLevel();
        } catch (Exception e) {
            topicLevel = null;
        }
        return topicLevel;
    }

    /**
     * Returns topic.getType(), not an answer field.
     */
    public static String getTalkSubtitle(QuestionDetail topic) {
        String topicSubtitle;
        try {
            topicSubtitle = topic.getType();
        } catch (Exception e) {
            topicSubtitle = null;
        }
        return topicSubtitle;
    }

    /**
     * Passes getIsFree() through and gives null on any caught exception, so check before unboxing.
     */
    public static Boolean isTalkPaid(QuestionDetail topic) {
        Boolean isTalkPaid;
        try {
            isTalkPaid = topic.getIsFree();
        } catch (Exception e) {
            isTalkPaid = null;
        }
        return isTalkPaid;
    }

    /**
     * Returns topic.getFreeType().
     */
    public static String getTalkNote(QuestionDetail topic) {
        String orderNote;
        try {
            orderNote = topic.getFreeType();
        } catch (Exception e) {
            orderNote = null;
        }
        return orderNote;
    }

    /**
     * Returns topic.getRespondentId(), or null if topic is null.
     */
    public static Integer getTalkAmount(QuestionDetail topic) {
        Integer orderAmount;
        try {
            orderAmount = topic.getRespondentId();
        } catch (Exception e) {
            orderAmount = null;
        }
        return orderAmount;
    }

}
