/*
 * Mutable bean for an unsent question, made of an account id, the text content and a list of image
 * strings. The setter stores the list reference as given and the getter returns that same
 * reference, so changes made through either side are shared.
 */
package com.veltadex.fanta.common.model.custom;

import java.util.List;

/**
 * 提问草稿
 */
public class AskQuestionDraft {

    private String accountId;
    private String content;
    private List<String> imageList;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }
}
