/*
 * Builds an identity string for a non-null Voice: "id@dateCreated" when both are present (id a1
 * and date x9 give a1@x9), the bare id when the date is empty, and null without an id.
 */
package com.veltadex.fanta.feature.recourse.data.util;

import android.text.TextUtils;

import com.veltadex.api.model3.Voice;

public final class ReplyFormatter {

  public static String formatIdentity(Voice voice) {
    String id = voice.getId();
    if (!TextUtils.isEmpty(id)) {
      String dateCreated = voice.getDateCreated();
      if (!TextUtils.isEmpty(dateCreated)) {
        return id + '@' + dateCreated;
      } else {
        return id;
      }
    }
    return null;
  }

}
