/*
 * Holds the ids and display strings of one piece of media in four groups (headline, speech, column
 * and course), plus a voice id that every kind shares; every field is mutable and null until set.
 * Callers fill it through the plain setters or through the alias setters further down, several of
 * which write a field under another name, so the later call wins and either getter reads it back.
 * getParentId and getAccountName return the first non-null field in a fixed group order, so which
 * groups a caller fills decides their answer. MediaItem reads the id getters once, when it builds
 * its description text.
 */
package com.veltadex.fanta.feature.globalplayer.media;

public final class MediaIdInfo {

    /**
     * Headline group. Nothing ties one group to another, so an instance may carry several groups
     * at once, and the fallback getters below settle which one is reported.
     */
    private String headlineId;
    private String headlineTitle;
    private String headlineAccountId;
    private String headlineAccountNickname;
    private String headlineAccountTitle;

    /**
     * Speech group. speechAlbumId is stored as text although its setter takes an Integer, and
     * speechRespondentId is the one Integer field, which is why toString prints it without quotes.
     */
    private String speechAlbumId;
    private String speechId;
    private String speechQuestionId;
    private String speechQuestionAnswerId;
    private String speechTitle;
    private Integer speechRespondentId;
    private String speechRespondentNickname;
    private String speechRespondentTitle;
    private String speechQuestionContent;

    /**
     * Column group. columnId is the first choice of getParentId, and columnAccountNickname is the
     * second choice of getAccountName.
     */
    private String columnId;
    private String columnArticleId;
    private String columnLessonId;
    private String columnName;
    private String columnAccountId;
    private String columnAccountNickname;
    private String columnAccountTitle;

    /**
     * Course group. It is consulted only after the column group, in both getParentId and
     * getAccountName.
     */
    private String courseId;
    private String courseLectureId;
    private String courseName;
    private String courseAccountId;
    private String courseAccountNickname;
    private String courseAccountTitle;

    /**
     * Shared by every kind: setVoiceId and setMediaId both write it, and getVoiceId, getId and
     * getAnswerUrl all return it.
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

    /**
     * Converts on the way in, so getAlbumId returns a String: 42 is stored as "42", while null
     * stays null instead of turning into the text "null".
     */
    public void setSpeechAlbumId(Integer speechAlbumId) {
        this.speechAlbumId = speechAlbumId == null ? null : String.valueOf(speechAlbumId);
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

    @Override
    public String toString() {
        // Null fields come out as the word null inside quotes, for example headlineId='null'.
        // speechAlbumTitle, speechAlbumCover and duration, declared further down, are not part of
        // the text.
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

    // Setters under the names the item factories use. The author groups write the account
    // fields of their kind; the media id is the voice id.

    public void setMediaId(String mediaId) {
        // Writes the same field as setVoiceId, so whichever of the two is called last decides the
        // id.
        this.voiceId = mediaId;
    }

    public String getId() {
        return voiceId;
    }

    public void setHeadlineAuthorId(String headlineAuthorId) {
        // These three alias setters write the headline account fields, and the column and course
        // author setters below do the same for their groups. A name set here is what
        // getAccountName falls back to last.
        this.headlineAccountId = headlineAuthorId;
    }

    public void setHeadlineAuthorName(String headlineAuthorName) {
        this.headlineAccountNickname = headlineAuthorName;
    }

    public void setHeadlineAuthorAvatar(String headlineAuthorAvatar) {
        this.headlineAccountTitle = headlineAuthorAvatar;
    }

    public void setColumnAuthorId(String columnAuthorId) {
        this.columnAccountId = columnAuthorId;
    }

    public void setColumnAuthorName(String columnAuthorName) {
        this.columnAccountNickname = columnAuthorName;
    }

    public void setColumnAuthorAvatar(String columnAuthorAvatar) {
        this.columnAccountTitle = columnAuthorAvatar;
    }

    public void setCourseAuthorId(String courseAuthorId) {
        this.courseAccountId = courseAuthorId;
    }

    public void setCourseAuthorName(String courseAuthorName) {
        this.courseAccountNickname = courseAuthorName;
    }

    public void setCourseAuthorAvatar(String courseAuthorAvatar) {
        this.courseAccountTitle = courseAuthorAvatar;
    }

    /**
     * Set only through their own setters and read only by getContentTitle and getContentCover; no
     * other getter exposes them.
     */
    private String speechAlbumTitle;
    private String speechAlbumCover;

    public void setSpeakerId(String speakerId) {
        this.speechRespondentNickname = speakerId;
    }

    public void setSpeechQuestionTitle(String speechQuestionTitle) {
        // Shares speechQuestionContent with setSpeechQuestionContent, and setSpeechSourceId below
        // shares speechQuestionAnswerId with setSpeechQuestionAnswerId; in each pair the later
        // call wins.
        this.speechQuestionContent = speechQuestionTitle;
    }

    public void setSpeechAlbumTitle(String speechAlbumTitle) {
        this.speechAlbumTitle = speechAlbumTitle;
    }

    public void setSpeechAlbumCover(String speechAlbumCover) {
        this.speechAlbumCover = speechAlbumCover;
    }

    public void setSpeechSourceId(String speechSourceId) {
        this.speechQuestionAnswerId = speechSourceId;
    }

    public String getSpeechGroupId() {
        // Alias of getSpeechId.
        return speechId;
    }

    public String getSpeechItemId() {
        // Alias of getSpeechQuestionId, as is getContentId.
        return speechQuestionId;
    }

    public String getAlbumId() {
        // Returns the text form made by setSpeechAlbumId, or null.
        return speechAlbumId;
    }

    public String getArticleId() {
        // getArticleId, getLessonId and getLectureId return the column article, column lesson and
        // course lecture ids unchanged.
        return columnArticleId;
    }

    public String getLessonId() {
        return columnLessonId;
    }

    public String getLectureId() {
        return courseLectureId;
    }

    /** The column (or course, or speech) the item belongs to. */
    public String getParentId() {
        // Takes the first non-null of columnId, courseId and speechId; an empty string counts as
        // set. For example, columnId null, courseId "c7" and speechId "s2" gives "c7", and all
        // three null gives null.
        if (columnId != null) {
            return columnId;
        }
        return courseId != null ? courseId : speechId;
    }

    /** A speech answer is known by its media (voice) id, which is also its download key. */
    public String getAnswerUrl() {
        return voiceId;
    }

    /**
     * Falls back from the speech respondent to the column, then the course, and finally the
     * headline nickname. With speechRespondentNickname "A" and columnAccountNickname "B" it
     * answers "A"; with the first three null it returns headlineAccountNickname, which may itself
     * be null.
     */
    public String getAccountName() {
        if (speechRespondentNickname != null) {
            return speechRespondentNickname;
        }
        if (columnAccountNickname != null) {
            return columnAccountNickname;
        }
        return courseAccountNickname != null ? courseAccountNickname : headlineAccountNickname;
    }

    // The shared-content view of a speech answer: its speech, title, album cover and speaker.

    public String getContentId() {
        // Returns speechQuestionId, while getContentUrl below returns speechId, the same value as
        // getSpeechId.
        return speechQuestionId;
    }

    public String getContentUrl() {
        return speechId;
    }

    public String getContentTitle() {
        // The album title wins when set. Album title null and speechTitle "Intro" gives "Intro";
        // both set gives the album title.
        return speechAlbumTitle != null ? speechAlbumTitle : speechTitle;
    }

    public String getContentCover() {
        return speechAlbumCover;
    }

    public String getAuthorName() {
        // Delegates, so it always agrees with getAccountName's fallback order.
        return getAccountName();
    }

    /**
     * Null until setDuration runs; the class assigns it no unit.
     */
    private Integer duration;

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

}
