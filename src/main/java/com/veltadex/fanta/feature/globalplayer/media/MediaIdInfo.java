package com.veltadex.fanta.feature.globalplayer.media;

/**
 * Mutable bag of ids and names grouped by content kind: headline, speech, column and course, plus
 * voiceId shared by all. Every field starts null and may stay null. MediaItem.buildDescription
 * reads only the group for its media type plus voiceId. For example, column_lesson_voice reads
 * columnId, columnLessonId and voiceId. Changing fields after a MediaItem is built leaves that
 * item's description unchanged.
 */
public final class MediaIdInfo {

    private String headlineId;
    private String headlineTitle;
    private String headlineAccountId;
    private String headlineAccountNickname;
    private String headlineAccountTitle;

    private String speechAlbumId;
    private String speechId;
    private String speechQuestionId;
    private String speechQuestionAnswerId;
    private String speechTitle;
    /**
     * The only numeric field. toString prints it without quotes, as speechRespondentId=42, while
     * string ids print quoted, as speechId='42'.
     */
    private Integer speechRespondentId;
    private String speechRespondentNickname;
    private String speechRespondentTitle;
    private String speechQuestionContent;

    private String columnId;
    private String columnArticleId;
    private String columnLessonId;
    private String columnName;
    private String columnAccountId;
    private String columnAccountNickname;
    private String columnAccountTitle;

    private String courseId;
    private String courseLectureId;
    private String courseName;
    private String courseAccountId;
    private String courseAccountNickname;
    private String courseAccountTitle;

    /**
     * Read by every case of MediaItem.buildDescription, including "other", so it is the one field
     * all media types rely on.
     */
    private String voiceId;

    public String getHeadlineId() {
        return headlineId;
    }

    public void setHeadlineId(String headlineId) {
        this.headlineId = headlineId;
    }

    public String getHeadlineTitle() {
        return headlineTitle;
    }

    public void setHeadlineTitle(String headlineTitle) {
        this.headlineTitle = headlineTitle;
    }

    public String getHeadlineAccountId() {
        return headlineAccountId;
    }

    public void setHeadlineAccountId(String headlineAccountId) {
        this.headlineAccountId = headlineAccountId;
    }

    public String getHeadlineAccountNickname() {
        return headlineAccountNickname;
    }

    public void setHeadlineAccountNickname(String headlineAccountNickname) {
        this.headlineAccountNickname = headlineAccountNickname;
    }

    public String getSpeechId() {
        return speechId;
    }

    public void setHeadlineAccountTitle(String headlineAccountTitle) {
        this.headlineAccountTitle = headlineAccountTitle;
    }

    public String getSpeechQuestionId() {
        return speechQuestionId;
    }

    public void setSpeechAlbumId(String speechAlbumId) {
        this.speechAlbumId = speechAlbumId;
    }

    public String getSpeechTitle() {
        return speechTitle;
    }

    public void setSpeechId(String speechId) {
        this.speechId = speechId;
    }

    public Integer getSpeechRespondentId() {
        return speechRespondentId;
    }

    public void setSpeechQuestionId(String speechQuestionId) {
        this.speechQuestionId = speechQuestionId;
    }

    public String getSpeechRespondentNickname() {
        return speechRespondentNickname;
    }

    public void setSpeechQuestionAnswerId(String speechQuestionAnswerId) {
        this.speechQuestionAnswerId = speechQuestionAnswerId;
    }

    public String getSpeechQuestionContent() {
        return speechQuestionContent;
    }

    public void setSpeechTitle(String speechTitle) {
        this.speechTitle = speechTitle;
    }

    public void setSpeechRespondentId(Integer speechRespondentId) {
        this.speechRespondentId = speechRespondentId;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setSpeechRespondentNickname(String speechRespondentNickname) {
        this.speechRespondentNickname = speechRespondentNickname;
    }

    public String getColumnArticleId() {
        return columnArticleId;
    }

    public void setSpeechRespondentTitle(String speechRespondentTitle) {
        this.speechRespondentTitle = speechRespondentTitle;
    }

    public String getColumnLessonId() {
        return columnLessonId;
    }

    public void setSpeechQuestionContent(String speechQuestionContent) {
        this.speechQuestionContent = speechQuestionContent;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getColumnAccountId() {
        return columnAccountId;
    }

    public void setColumnArticleId(String columnArticleId) {
        this.columnArticleId = columnArticleId;
    }

    public String getColumnAccountNickname() {
        return columnAccountNickname;
    }

    public void setColumnLessonId(String columnLessonId) {
        this.columnLessonId = columnLessonId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getCourseLectureId() {
        return courseLectureId;
    }

    public void setColumnAccountId(String columnAccountId) {
        this.columnAccountId = columnAccountId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setColumnAccountNickname(String columnAccountNickname) {
        this.columnAccountNickname = columnAccountNickname;
    }

    public String getCourseAccountId() {
        return courseAccountId;
    }

    public void setColumnAccountTitle(String columnAccountTitle) {
        this.columnAccountTitle = columnAccountTitle;
    }

    public String getCourseAccountNickname() {
        return courseAccountNickname;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public void setCourseLectureId(String courseLectureId) {
        this.courseLectureId = courseLectureId;
    }

    
    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCourseAccountId(String courseAccountId) {
        this.courseAccountId = courseAccountId;
    }

    public void setCourseAccountNickname(String courseAccountNickname) {
        this.courseAccountNickname = courseAccountNickname;
    }

    public void setCourseAccountTitle(String courseAccountTitle) {
        this.courseAccountTitle = courseAccountTitle;
    }

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }

    /**
     * Lists every field whether set or not. Unset string fields print as 'null' inside quotes, and
     * an unset respondent id prints as a bare null. Fields without getters are visible only
     * through this output.
     */
    @Override
    public String toString() {
        return "MediaIdInfo{"
                + "headlineId='" + headlineId + '\''
                + ", headlineTitle='" + headlineTitle + '\''
                + ", headlineAccountId='" + headlineAccountId + '\''
                + ", headlineAccountNickname='" + headlineAccountNickname + '\''
                + ", headlineAccountTitle='" + headlineAccountTitle + '\''
                + ", speechAlbumId='" + speechAlbumId + '\''
                + ", speechId='" + speechId + '\''
                + ", speechQuestionId='" + speechQuestionId + '\''
                + ", speechQuestionAnswerId='" + speechQuestionAnswerId + '\''
                + ", speechTitle='" + speechTitle + '\''
                + ", speechRespondentId=" + speechRespondentId
                + ", speechRespondentNickname='" + speechRespondentNickname + '\''
                + ", speechRespondentTitle='" + speechRespondentTitle + '\''
                + ", speechQuestionContent='" + speechQuestionContent + '\''
                + ", columnId='" + columnId + '\''
                + ", columnArticleId='" + columnArticleId + '\''
                + ", columnLessonId='" + columnLessonId + '\''
                + ", columnName='" + columnName + '\''
                + ", columnAccountId='" + columnAccountId + '\''
                + ", columnAccountNickname='" + columnAccountNickname + '\''
                + ", columnAccountTitle='" + columnAccountTitle + '\''
                + ", courseId='" + courseId + '\''
                + ", courseLectureId='" + courseLectureId + '\''
                + ", courseName='" + courseName + '\''
                + ", courseAccountId='" + courseAccountId + '\''
                + ", courseAccountNickname='" + courseAccountNickname + '\''
                + ", courseAccountTitle='" + courseAccountTitle + '\''
                + ", voiceId='" + voiceId + '\''
                + '}';
    }

}
