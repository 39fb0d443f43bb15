package com.veltadex.api.question.model;

import com.veltadex.api.model6.Question;

/**
 * A lesson with the question fields the voice bubble reads (type, free flags, answer).
 */
public class Lesson extends Question {
}
