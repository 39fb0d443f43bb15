package com.veltadex.fanta.feature.column.model.event;

/**
 * A like toggle raised by an answer row. columnId carries the answer id and accountId the current liked state.
 */
public final class AssistantPermissionEvent {

    private final int identityHash;
    private final String columnId;
    private final boolean accountId;

    public AssistantPermissionEvent(int identityHash, String columnId, boolean accountId) {
        this.identityHash = identityHash;
        this.columnId = columnId;
        this.accountId = accountId;
    }

    public int getIdentityHash() {
        return identityHash;
    }

    public String getColumnId() {
        return columnId;
    }

    public boolean getAccountId() {
        return accountId;
    }
}
