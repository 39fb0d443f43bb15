/*
 * Holds the question list for the ordered page and applies updates to it. setItems and appendItems
 * each install a new ArrayList, so a list returned earlier by getItems is not changed by them.
 * updateItem and markPurchased, by contrast, mutate the QuestionInfo objects currently held, and
 * clear empties the held list itself.
 */
package com.veltadex.fanta.feature.ordered.module.helper;

import android.text.TextUtils;

import com.veltadex.api.model6.QuestionDetail;
import com.veltadex.api.model6.QuestionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 问题列表的存储与更新
 */
public final class OrderedItemStore {

    /**
     * Starts as the immutable empty list. The setters never leave it null.
     */
    private List<QuestionInfo> items = Collections.emptyList();

    /**
     * Copies the input, so later changes to the caller's list do not reach the store; a null input
     * becomes an empty list.
     */
    public void setItems(List<QuestionInfo> items) {
        List<QuestionInfo> list = new ArrayList<>();
        if (null != items) {
            list.addAll(items);
        }
        this.items = list;
    }

    /**
     * Builds a fresh list of old items followed by new ones. Duplicates are kept, and a null input
     * appends nothing.
     */
    public void appendItems(List<QuestionInfo> items) {
        final List<QuestionInfo> list =
                new ArrayList<>(getItems());
        if (null != items) {
            list.addAll(items);
        }

        this.items = list;
    }

    public List<QuestionInfo> getItems() {
        return items;
    }

    public boolean updateItem(QuestionDetail detail) {
        return updateMatchingItem(items, detail);
    }

    /**
     * 找到 questionDetail id 匹配的 questionInfo 并更新
     */
    private boolean updateMatchingItem(final List<QuestionInfo> items,
                                       final QuestionDetail detail) {
        boolean update = false;
        // Null items and items without an id are skipped, and only the first item with a matching
        // id is updated, after which the loop stops.
        for (final QuestionInfo item : items) {
            if (null == item || null == item.getId()) {
                continue;
            }
            if (item.getId().equals(detail.getId())) {
                update = true;
                item.setType(detail.getType());
                item.setIsFree(detail.getIsFree());
                item.setFreeType(detail.getFreeType());
                item.setAnswer(detail.getAnswer());
                item.setRemainingSeconds(detail.getRemainingSeconds());
                item.setListeningsCount(detail.getListeningsCount());
                break;
            }
        }
        return update;
    }

    public boolean markPurchased(String questionId) {
        boolean markSuccess = false;
        if (!TextUtils.isEmpty(questionId)) {
            markSuccess = markPurchasedById(items, questionId);
        }
        return markSuccess;
    }

    private boolean markPurchasedById(List<QuestionInfo> items, String questionId) {
        boolean markSuccess = false;
        // Stops at the first item whose id equals questionId.
        for (int i = 0; i < items.size(); i++) {
            final QuestionInfo item = items.get(i);
            if (questionId.equals(item.getId())) {
                markSuccess = true;
                incrementPurchaseCount(item);
                break;
            }
        }
        return markSuccess;
    }

    /**
     * 为成功购买的问答项收听数+1
     */
    private void incrementPurchaseCount(QuestionInfo questionInfo) {
        // Marks the answer free and adds one listen: a count of 5 becomes 6, and a null count
        // becomes 1. An item without an answer is left unchanged, yet markPurchased still returns
        // true.
        if (null != questionInfo.getAnswer()) {
            questionInfo.getAnswer().setIsFree(true);

            final Integer count = questionInfo.getAnswer().getListeningsCount();
            final Integer countPlusPlus =
                    count != null ? count + 1 : 1;
            questionInfo.getAnswer().setListeningsCount(countPlusPlus);
        }
    }

    /**
     * Empties the current list in place and then drops it. Afterwards getItems returns the
     * immutable empty list until setItems is called, and a second call does nothing.
     */
    public void clear() {
        List<QuestionInfo> items = this.items;
        if (null != items) {
            items.clear();
            this.items = Collections.emptyList();
        }
    }
}
