package com.veltadex.fanta.feature.column.model.event;

/**
 * A voice answer was recorded: the target it answers, the recorded voice (a file path or an
 * uploaded key) and its length in seconds.
 */
public class VoiceAnswerEvent {

    private final String targetId;
    private final String voiceKey;
    private final int duration;

    public VoiceAnswerEvent(String targetId, String voiceKey, int duration) {
        this.targetId = targetId;
        this.voiceKey = voiceKey;
        this.duration = duration;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getVoiceKey() {
        return voiceKey;
    }

    public String getFilePath() {
        return voiceKey;
    }

    public int getDuration() {
        return duration;
    }

    public int getVoiceDuration() {
        return duration;
    }
}
