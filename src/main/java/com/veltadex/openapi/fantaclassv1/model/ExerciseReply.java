package com.veltadex.openapi.fantaclassv1.model;

import com.veltadex.api.model.ExerciseComment;

/**
 * A homework reply: it carries every key of the ExerciseComment its row is drawn from (writer,
 * date, likes, replies), so re-mapping it into an ExerciseComment keeps what the backend sent.
 */
public class ExerciseReply extends ExerciseComment {
}
