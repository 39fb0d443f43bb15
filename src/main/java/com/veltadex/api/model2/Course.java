/*
 * Gson-mapped full course record, as returned by CourseService.getCourse and nested in a coupon
 * redemption. Besides flat fields, it nests the owner account, a CourseSummary association,
 * group-buy data, CourseSettings, share info, and an author of a different Account type from
 * com.veltadex.api.course.model. Counts and price are boxed Integers and flags are boxed Booleans,
 * so any of them is null when the key is absent. The setters for id, name, title, narrow image and
 * cover write local fields only.
 */
package com.veltadex.api.model2;

import com.google.gson.annotations.SerializedName;

public class Course {
    @SerializedName("account")
    private Account account;
    /**
     * CourseSummary here, not the CourseSummary2 used by the course list calls; they are different
     * types.
     */
    @SerializedName("association")
    private CourseSummary association;
    @SerializedName("cover_image")
    private String coverImage;
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("date_end")
    private String dateEnd;
    @SerializedName("date_start")
    private String dateStart;
    @SerializedName("gender")
    private String gender;
    @SerializedName("group")
    private GroupBuy group;
    @SerializedName("group_order")
    private GroupBuyDetail groupOrder;
    /**
     * Content fields hold HTML text as plain strings; nothing in this class parses them.
     */
    @SerializedName("html_content")
    private String htmlContent;
    @SerializedName("html_content_b")
    private String htmlContentB;
    @SerializedName("html_outline")
    private String htmlOutline;
    @SerializedName("id")
    private String id;
    /**
     * Several image keys (image, image_v2, narrow_image, cover_image, picture) map to separate
     * fields; each getter returns only its own key, with no fallback between them.
     */
    @SerializedName("image")
    private String image;
    @SerializedName("image_v2")
    private String imageV2;
    @SerializedName("is_assistant")
    private Boolean isAssistant;
    @SerializedName("is_catalog_lectures")
    private Boolean isCatalogLectures;
    @SerializedName("is_guest")
    private Boolean isGuest;
    @SerializedName("is_hidden")
    private Boolean isHidden;
    @SerializedName("is_presenter")
    private Boolean isPresenter;
    @SerializedName("is_subscribed")
    private Boolean isSubscribed;
    @SerializedName("last_scheduled_lecture")
    private String lastScheduledLecture;
    @SerializedName("lectures_count")
    private Integer lecturesCount;
    /**
     * name and title come from different keys and are kept apart; getName never falls back to
     * title.
     */
    @SerializedName("name")
    private String name;
    @SerializedName("narrow_image")
    private String narrowImage;
    @SerializedName("order_score")
    private Integer orderScore;
    @SerializedName("period")
    private Integer period;
    @SerializedName("period_zh")
    private String periodZh;
    @SerializedName("posts_count")
    private Integer postsCount;
    /**
     * Integer with no unit conversion; the value is passed on exactly as the server sends it.
     */
    @SerializedName("price")
    private Integer price;
    @SerializedName("review_status")
    private String reviewStatus;
    @SerializedName("settings")
    private CourseSettings settings;
    @SerializedName("status")
    private String status;
    @SerializedName("subscribes_count")
    private Integer subscribesCount;
    @SerializedName("subtitle")
    private String subtitle;

    public Account getAccount() {
        return account;
    }

    public CourseSummary getAssociation() {
        return association;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public Boolean isCatalogLectures() {
        return isCatalogLectures;
    }

    public Boolean isGuest() {
        return isGuest;
    }

    public Boolean isPresenter() {
        return isPresenter;
    }

    public Boolean isSubscribed() {
        return isSubscribed;
    }

    public Integer getLecturesCount() {
        return lecturesCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getNarrowImage() {
        return narrowImage;
    }

    public void setNarrowImage(String narrowImage) {
        this.narrowImage = narrowImage;
    }

    public String getPeriodZh() {
        return periodZh;
    }

    public Integer getPostsCount() {
        return postsCount;
    }

    public Integer getPrice() {
        return price;
    }

    public CourseSettings getSettings() {
        return settings;
    }

    public Integer getSubscribesCount() {
        return subscribesCount;
    }

    public String getSubtitle() {
        return subtitle;
    }

    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Writes coverImage, the same field getCoverImage reads, though the setter name is shorter.
     */
    public void setCover(String coverImage) {
        this.coverImage = coverImage;
    }

    @SerializedName("intro")
    private String intro;

    public String getIntro() {
        return intro;
    }

    @SerializedName("picture")
    private String picture;

    public String getPicture() {
        return picture;
    }

    @SerializedName("summary")
    private String summary;

    public String getSummary() {
        return summary;
    }

    /**
     * Typed as com.veltadex.api.course.model.Account, not the model2 Account used for account, so
     * code reading both must handle two classes.
     */
    @SerializedName("author")
    private com.veltadex.api.course.model.Account author;

    public com.veltadex.api.course.model.Account getAuthor() {
        return author;
    }

    @SerializedName("share_info")
    private ShareInfo shareInfo;

    public ShareInfo getShareInfo() {
        return shareInfo;
    }
}
