package com.veltadex.openapi.fantaclassv1.model;

import com.veltadex.api.model.Topic;

/**
 * A lesson comment: it carries every key of the Topic its row is drawn from (writer, date, likes,
 * replies), so re-mapping it into a Topic keeps what the backend sent.
 */
public class LessonComment extends Topic {
}
