/*
 * Holds the context of one page view: where the user came from, the page's scene and view scene,
 * and the scene, owner and content items shown. It reports that context once through
 * SensorsTracker.trackViewScreen. Each setter and clear for the scene, owner or content fields
 * ends in sendIfReady, which sends once all six item id/name fields are non-null and then sets the
 * sent flag; trackPageView fills the still-null ones with "" to force that. reset and the setSent
 * aliases reopen the flag so the next ready call sends again. Most public methods after the
 * getters only forward to one of these setters, clears or senders.
 */
package com.veltadex.fanta.feature.analytics.context;

import android.support.annotation.NonNull;

import com.veltadex.fanta.feature.request.UserInfoHelper;
import com.veltadex.third.sensorsanalytics.SensorsTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * 1. 这里只有ReferrerTracker 的 from 和 from_order
 * 2. sceneId 和 sceneName
 * 3. owner
 * 4. content
 * 几部分组成，用于支持一个view_screen事件。
 * 注意，这里不再对参数的合法性进行判定。调用时，使用方负责
 */
public final class ReferrerTracker {

    /**
     * 一般是从某页面跳过来时, 将from和from_order填写.
     */
    private String from = "";
    /**
     * Stored as text, one higher than the index handed to setFromDetails, or "" when none was
     * given.
     */
    private String fromOrder = "";
    private String fromCategory = "";

    /**
     * 分类：如 小讲、主要为当前页面的操作
     */
    private String scene;

    /**
     * 页面名称：如 付费Dialog、启动页等。
     */
    private String viewScene;

    /**
     * These six fields start null and stay null until set; null is what holds back sendIfReady,
     * and every setter and clear stores "" in place of null.
     */
    private String sceneId;
    private String sceneName;

    private String ownerId;
    private String ownerName;

    private String contentId;
    private String content;

    /**
     * 父分类: 不是针对类级别的入口的话，这里无用。
     */
    private String fromParentCategory = "";

    /**
     * True once the event has gone out or a caller has set it; while true, sendIfReady returns
     * without sending.
     */
    private boolean sent = false;

    public ReferrerTracker() {
    }

    public void setFrom(String from, Integer fromOrder, String fromCategory) {
        // Passes null for the parent category, so any earlier fromParentCategory is overwritten
        // with "".
        setFromDetails(from, fromOrder, null, fromCategory);
    }

    /**
     * None of the from fields calls sendIfReady, so they must be set before the setter that
     * completes the item fields, or the event goes out with the earlier from values.
     */
    public void setFromDetails(String from, Integer fromOrder, String fromParentCategory, String fromCategory) {
        this.from = from == null ? "" : from;
        // The order is shifted by one when stored: index 0 becomes "1", 4 becomes "5";
        // Integer.MAX_VALUE wraps to Integer.MIN_VALUE before the conversion.
        this.fromOrder = fromOrder == null ? "" : String.valueOf(fromOrder + 1);
        this.fromParentCategory = fromParentCategory == null ? "" : fromParentCategory;
        this.fromCategory = fromCategory == null ? "" : fromCategory;
    }

    /**
     * Like setPageInfo, this only stores the values; set the page before the item setters, because
     * any of those may send the event at once.
     */
    public void setScene(@NonNull String scene, @NonNull String viewScene) {
        this.scene = scene;
        this.viewScene = viewScene;
    }

    /**
     * 页面的分类和名称，同 setScene
     */
    public void setPageInfo(String scene, String viewScene) {
        this.scene = scene;
        this.viewScene = viewScene;
    }

    public void setPage(String scene, String viewScene) {
        setPageInfo(scene, viewScene);
    }

    /**
     * 发送页面浏览事件：没有设置的 scene、owner、content 按空值发送
     */
    public void trackPageView() {
        // Each still-null item field becomes "", so sendIfReady finds all six set; fields set
        // earlier keep their values, and nothing is sent if sent is already true.
        if (sceneId == null) sceneId = "";
        if (sceneName == null) sceneName = "";
        if (ownerId == null) ownerId = "";
        if (ownerName == null) ownerName = "";
        if (contentId == null) contentId = "";
        if (content == null) content = "";
        sendIfReady();
    }

    /**
     * Setting true holds back every later send; setting false lets the next setter, clear or
     * trackPageView send again with the fields as they then stand.
     */
    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public void setSceneIdAndName(String sceneId, String sceneName) {
        // Null becomes "", so this call alone marks the scene part as set.
        this.sceneId = sceneId == null ? "" : sceneId;
        this.sceneName = sceneName == null ? "" : sceneName;

        sendIfReady();
    }

    //清除item的场景信息（即sceneId和sceneName）
    public void clearScene(){
        // Clearing stores "" rather than null, so a cleared part still counts as set and this call
        // can itself send the event.
        sceneId = "";
        sceneName = "";

        sendIfReady();
    }

    /**
     * @param ownerId String
     * @param ownerName String
     */
    public void setOwner(String ownerId, String ownerName) {
        this.ownerId = ownerId == null ? "" : ownerId;
        this.ownerName = ownerName == null ? "" : ownerName;

        sendIfReady();
    }

    /**
     * @param ownerId Integer
     * @param ownerName String
     */
    public void setOwnerIdAndName(Integer ownerId, String ownerName) {
        // Converts to the decimal string, e.g. 42 to "42"; null stays null and setOwner turns it
        // into "".
        String id = ownerId == null ? null : ownerId.toString();
        setOwner(id, ownerName);
    }

    //清除owner信息
    public void clearOwner() {
        ownerId = "";
        ownerName = "";

        sendIfReady();
    }

    public void setContentId(String contentId) {
        // Sets only the id; the event still waits for content to be non-null.
        this.contentId = contentId == null ? "" : contentId;

        sendIfReady();
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;

        sendIfReady();
    }

    /**
     * @param contentId Integer
     */
    public void setContentId(Integer contentId) {
        String id = contentId == null ? null : contentId.toString();
        setContentId(id);
    }

    public void setContentIdAndContent(String contentId, String content) {
        this.contentId = contentId == null ? "" : contentId;
        this.content = content == null ? "" : content;

        sendIfReady();
    }

    /**
     * @param contentId Integer
     */
    public void setContentIdAndContent(Integer contentId, String content) {
        String id = contentId == null ? null : contentId.toString();
        setContentIdAndContent(id, content);
    }

    //清除item的content信息
    public void clearContent() {
        contentId = "";
        content = "";

        sendIfReady();
    }

    /**
     * 清除 scene、owner 和 content 信息。
     */
    public void clearAll() {
        // After this all six item fields are "", so if sent is false the event goes out with empty
        // scene, owner and content.
        sceneId = "";
        sceneName = "";

        ownerId = "";
        ownerName = "";

        contentId = "";
        content = "";

        sendIfReady();
    }


    /*
       Getters
     */

    public String getScene() {
        return scene;
    }

    public String getViewScene() {
        return viewScene;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public String getContent() {
        return content;
    }

    public String getContentId() {
        return contentId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getFrom() {
        return from;
    }

    public String getFromOrder() {
        return fromOrder;
    }

    public String getFromCategory() {
        return fromCategory;
    }

    private void sendIfReady() {
        if (sent) {
            return;
        }

        // from, fromOrder, fromCategory, fromParentCategory, scene and viewScene are not checked;
        // they go out with whatever they hold, null for scene and viewScene if never set.
        if (sceneId != null
                && sceneName != null
                && ownerId != null
                && ownerName != null
                && contentId != null
                && content != null
                ) {

            Map<String, Object> properties = new HashMap<String, Object>();
            properties.put("platform", "App");
            properties.put("userID", UserInfoHelper.getUserIdInteger());

            properties.put("from", from);
            properties.put("from_order", fromOrder);
            properties.put("from_parent_category",fromParentCategory);
            properties.put("from_category",fromCategory);
            properties.put("scene",scene);
            properties.put("view_scene",viewScene);
            properties.put("scene_id", sceneId);
            properties.put("scene_name",sceneName);
            properties.put("owner_id",ownerId);
            properties.put("owner_name",ownerName);
            properties.put("content_id",contentId);
            properties.put("content",content);

            // Sent as a view-screen event with an empty first argument; the properties carry all
            // the page information.
            SensorsTracker.getInstance().trackViewScreen("", properties);

            // Set only after a send, so a call that finds a field still null leaves the flag false
            // and a later call can still send.
            sent = true;
        }
    }


    /**
     * 一旦某个ReferrerTracker对象构造成功之后，直接使用另一个source对象，就可以完成各个变量的赋值。
     * from、scene、content
     *
     * @param target
     * @param source
     */
    public static void copyFrom(@NonNull ReferrerTracker target, @NonNull ReferrerTracker source) {
        // fromOrder is passed as null, so target's from_order and from_parent_category become ""
        // whatever source held; page info and owner are not copied.
        target.setFrom(source.getFrom(), null, source.getFromCategory());
        // Content is copied before scene, and each call runs target's sendIfReady; if target's
        // owner is already set and its flag is false, the scene copy on the next line sends the
        // event. Null fields in source arrive as "".
        target.setContentIdAndContent(source.getContentId(), source.getContent());
        target.setSceneIdAndName(source.getSceneId(), source.getSceneName());
    }

    /*
     * 页面中使用的别名：专栏、课程、分类等作为 scene，作者、答主作为 owner，问题、回答作为 content
     */

    public void setColumn(String id, String name) {
        setSceneIdAndName(id, name);
    }

    public void setColumnInfo(String id, String name) {
        setSceneIdAndName(id, name);
    }

    public void setCategory(String id, String name) {
        setSceneIdAndName(id, name);
    }

    public void setSubject(String id, String name) {
        setSceneIdAndName(id, name);
    }

    public void setCourse(String id, String name) {
        setSceneIdAndName(id, name);
    }

    public void setCourseInfo(String id, String name) {
        setSceneIdAndName(id, name);
    }

    public void setLesson(String id, String name) {
        setSceneIdAndName(id, name);
    }

    public void setTag(String id, String name) {
        setSceneIdAndName(id, name);
    }

    public void setScreen(String id, String name) {
        setSceneIdAndName(id, name);
    }

    public void setScreenInfo(String id, String name) {
        setSceneIdAndName(id, name);
    }

    public void setEvent(String id, String name) {
        setSceneIdAndName(id, name);
    }

    public void clearColumn() {
        clearScene();
    }

    public void setAuthor(String id, String name) {
        setOwner(id, name);
    }

    public void setAuthorInfo(String id, String name) {
        setOwner(id, name);
    }

    public void setRespondent(String id, String name) {
        setOwner(id, name);
    }

    public void clearAuthor() {
        clearOwner();
    }

    public void clearAccount() {
        clearOwner();
    }

    public void setContentInfo(String id, String content) {
        setContentIdAndContent(id, content);
    }

    public void setAnswer(String id, String content) {
        setContentIdAndContent(id, content);
    }

    public void setQuestion(String id, String content) {
        setContentIdAndContent(id, content);
    }

    public void setContentName(String content) {
        setContent(content);
    }

    public void clearQuestion() {
        clearContent();
    }

    /**
     * 发送页面浏览事件，见 trackPageView
     */
    public void track() {
        trackPageView();
    }

    public void commit() {
        trackPageView();
    }

    public void report() {
        trackPageView();
    }

    public void trackPage() {
        trackPageView();
    }

    public void trackAppViewScreen() {
        trackPageView();
    }

    public void setHasTrackedScreen(boolean sent) {
        setSent(sent);
    }

    public void setHaveTrackedAppViewScreen(boolean sent) {
        setSent(sent);
    }

    /**
     * 允许再次发送页面浏览事件
     */
    public void reset() {
        // Only reopens the flag; the fields keep their values, so the next setter call that finds
        // them all non-null sends at once.
        setSent(false);
    }

    /*
     * 其他页面使用的别名
     */

    private static String text(Integer value) {
        // Shared by the Integer overloads below; null stays null so the String setters can turn it
        // into "".
        return value == null ? null : value.toString();
    }

    // 页面分类和名称（scene、viewScene），同 setPageInfo

    public void put(String scene, String viewScene) {
        setPageInfo(scene, viewScene);
    }

    public void setCategories(String scene, String viewScene) {
        setPageInfo(scene, viewScene);
    }

    public void setCategoryAndPage(String scene, String viewScene) {
        setPageInfo(scene, viewScene);
    }

    public void setInfo(String scene, String viewScene) {
        setPageInfo(scene, viewScene);
    }

    public void setPageName(String scene, String viewScene) {
        setPageInfo(scene, viewScene);
    }

    public void setTrackInfo(String scene, String viewScene) {
        setPageInfo(scene, viewScene);
    }

    /**
     * Unlike the no-argument track, this overload and trackPageView(String, String) below only
     * store scene and viewScene and send nothing.
     */
    public void track(String scene, String viewScene) {
        setPageInfo(scene, viewScene);
    }

    public void trackPageView(String scene, String viewScene) {
        setPageInfo(scene, viewScene);
    }

    public void setSource(String scene, String viewScene) {
        setPageInfo(scene, viewScene);
    }

    public void startTrace(String scene, String viewScene) {
        setPageInfo(scene, viewScene);
    }

    /**
     * 来源页面，没有时为 ""
     */
    public String getPreViewName() {
        // Returns the from field, which is "" unless setFromDetails stored a non-null value.
        return from;
    }

    // scene：专栏、课程、话题等

    public void setScene(Integer sceneId, String sceneName) {
        // This Integer overload sets sceneId and sceneName, not scene and viewScene as
        // setScene(String, String) does.
        setSceneIdAndName(text(sceneId), sceneName);
    }

    public void setColumnInfo(Integer id, String name) {
        setSceneIdAndName(text(id), name);
    }

    public void setEvent(Integer id, String name) {
        setSceneIdAndName(text(id), name);
    }

    public void setTitle(String id, String name) {
        setSceneIdAndName(id, name);
    }

    public void setPageTitle(String id, String name) {
        setSceneIdAndName(id, name);
    }

    public void setTopic(String id, String name) {
        setSceneIdAndName(id, name);
    }

    public void setBelongTo(String id, String name) {
        setSceneIdAndName(id, name);
    }

    public void setAlbumInfo(String id, String name) {
        setSceneIdAndName(id, name);
    }

    public void setClassInfo(String id, String name) {
        setSceneIdAndName(id, name);
    }

    public void setGoal(String id, String name) {
        setSceneIdAndName(id, name);
    }

    public void setGoalInfo(String id, String name) {
        setSceneIdAndName(id, name);
    }

    public void setSpeech(String id, String name) {
        setSceneIdAndName(id, name);
    }

    public void trackCourse(String id, String name) {
        setSceneIdAndName(id, name);
    }

    public void putArticleColumn(String id, String name) {
        setSceneIdAndName(id, name);
    }

    /**
     * 只改 sceneId，sceneName 保持原值（没有时为 ""）
     */
    public void setTagId(Integer tagId) {
        // Keeps the current sceneName, or "" when none is set, so the call marks both scene fields
        // as set. Example: sceneName "Math" and tagId 7 give scene_id "7" and scene_name "Math"; a
        // null tagId gives scene_id "".
        setSceneIdAndName(text(tagId), sceneName == null ? "" : sceneName);
    }

    public void setTagName(String tagName) {
        // Mirror of setTagId: keeps sceneId, or "" if unset, and replaces only the name; a null
        // name becomes "".
        setSceneIdAndName(sceneId == null ? "" : sceneId, tagName);
    }

    public void clearColumnInfo() {
        clearScene();
    }

    public void clearCourse() {
        clearScene();
    }

    public void clearTag() {
        clearScene();
    }

    // owner：作者、答主、老师

    public void setAuthor(Integer id, String name) {
        setOwnerIdAndName(id, name);
    }

    /**
     * This two-argument track sets the owner, while track() sends and track(String, String) sets
     * the page.
     */
    public void track(Integer id, String name) {
        setOwnerIdAndName(id, name);
    }

    public void setAccount(Integer id, String name) {
        setOwnerIdAndName(id, name);
    }

    public void setAccountInfo(Integer id, String name) {
        setOwnerIdAndName(id, name);
    }

    /**
     * With an Integer id this overload sets the owner; setInfo(String, String) sets scene and
     * viewScene.
     */
    public void setInfo(Integer id, String name) {
        setOwnerIdAndName(id, name);
    }

    public void setPriceInfo(Integer id, String name) {
        setOwnerIdAndName(id, name);
    }

    public void setTeacher(String id, String name) {
        setOwner(id, name);
    }

    // content：文章、问题、帖子等

    public void setContent(String contentId, String content) {
        setContentIdAndContent(contentId, content);
    }

    public void setContentIdAndName(Integer id, String name) {
        setContentIdAndContent(id, name);
    }

    public void setContentIdAndName(String id, String name) {
        setContentIdAndContent(id, name);
    }

    public void putArticle(String id, String title) {
        setContentIdAndContent(id, title);
    }

    public void setPost(String id, String title) {
        setContentIdAndContent(id, title);
    }

    public void setLectureInfo(String id, String title) {
        setContentIdAndContent(id, title);
    }

    public void trackQuestion(String id, String title) {
        setContentIdAndContent(id, title);
    }

    public void setHeadline(String id, String title) {
        setContentIdAndContent(id, title);
    }

    public void setSpeechInfo(String id, String title) {
        setContentIdAndContent(id, title);
    }

    public void setShareInfo(String id, String content) {
        setContentIdAndContent(id, content);
    }

    public void setContentExtra(String id, String content) {
        setContentIdAndContent(id, content);
    }

    public void setQuestionId(String id) {
        setContentId(id);
    }

    public void setColumnId(String id) {
        // Forwards to setContentId, so it fills contentId and leaves sceneId untouched.
        setContentId(id);
    }

    public void setTalkId(String id) {
        setContentId(id);
    }

    public void setQuestionContent(String content) {
        setContent(content);
    }

    public void setTalkName(String content) {
        setContent(content);
    }

    public void clearAnswer() {
        clearContent();
    }

    public void clearContentInfo() {
        clearContent();
    }

    // 清除 scene、owner 和 content，同 clearAll

    public void clearInfo() {
        clearAll();
    }

    public void clearExtraInfo() {
        clearAll();
    }

    public void clearProperties() {
        clearAll();
    }

    public void resetProperties() {
        clearAll();
    }

    // 允许再次发送，同 reset

    public void begin() {
        reset();
    }

    public void enable() {
        reset();
    }

    public void start() {
        reset();
    }

    public void startPageTrack() {
        reset();
    }

    public void setupProperties() {
        reset();
    }

    public void prepareTagPage() {
        reset();
    }

    public void bindPage() {
        reset();
    }

    // 发送页面浏览事件，同 trackPageView

    public void send() {
        trackPageView();
    }

    public void onPageView() {
        trackPageView();
    }

    public void markVisible() {
        trackPageView();
    }

    public void markVisit() {
        trackPageView();
    }

    public void trackScreen() {
        trackPageView();
    }

    public void trackView() {
        trackPageView();
    }

    public void trackPageDuration() {
        trackPageView();
    }

    public void trackTagPage() {
        trackPageView();
    }

    public void endTrace() {
        trackPageView();
    }

    /*
     * 分享信息：这里不保存分享信息，都为 null
     */

    public String getShareTitle() {
        // The share getters hold no state and return null on every call; nothing in this class
        // records share data.
        return null;
    }

    public String getShareUrl() {
        return null;
    }

    public String getShareImageUrl() {
        return null;
    }

    public String getShareContent() {
        return null;
    }

    public String getShareAudioUrl() {
        return null;
    }
}
