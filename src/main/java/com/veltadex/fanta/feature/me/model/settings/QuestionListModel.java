/*
 * List of questions that can report its size and update one question's status in place by id.
 */
package com.veltadex.fanta.feature.me.model.settings;

import com.veltadex.fanta.common.model.custom.ViewQuestion;
import com.veltadex.fanta.common.model.paging.DataList;

import java.util.List;

public class QuestionListModel extends DataList<ViewQuestion> {

    public QuestionListModel() {
        super();
    }


    public int count() {
        List<ViewQuestion> list = this.getItems();
        return list.size();

    }

    /**
     * Sets the status on the first item whose id equals questionId and returns that item's
     * position. A null questionId, or no match, returns 0, the same value as a match at position
     * 0.
     */
    public int updateStatus(String questionId, String status) {
        if (questionId == null) {
            return 0;
        }

        String id;

        for (int i = 0; i < this.count(); i++) {
            ViewQuestion viewQuestion = this.getItems().get(i);
            id = viewQuestion.getId();

            if (questionId.equals(id)) {
                viewQuestion.setStatus(status);
                return i;
            }
        }

        return 0;

    }


}
