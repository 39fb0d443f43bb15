package com.veltadex.mentor.fantav2.model;

/**
 * Body is empty; instances hold no fields and no state.
 */
public class QuestionRefuseReason {
}
