/*
 * Static readers that reach through an Activity2 to its Question, and for most values on to
 * getAnswer(), returning null when any link is null or any getter throws. getOrderLabel joins the
 * two private readers into name@domain. The steps match CourseExtractor one for one, with
 * Activity2 in place of TimelineItem, and both use the model5 Question. Nothing is cached, so each
 * call walks the chain afresh.
 */
package com.veltadex.fanta.common.model.extract;

import android.text.TextUtils;

import com.veltadex.api.model5.Activity2;
import com.veltadex.api.model5.Question;

public final class OrderExtractor {

    /**
     * Returns the nested Question, or null if order is null or getQuestion throws.
     */
    public static Question getOrderDetail(Activity2 order) {
        Question question;
        try {
            question = order.getQuestion();
        } catch (Exception e) {
            question = null;
        }
        return question;
    }

    public static String getOrderTitle(Activity2 order) {
        String orderTitle;
        try {
            orderTitle = order.getQuestion().getId();
        } catch (Exception e) {
            orderTitle = null;
        }
        return orderTitle;
    }

    private static String readOrderName(Activity2 order) {
        String orderName;
        try {
            orderName = order.getQuestion().getAnswer().getName();
        } catch (Exception e) {
            orderName = null;
        }
        return orderName;
    }

    private static String readOrderDomain(Activity2 order) {
        String orderDomain;
        try {
            orderDomain = order.getQuestion().getAnswer().getDomain();
        } catch (Exception e) {
            orderDomain = null;
        }
        return orderDomain;
    }

    public static String getOrderLabel(Activity2 order) {
        final String name = readOrderName(order);
        if (!TextUtils.isEmpty(name)) {
            final String domain = readOrderDomain(order);
            if (!TextUtils.isEmpty(domain)) {
                return name + "@" + domain;
            } else {
                return name;
            }
        }
        return null;
    }

    /**
     * Reads getCode() from the Question's answer.
     */
    public static String getOrderCode(Activity2 order) {
        String orderCode;
        try {
            orderCode = order.getQuestion().getAnswer().getCode();
        } catch (Exception e) {
            orderCode = null;
        }
        return orderCode;
    }

    public static Integer getOrderLevel(Activity2 order) {
        Integer orderLevel;
        try {
            orderLevel = order.getQuestion().getAnswer().getLevel();
        } catch (Exception e) {
            orderLevel = null;
        }
        return orderLevel;
    }

    /**
     * Reads getType() from the Question itself rather than its answer.
     */
    public static String getOrderStatus(Activity2 order) {
        String orderStatus;
        try {
            orderStatus = order.getQuestion().getType();
        } catch (Exception e) {
            orderStatus = null;
        }
        return orderStatus;
    }

    /**
     * Returns the Question's isFree() result, and also null when the chain breaks, so callers must
     * handle three states.
     */
    public static Boolean isOrderPaid(Activity2 order) {
        Boolean isOrderPaid;
        try {
            isOrderPaid = order.getQuestion().isFree();
        } catch (Exception e) {
            isOrderPaid = null;
        }
        return isOrderPaid;
    }

    /**
     * Reads getFreeType() from the Question.
     */
    public static String getOrderNote(Activity2 order) {
        String orderNote;
        try {
            orderNote = order.getQuestion().getFreeType();
        } catch (Exception e) {
            orderNote = null;
        }
        return orderNote;
    }

    /**
     * Returns getRespondentId() of the Question.
     */
    public static Integer getOrderAmount(Activity2 order) {
        Integer orderAmount;
        try {
            orderAmount = order.getQuestion().getRespondentId();
        } catch (Exception e) {
            orderAmount = null;
        }
        return orderAmount;
    }

}
