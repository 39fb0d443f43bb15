// Stand-in for the JPush push SDK's cn.jpush.android.api.JPushMessage (a tag or alias result).
package cn.jpush.android.api;

import java.util.Set;

public class JPushMessage {

    private final int errorCode;
    private final int sequence;
    private final Set<String> tags;
    private final String alias;

    public JPushMessage(int errorCode, int sequence, Set<String> tags, String alias) {
        this.errorCode = errorCode;
        this.sequence = sequence;
        this.tags = tags;
        this.alias = alias;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getSequence() {
        return sequence;
    }

    public Set<String> getTags() {
        return tags;
    }

    public String getAlias() {
        return alias;
    }
}
