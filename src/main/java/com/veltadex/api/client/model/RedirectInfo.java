/*
 * Gson model of a redirect target read from JSON, with a type string and many optional id and URL
 * fields, each null when its key is absent.
 */
package com.veltadex.api.client.model;

import com.google.gson.annotations.SerializedName;

public class RedirectInfo {
  /**
   * The annotation, not the field name, fixes the JSON key, so a field can be renamed without
   * changing the wire format.
   */
  @SerializedName(value = "pagepath")
  private String pagepath;
  @SerializedName(value = "appid")
  private String appid;
  @SerializedName(value = "title")
  private String title;
  @SerializedName(value = "image")
  private String image;
  /**
   * No code here checks which fields are filled for a given type, so any getter may return null.
   */
  @SerializedName(value = "type")
  private String type;
  @SerializedName(value = "url")
  private String url;
  /**
   * topic_id, responder_id and tag_id are Integer while the other ids are String, so a caller
   * comparing ids must convert one side first.
   */
  @SerializedName(value = "topic_id")
  private Integer topicId;
  @SerializedName(value = "ad_title")
  private String adTitle;
  @SerializedName(value = "ad_url")
  private String adUrl;
  @SerializedName(value = "column_id")
  private String columnId;
  @SerializedName(value = "talk_id")
  private String talkId;
  @SerializedName(value = "course_id")
  private String courseId;
  @SerializedName(value = "headline_id")
  private String headlineId;
  @SerializedName(value = "question_id")
  private String questionId;
  /**
   * Integer getters return boxed values, and unboxing a missing responder_id into an int throws
   * NullPointerException.
   */
  @SerializedName(value = "responder_id")
  private Integer responderId;
  @SerializedName(value = "recourse_tag_id")
  private String recourseTagId;
  @SerializedName(value = "tag_id")
  private Integer tagId;
  @SerializedName(value = "album_id")
  private String albumId;
  @SerializedName(value = "speech_album_id")
  private String speechAlbumId;
  @SerializedName(value = "speech_id")
  private String speechId;


    /**
     * Getters only; Gson sets the values through reflection.
     */
    public String getAdTitle() {
        return adTitle;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAppid() {
        return appid;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getHeadlineId() {
        return headlineId;
    }

    public String getImage() {
        return image;
    }

    public String getPagepath() {
        return pagepath;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getRecourseTagId() {
        return recourseTagId;
    }

    public Integer getResponderId() {
        return responderId;
    }

    public String getSpeechAlbumId() {
        return speechAlbumId;
    }

    public String getSpeechId() {
        return speechId;
    }

    public Integer getTagId() {
        return tagId;
    }

    public String getTalkId() {
        return talkId;
    }

    public Integer getTopicId() {
        return topicId;
    }

    public String getType() {
        return type;
    }


}
