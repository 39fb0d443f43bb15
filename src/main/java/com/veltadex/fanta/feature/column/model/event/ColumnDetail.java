/*
 * Immutable snapshot of a column post or comment: its subject and content strings, author and
 * owner accounts, the author's presenter and guest flags, a role, an avatar, a count, a note and
 * an extra string. Account objects are stored as given and turned into UserAccount only when read,
 * through GsonUtils. The short constructor fills the member fields with neutral defaults.
 */
package com.veltadex.fanta.feature.column.model.event;

import com.veltadex.api.model2.Account;
import com.veltadex.api.network.model.UserAccount;
import com.veltadex.fanta.common.util.GsonUtils;

public final class ColumnDetail {

    private final String subject;

    private final String content;

    private final Account author;

    private final boolean presenter;

    private final boolean guest;

    private final String role;

    private final String avatar;

    private final int count;

    private final Account owner;

    private final String note;

    private final String extra;

    public ColumnDetail(
            String subject, String content, Account author,
            boolean presenter, boolean guest,
            String role, String avatar, int count,
            Account owner, String note, String extra) {
        this.subject = subject;
        this.content = content;
        this.author = author;
        this.presenter = presenter;
        this.guest = guest;
        this.role = role;
        this.avatar = avatar;
        this.count = count;
        this.owner = owner;
        this.note = note;
        this.extra = extra;
    }

    /**
     * Short form for events without member data: presenter and guest become false, count becomes
     * 0, and role and note become empty strings rather than null, so callers can read them without
     * null checks.
     */
    public ColumnDetail(
            String subject, String content, Account author,
            String avatar, Account owner, String extra) {
        this.subject = subject;
        this.content = content;
        this.author = author;
        this.presenter = false;
        this.guest = false;
        this.role = "";
        this.avatar = avatar;
        this.count = 0;
        this.owner = owner;
        this.note = "";
        this.extra = extra;
    }

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    /**
     * Converts the stored Account to a UserAccount with GsonUtils.fromJson on every call; the
     * result is not cached.
     */
    public UserAccount getAuthor() {
        return GsonUtils.fromJson(author, UserAccount.class);
    }

    public boolean isPresenter() {
        return presenter;
    }

    public boolean isGuest() {
        return guest;
    }

    public String getRole() {
        return role;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getCount() {
        return count;
    }

    /**
     * Same conversion as getAuthor, applied to the owner account.
     */
    public UserAccount getOwner() {
        return GsonUtils.fromJson(owner, UserAccount.class);
    }

    public String getNote() {
        return note;
    }

    public String getExtra() {
        return extra;
    }

    // A new comment from a comment creator: subject is the target (article, post or lesson) id and
    // content the id of the comment replied to.

    public String getArticleId() {
        return subject;
    }

    /**
     * Reads subject, like getArticleId; the two names serve different target kinds.
     */
    public String getPostDetailId() {
        return subject;
    }

    public String getCommentId() {
        return content;
    }

    public String getReplyId() {
        return content;
    }
}
