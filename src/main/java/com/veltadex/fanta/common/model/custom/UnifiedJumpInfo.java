/*
 * Gson model of a jump target: a type string plus optional id, URL, ad and mini-program fields.
 * Each field has plain getters and setters that neither validate it nor link it to any other
 * field. JSON keys mix camelCase and snake_case, so every field depends on its annotation or, for
 * analysisFrom, on its own name. Absent keys leave fields null, including the boxed Integer ids.
 * The nested Type and AnalysisFrom interfaces hold only string constants.
 */
package com.veltadex.fanta.common.model.custom;

import com.google.gson.annotations.SerializedName;

public final class UnifiedJumpInfo {
    /**
     * Plain string with no enum check, so an unknown value such as foo parses without error and
     * getType returns it unchanged.
     */
    @SerializedName("type")
    private String type;

    @SerializedName("image")
    private String image;

    @SerializedName("url")
    private String url;

    /**
     * adTitle and adUrl are separate from url and image; nothing here copies one into another.
     */
    @SerializedName("adTitle")
    private String adTitle;

    @SerializedName("adUrl")
    private String adUrl;

    @SerializedName("questionId")
    private String questionId;

    @SerializedName("albumId")
    private String albumId;

    @SerializedName("talkId")
    private String talkId;

    /**
     * Boxed Integer, like tagId, topicId and knowledgeTagsId, so these four ids read null when
     * absent; every other id field is a String.
     */
    @SerializedName("responderId")
    private Integer responderId;

    @SerializedName("tagId")
    private Integer tagId;

    @SerializedName("tagName")
    private String tagName;

    /**
     * A String, unlike tagId, which is an Integer, so the two tag ids cannot be compared without
     * converting one of them.
     */
    @SerializedName("recourseTagId")
    private String recourseTagId;

    @SerializedName("speechId")
    private String speechId;

    @SerializedName("speechAlbumId")
    private String speechAlbumId;

    @SerializedName("headlineId")
    private String headlineId;

    @SerializedName("topicId")
    private Integer topicId;

    @SerializedName("columnId")
    private String columnId;

    /**
     * From here on the keys switch to snake_case (course_id, class_id, knowledge_tags_id), and
     * miniprogram_userName mixes both styles.
     */
    @SerializedName("course_id")
    private String courseId;

    @SerializedName("class_id")
    private String classId;

    @SerializedName("knowledge_tags_id")
    private Integer knowledgeTagsId;

    @SerializedName("miniprogram_userName")
    private String miniProgramUserName;

    @SerializedName("miniprogram_path")
    private String miniProgramPath;

    private String analysisFrom;

    public String getAnalysisFrom() {
        return analysisFrom;
    }

    public void setAnalysisFrom(String analysisFrom) {
        this.analysisFrom = analysisFrom;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getTalkId() {
        return talkId;
    }

    public void setTalkId(String talkId) {
        this.talkId = talkId;
    }

    public Integer getResponderId() {
        return responderId;
    }

    public void setResponderId(Integer responderId) {
        this.responderId = responderId;
    }

    public Integer getTagId() {
        return tagId;
    }

    public void setTagId(Integer tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getRecourseTagId() {
        return recourseTagId;
    }

    public void setRecourseTagId(String recourseTagId) {
        this.recourseTagId = recourseTagId;
    }

    public String getSpeechId() {
        return speechId;
    }

    public void setSpeechId(String speechId) {
        this.speechId = speechId;
    }

    public String getSpeechAlbumId() {
        return speechAlbumId;
    }

    public void setSpeechAlbumId(String speechAlbumId) {
        this.speechAlbumId = speechAlbumId;
    }

    public String getHeadlineId() {
        return headlineId;
    }

    public void setHeadlineId(String headlineId) {
        this.headlineId = headlineId;
    }

    public Integer getTopicId() {
        return topicId;
    }

    public void setTopicId(Integer topicId) {
        this.topicId = topicId;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public Integer getKnowledgeTagsId() {
        return knowledgeTagsId;
    }

    public void setKnowledgeTagsId(Integer knowledgeTagsId) {
        this.knowledgeTagsId = knowledgeTagsId;
    }

    public String getMiniProgramUserName() {
        return miniProgramUserName;
    }

    public void setMiniProgramUserName(String miniProgramUserName) {
        this.miniProgramUserName = miniProgramUserName;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }

    /**
     * Each constant is a distinct exact string, and a match needs the same spelling and case; for
     * example RECOURSE_HOMEPAGE is recourse_home_page, with an underscore the constant name does
     * not have.
     */
    public interface Type {
        /**
         * 类型
         */
        String ALL_TOPIC_LIST = "all_topic_list";
        String AD = "ad";
        String COMMON = "common";
        String IMAGE = "image";
        String QUESTION = "question";
        String URL = "url";
        String QUESTION_ALBUM = "question_album";
        String TAG = "tag";
        String RESPONDER = "responder";
        String TALK = "talk";
        String RECOURSE_HOMEPAGE = "recourse_home_page";
        String RECOURSE_TAG = "recourse_tag";
        String SPEECH_LIST = "speech_list";
        String SPEECH_ALBUM = "speech_album";
        String SPEECH_DETAIL = "speech_detail";
        String HEADLINE_LIST = "headline_list";
        String HEADLINE_DETAIL = "headline_detail";
        String TOPIC_DETAIL = "topic_detail";
        String SUBSCRIBE_COLUMN = "subscribe_column";
        String COURSERA_COURSE = "coursera_course";

        /* 课程 */
        String COURSE_DETAIL = "course_detail";
        String GOAL_LIST = "goal_list";
        String CLASS_DETAIL = "class_detail";
        String CLASS_COLUMN = "class_column";
        String COLUMN_DETAIL = "column_detail";
        String KNOWLEDGE_TAGS = "knowledge_tags";
        /**
         * LAUNCH_MINI_PROGRAM is miniprogram and WX_MINI_PROGRAM is wx_miniprogram: two separate
         * values, so a test for one does not match the other.
         */
        String LAUNCH_MINI_PROGRAM ="miniprogram";
        String WX_MINI_PROGRAM = "wx_miniprogram";
    }

    /**
     * OPEN_AD holds a Chinese text label while BANNER holds a lowercase English word, so a
     * comparison against OPEN_AD needs that exact Chinese text.
     */
    public interface AnalysisFrom {
        String OPEN_AD = "开屏广告";
        String BANNER = "banner";
    }
}
