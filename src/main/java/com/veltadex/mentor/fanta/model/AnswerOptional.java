package com.veltadex.mentor.fanta.model;

/**
 * Response model; the callers read none of its fields.
 */
public class AnswerOptional {
}
