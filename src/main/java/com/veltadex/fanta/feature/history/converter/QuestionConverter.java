package com.veltadex.fanta.feature.history.converter;

import com.google.gson.Gson;
import com.veltadex.fanta.common.model.custom.ViewQuestion;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the loosely typed items of an answers list into ViewQuestions: items already of that type
 * are kept, others are read again through their JSON form. Null items are dropped.
 */
public final class QuestionConverter {

    private QuestionConverter() {
    }

    public static List<ViewQuestion> convert(List<Object> items) {
        List<ViewQuestion> questions = new ArrayList<>();
        if (items == null) {
            return questions;
        }
        Gson gson = new Gson();
        for (Object item : items) {
            if (item instanceof ViewQuestion) {
                questions.add((ViewQuestion) item);
            } else if (item != null) {
                ViewQuestion question = gson.fromJson(gson.toJsonTree(item), ViewQuestion.class);
                if (question != null) {
                    questions.add(question);
                }
            }
        }
        return questions;
    }
}
