/*
 * Null-tolerant readers over a Listening. The URL and description come from its answer's voice and
 * content, and the author comes from its respondent's nickname.
 */
package com.veltadex.fanta.common.model.util;

import com.veltadex.api.model6.Listening;

/**
 * 从收听项中取语音的地址、描述和作者，缺少时返回 null
 */
public final class VoiceInfoUtils {

    private VoiceInfoUtils() {
    }

    public static String getVoiceUrl(Listening listening) {
        // listening is checked before its answer, so a null argument returns null instead of
        // throwing; a null voice on a present answer also comes back as null.
        if (listening == null || listening.getAnswer() == null) {
            return null;
        }
        return listening.getAnswer().getVoice();
    }

    public static String getVoiceDescription(Listening listening) {
        if (listening == null || listening.getAnswer() == null) {
            return null;
        }
        return listening.getAnswer().getContent();
    }

    public static String getVoiceAuthor(Listening listening) {
        // The author depends on the respondent rather than the answer, so it can be non-null while
        // the URL and description are null.
        if (listening == null || listening.getRespondent() == null) {
            return null;
        }
        return listening.getRespondent().getNickname();
    }
}
