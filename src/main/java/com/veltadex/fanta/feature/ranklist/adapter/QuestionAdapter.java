/*
 * Fills a RankTextAdapter of Object with either limited-free questions or question rank items. The
 * set methods replace the list and the add methods append to it.
 */
package com.veltadex.fanta.feature.ranklist.adapter;

import com.veltadex.api.ranking.model.LimitedFreeQuestion;
import com.veltadex.api.ranking.model.QuestionRankItem;

import java.util.List;

/**
 * Question rank rows: either the limited-free questions or the question rank list.
 */
public class QuestionAdapter extends RankTextAdapter<Object> {

    public void setLimitedFreeQuestions(List<LimitedFreeQuestion> questions) {
        replace(questions);
    }

    public void addLimitedFreeQuestions(List<LimitedFreeQuestion> questions) {
        append(questions);
    }

    public void setQuestionRankItems(List<QuestionRankItem> questions) {
        replace(questions);
    }

    public void addQuestionRankItems(List<QuestionRankItem> questions) {
        append(questions);
    }

    @Override
    String textOf(Object item) {
        if (item instanceof LimitedFreeQuestion) {
            return ((LimitedFreeQuestion) item).getTitle();
        }
        // Each row's title is chosen by the item's runtime type; an item of any other type gives
        // null text.
        return item instanceof QuestionRankItem ? ((QuestionRankItem) item).getTitle() : null;
    }
}
