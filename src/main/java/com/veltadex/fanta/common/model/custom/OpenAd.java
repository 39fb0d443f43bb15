/*
 * Mutable bean describing one launch-screen ad. It holds a display flag, an optional version, a
 * type string, an image, a title and a URL, followed by many independent optional target ids and
 * two mini program fields. Every field has a plain getter and setter. Nothing here ties the target
 * fields to the type, checks that any of them is set, or validates one field against another.
 */
package com.veltadex.fanta.common.model.custom;

/**
 * 开屏广告
 */
public class OpenAd {

    /**
     * A primitive boolean, so it reads false until it is set.
     */
    private boolean shouldDisplay;
    /**
     * A boxed Integer, so null means no version was given, which is distinct from 0; unboxing a
     * null value throws NullPointerException.
     */
    private Integer version;
    /**
     * A free-form string; nothing in this class limits which values it may hold.
     */
    private String type;
    private String image;
    private String adTitle;
    private String adUrl;
    private String questionId;
    private String albumId;
    private String talkId;
    /**
     * Some ids are Integer and others are String, so callers must handle each field's type
     * separately, and any of the Integer ids may be null.
     */
    private Integer responderId;
    private Integer tagId;
    private String tagName;
    private String recourseTagId;
    private String speechId;
    private String speechAlbumId;
    private String headlineId;
    private Integer topicId;
    private String columnId;
    private String courseId;
    private String classId;
    private Integer knowledgeTagsId;
    /**
     * The mini program user name and path are separate strings; nothing here requires them to be
     * set together.
     */
    private String miniProgramUserName;
    private String miniProgramPath;

    public boolean getShouldDisplay() {
        return shouldDisplay;
    }

    public void setShouldDisplay(boolean shouldDisplay) {
        this.shouldDisplay = shouldDisplay;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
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
}
