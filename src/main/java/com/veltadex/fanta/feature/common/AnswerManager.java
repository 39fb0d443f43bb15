/*
 * Keeps one lazily created AnswerHelper for the whole app, built from GlobalState.appContext on
 * first request, which throws if that context is still null; getInstance and getPlayer return the
 * same helper, and stop only acts once it exists.
 */
package com.veltadex.fanta.feature.common;

import com.veltadex.fanta.common.model.context.GlobalState;
import com.veltadex.fanta.feature.common.answer.AnswerHelper;

public final class AnswerManager {

    private static AnswerHelper helper;

    public static AnswerHelper getHelper() {
        if (helper == null) {
            helper = new AnswerHelper(GlobalState.appContext);
        }
        return helper;
    }

    /**
     * 同 getHelper
     */
    public static AnswerHelper getInstance() {
        return getHelper();
    }

    /**
     * 同 getHelper
     */
    public static AnswerHelper getPlayer() {
        return getHelper();
    }

    public static void stop() {
        if (helper != null) {
            helper.stopPlayback();
        }
    }
}
