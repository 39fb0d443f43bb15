/*
 * Turns one HomepageData snapshot into the ordered rows of a RecyclerView, and creates and binds a
 * holder for each row type. The constructor calls buildItems, which reads the repository section
 * by section and then replaces the inherited items list; list order is screen order. Each row's
 * view type is the ordinal of ItemViewType, so createItemHolder and bindItem both map the code
 * back through getItemViewType and must agree on the holder class for each type. The attach and
 * detach hooks tie row visibility to side effects. The special-offer row starts and cancels the
 * shared CountDownManager countdown, and the banner row stops auto-scrolling when it leaves the
 * window.
 */
package com.veltadex.fanta.feature.homepage.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.client.model.BannerItem;
import com.veltadex.api.client.model.Promotion;
import com.veltadex.api.model.Course;
import com.veltadex.api.model2.CourseSummary2;
import com.veltadex.api.model6.ExpertSummary;
import com.veltadex.api.model6.RecommendItem;
import com.veltadex.api.model6.ShareCard;
import com.veltadex.coupon.api.model.PaidStatus;
import com.veltadex.coupon.api.model.SelfPurchaseItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.adapter.ItemListAdapter;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.playback.PlaybackStateChecker;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.homepage.logic.HomepageTag;
import com.veltadex.fanta.feature.homepage.logic.model.HomepageData;
import com.veltadex.fanta.feature.homepage.logic.helper.CountDownManager;
import com.veltadex.fanta.feature.homepage.view.viewholder.AccountViewHolder;
import com.veltadex.fanta.feature.homepage.view.viewholder.AllColumnViewHolder;
import com.veltadex.fanta.feature.homepage.view.viewholder.AllCourseraViewHolder;
import com.veltadex.fanta.feature.homepage.view.viewholder.AskMoreViewHolder;
import com.veltadex.fanta.feature.homepage.view.viewholder.BannerViewHolder;
import com.veltadex.fanta.feature.homepage.view.viewholder.ColumnBannerViewHolder;
import com.veltadex.fanta.feature.homepage.view.viewholder.ColumnMoreViewHolder;
import com.veltadex.fanta.feature.homepage.view.viewholder.CountViewHolder;
import com.veltadex.fanta.feature.homepage.view.viewholder.CourseViewHolder;
import com.veltadex.fanta.feature.homepage.view.viewholder.CourseraMoreViewHolder;
import com.veltadex.fanta.feature.homepage.view.viewholder.CourseraViewHolder;
import com.veltadex.fanta.feature.homepage.view.viewholder.DigestHeadlineViewHolder;
import com.veltadex.fanta.feature.homepage.view.viewholder.GuessLikeViewHolder;
import com.veltadex.fanta.feature.homepage.view.viewholder.HeadlineMoreViewHolder;
import com.veltadex.fanta.feature.homepage.view.viewholder.LearningUpdateViewHolder;
import com.veltadex.fanta.feature.homepage.view.viewholder.NoviceWelfareViewHolder;
import com.veltadex.fanta.feature.homepage.view.viewholder.QuestionEntryViewHolder;
import com.veltadex.fanta.feature.homepage.view.viewholder.SpeechHomeEntryViewHolder;
import com.veltadex.fanta.feature.homepage.view.viewholder.SpeechMoreViewHolder;
import com.veltadex.fanta.feature.homepage.view.viewholder.TagListViewHolder;
import com.veltadex.fanta.feature.speech.view.viewholder.AlbumCardViewHolder;
import com.veltadex.fanta.feature.speech.view.viewholder.SpeechCardViewHolder;
import com.veltadex.headline.api.model.HeadlineDigest;
import com.veltadex.network.model.Album;
import com.veltadex.network.model.Speech;
import com.veltadex.network.model.SpeechTagItem;

import java.util.ArrayList;
import java.util.List;

public final class HomepageAdapter extends ItemListAdapter {

    /**
     * Source of every section. It is read when rows are built and again when the special-offer row
     * attaches, to find the promotion's end time.
     */
    @NonNull
    private final HomepageData repository;
    /**
     * Countdown driver shared by the special-offer holder and the attach and detach hooks. Those
     * hooks call it whenever a CourseViewHolder enters or leaves the window, so it must be
     * non-null whenever a promotion row can be built.
     */
    private final CountDownManager presenter;
    /**
     * Passed into most holders and into the speech and album bind calls.
     */
    @NonNull
    private final ReferrerTracker tracker;

    public HomepageAdapter(
            @NonNull HomepageData repository,
            CountDownManager presenter,
            @NonNull ReferrerTracker tracker) {

        super();

        this.repository = repository;
        this.presenter = presenter;
        this.tracker = tracker;

        // Rows are built only after the fields are assigned, because buildItems reads repository;
        // the adapter therefore has a full item list before it is attached.
        buildItems();
    }

    /**
     * Rebuilds the rows in a fixed order: banners, tags, the novice banner or special offer,
     * headlines, learning updates, recommendations, then columns, courses and speeches. A section
     * whose source is empty or null adds no rows at all, not even its head row. The list is built
     * locally and assigned to items only at the end.
     */
    @Override
    protected void buildItems() {
        List<HomepageItem> homepageItems = new ArrayList<>();
        List<BannerItem> bannerItems = repository.getBannerList();
        if (!ListUtils.isEmpty(bannerItems)) {
            homepageItems.add(new HomepageItem(ItemViewType.BANNER_LIST).setBanners(bannerItems));
        }

        List<HomepageTag> tags = repository.getHomepageTagList();
        if (!ListUtils.isEmpty(tags)) {
            homepageItems.add(new HomepageItem(ItemViewType.TAG).setTags(tags));
        }

        ShareCard noviceBanner = repository.getNoviceBanner();
        PaidStatus noviceStatus = repository.getNoviceStatus();
        Promotion promotion = repository.getCourse();

        // Only one promotion slot is shown. A non-null novice banner wins, and the special offer
        // is used only when the novice banner is null.
        if (noviceBanner != null) {
            homepageItems.add(new HomepageItem(ItemViewType.NOVICE_BANNER)
                    .setNoviceBanner(noviceBanner)
                    .setNoviceInfo(noviceStatus));
        } else if (promotion != null) {
            homepageItems.add(new HomepageItem(ItemViewType.SPECIAL_OFFER).setSpecialOffer(promotion));
        }

        List<HeadlineDigest> headlineItems = repository.getHeadlineList();
        String headlineFrom = null;
        // headlineFrom holds the source id of the current player item only when that item's source
        // type is "headline" and isPlayingVoice() is true. Otherwise it stays null. Every headline
        // row receives the same value.
        MediaItem mediaItem = PlayerController.getInstance().getCurrentItem();
        if ((mediaItem != null) && mediaItem.getSourceType().equals("headline")
                && PlaybackStateChecker.isPlayingVoice()) {
            headlineFrom = mediaItem.getSourceId();
        }
        // Adds a head row, then at most three non-null headlines. Null entries are skipped without
        // using a slot, so [h1, null, h2, h3, h4] yields h1, h2, h3. The loop still walks the rest
        // of the list but adds nothing more. Each row also carries the full list, nulls included.
        if (!ListUtils.isEmpty(headlineItems)) {
            homepageItems.add(
                    new HomepageItem(ItemViewType.DIGEST_HEADLINE_HEAD));
            int headlineIndex = 0;
            for (HeadlineDigest headline : headlineItems) {
                if (headline == null) {
                    continue;
                }
                if (headlineIndex < 3) {
                    homepageItems.add(
                            new HomepageItem(ItemViewType.DIGEST_HEADLINE)
                                    .setHeadline(headline)
                                    .setHeadlines(headlineItems)
                                    .setHeadlineFrom(headlineFrom)
                    );
                    headlineIndex++;
                }
            }
        }

        List<SelfPurchaseItem> selfPurchaseItems = repository.getSelfPurchaseActivityList();
        if (!ListUtils.isEmpty(selfPurchaseItems)) {
            // The head and content rows carry the same position from the repository; only the head
            // also gets the list size as its count.
            homepageItems.add(
                    new HomepageItem(ItemViewType.LEARNING_UPDATE_HEAD)
                            .setLearningIndex(repository.getSelfPurchaseActivityPosition())
                            .setLearningCount(selfPurchaseItems.size()));
            homepageItems.add(
                    new HomepageItem(ItemViewType.LEARNING_UPDATE_CONTENT)
                            .setLearningIndex(repository.getSelfPurchaseActivityPosition())
                            .setLearningUpdates(selfPurchaseItems));
        }

        List<RecommendItem> recommendItems = repository.getRecommendItemList();
        if (!ListUtils.isEmpty(recommendItems)) {
            // All recommendations become a single row, narrowed first by ListUtils.firstNonNull
            // with a limit of 6.
            recommendItems = ListUtils.firstNonNull(recommendItems, 6);
            homepageItems.add(new HomepageItem(ItemViewType.RECOMMEND_ITEM_LIST)
                    .setRecommendItems(recommendItems));
        }

        addRecommendColumns(homepageItems, repository);
        addBannerCourses(homepageItems, repository);

        addBannerSpeeches(homepageItems, repository);

        // Swapping in the finished list in one assignment means items never holds a half-built
        // list.
        items = homepageItems;
    }

    /**
     * Adds a head row, up to three non-null columns numbered 0 to 2, and a more row when the
     * repository's total count, not the list size, exceeds 3. With a total of 5 and four listed
     * columns, the rows are head, three columns, more. With a total of 3 and four listed columns,
     * the fourth is dropped and no more row appears. Nothing is added when the list is empty,
     * whatever the total.
     */
    private void addRecommendColumns(List<HomepageItem> homepageItems, HomepageData repository) {
        int columnTotalCount = repository.getRecommendColumnTotalCount();
        List<Course> columnItems = repository.getRecommendColumnList();
        if (!ListUtils.isEmpty(columnItems)) {
            homepageItems.add(
                    new HomepageItem(ItemViewType.RECOMMEND_COLUMN_HEAD));
            int columnIndex = 0;
            for (Course column : columnItems) {
                if (column == null) {
                    continue;
                }
                if (columnIndex >= 3) {
                    break;
                }
                homepageItems.add(
                        new HomepageItem(ItemViewType.RECOMMEND_COLUMN)
                                .setColumn(column)
                                .setColumnIndex(columnIndex)
                );
                columnIndex++;
            }
            if (columnTotalCount > 3) {
                homepageItems.add(
                        new HomepageItem(ItemViewType.MORE_RECOMMEND_COLUMN));
            }
        }
    }

    /**
     * Unlike columns, every non-null course gets a row, and columnIndex counts only the courses
     * actually added (0, 1, 2, ...). The more row still depends on the repository total being
     * above 3, so five listed courses with a total of 3 produce five course rows and no more row.
     */
    private void addBannerCourses(List<HomepageItem> homepageItems, HomepageData repository) {
        int courseTotalCount = repository.getBannerCourseTotalCount();
        List<CourseSummary2> courseItems = repository.getBannerCourseList();
        if (!ListUtils.isEmpty(courseItems)) {
            homepageItems.add(
                    new HomepageItem(ItemViewType.BANNER_COURSE_HEAD));
            int columnIndex = 0;
            for (CourseSummary2 course : courseItems) {
                if (course == null) {
                    continue;
                }
                homepageItems.add(
                        new HomepageItem(ItemViewType.BANNER_COURSE)
                                .setCourse(course)
                                .setColumnIndex(columnIndex));
                columnIndex++;
            }
            if (courseTotalCount > 3) {
                homepageItems.add(
                        new HomepageItem(ItemViewType.MORE_BANNER_COURSE));
            }
        }
    }

    /**
     * Maps each entry by target type: "speech" becomes a speech card and "album" an album card.
     * Any other type, or a missing payload, is dropped. The head and the more row are added
     * whenever the list is non-empty, even if every entry was dropped.
     */
    private void addBannerSpeeches(List<HomepageItem> homepageItems, HomepageData repository) {
        // banner-speech
        List<SpeechTagItem> speechList = repository.getBannerSpeechList();
        if (!ListUtils.isEmpty(speechList)) {
            homepageItems.add(new HomepageItem(ItemViewType.BANNER_SPEECH_HEAD));

            for (SpeechTagItem tagItem : speechList) {
                if (tagItem == null) {
                    continue;
                }
                String type = tagItem.getTargetType();
                if ("speech".equals(type)) {
                    Speech speech = tagItem.getSpeech();
                    if (speech != null) {
                        homepageItems.add(new HomepageItem(ItemViewType.BANNER_SPEECH)
                                .setSpeech(speech));
                    }
                } else if ("album".equals(type)) {
                    Album album = tagItem.getAlbum();
                    if (album != null) {
                        homepageItems.add(new HomepageItem(ItemViewType.BANNER_SPEECH_ALBUM)
                                .setSpeechAlbum(album));
                    }
                }
            }
            homepageItems.add(new HomepageItem(ItemViewType.MORE_BANNER_SPEECH));
        }

    }

    /**
     * Delegates to createItemHolder, whose every branch returns a new holder, never null.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * The cast holds because every holder this adapter binds comes from createItemHolder, which is
     * declared to return BaseRecyclerHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseRecyclerHolder) holder, position);
    }

    /**
     * Both window hooks delegate to public methods, which run the base behaviour first and then
     * apply the row-specific effects.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        handleAttached((BaseRecyclerHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        handleDetached((BaseRecyclerHolder) holder);
    }

    /**
     * Maps the view-type code back to the enum and inflates the layout for that row. Every enum
     * constant has a case, so only codes outside the enum's range reach the EmptyViewHolder
     * fallback. Speech and album cards share the item_speech_list layout but use different holder
     * classes.
     */
    @NonNull
    public BaseRecyclerHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        ItemViewType itemViewType = ItemViewType.getItemViewType(viewType);

        if (itemViewType != null) {
            switch (itemViewType) {
                case BANNER_LIST:
                    return new BannerViewHolder(ViewInflater.inflate(
                            R.layout.item_homepage_3_banner_list, parent), tracker);
                case TAG:
                    return new TagListViewHolder(ViewInflater.inflate(R.layout.item_homepage_tag_list, parent), tracker);
                case NOVICE_BANNER:
                    return new NoviceWelfareViewHolder(ViewInflater.inflate(R.layout.item_homepage_novice_area, parent));
                case SPECIAL_OFFER:
                    return new CourseViewHolder(ViewInflater.inflate(
                            R.layout.item_homepage_banner_special_offer, parent), presenter);
                case DIGEST_HEADLINE_HEAD:
                    return new HeadlineMoreViewHolder(ViewInflater.inflate(
                            R.layout.item_homepage_3_digest_headline, parent), tracker);
                case DIGEST_HEADLINE:
                    return new DigestHeadlineViewHolder(ViewInflater.inflate(
                            R.layout.item_homepage_3_digest_headline_item_layout, parent), tracker);
                case LEARNING_UPDATE_HEAD:
                    return new CountViewHolder(ViewInflater.inflate(R.layout.item_homepage_learning_update_head, parent));
                case LEARNING_UPDATE_CONTENT:
                    return new LearningUpdateViewHolder(ViewInflater.inflate(R.layout.item_homepage_learning_update_content_layout, parent), tracker);
                case RECOMMEND_ITEM_LIST:
                    return new GuessLikeViewHolder(ViewInflater.inflate(R.layout.item_recommend_item_list_content, parent), "home_like", tracker);
                // 课程
                case BANNER_COURSE_HEAD:
                    return new AllCourseraViewHolder(ViewInflater.inflate(R.layout.item_homepage_banner_course_head, parent), tracker);
                case BANNER_COURSE:
                    return new CourseraViewHolder(ViewInflater.inflate(R.layout.item_homepage_banner_course, parent), "home_subject", tracker, "home-page");
                case MORE_BANNER_COURSE:
                    return new CourseraMoreViewHolder(ViewInflater.inflate(R.layout.item_homepage_more_banner_course, parent), tracker);

                // 社群
                case RECOMMEND_COLUMN_HEAD:
                    return new AllColumnViewHolder(ViewInflater.inflate(R.layout.item_homepage_3_banner_column_head, parent), tracker);
                case RECOMMEND_COLUMN:
                    return new ColumnBannerViewHolder(ViewInflater.inflate(R.layout.item_homepage_recommend_banner_column, parent), tracker);
                case MORE_RECOMMEND_COLUMN:
                    return new ColumnMoreViewHolder(ViewInflater.inflate(R.layout.item_homepage_3_more_banner_column, parent), tracker);

                // banner - speech
                case BANNER_SPEECH_HEAD:
                    return new SpeechHomeEntryViewHolder(ViewInflater.inflate(
                            R.layout.item_homepage_3_banner_speech_head, parent), tracker);
                case BANNER_SPEECH:
                    return new SpeechCardViewHolder(ViewInflater.inflate(R.layout.item_speech_list, parent));
                case BANNER_SPEECH_ALBUM:
                    return new AlbumCardViewHolder(ViewInflater.inflate(R.layout.item_speech_list, parent));
                case MORE_BANNER_SPEECH:
                    return new SpeechMoreViewHolder(ViewInflater.inflate(R.layout.item_homepage_3_more_banner_speech, parent), tracker);

                // 问问大咖
                case HOT_MASTER_ACCOUNT_HEAD:
                    return new QuestionEntryViewHolder(ViewInflater.inflate(R.layout.item_homepage_banner_3_ask_head, parent), tracker);
                case HOT_MASTER_ACCOUNT:
                    return new AccountViewHolder(ViewInflater.inflate(R.layout.item_homepage_3_banner_ask_content, parent), tracker);
                case MORE_HOT_MASTER_ACCOUNT:
                    return new AskMoreViewHolder(ViewInflater.inflate(R.layout.item_homepage_3_more_banner_ask, parent), tracker);
                default:
                    break;
            }
        }
        return new EmptyViewHolder(parent);
    }

    /**
     * Binds the row at position using the holder's own view type. Each cast here must match the
     * class created for that type in createItemHolder; changing one switch without the other
     * throws ClassCastException. DIGEST_HEADLINE_HEAD, BANNER_COURSE_HEAD, MORE_BANNER_COURSE,
     * HOT_MASTER_ACCOUNT_HEAD and MORE_HOT_MASTER_ACCOUNT have no case and get no per-position
     * data.
     */
    public void bindItem(@NonNull BaseRecyclerHolder holder, int position) {
        ItemViewType itemViewType = ItemViewType.getItemViewType(holder.getItemViewType());
        if (itemViewType != null) {
            // buildItems adds only HomepageItem rows, so the cast from findView holds.
            HomepageItem item = (HomepageItem) findView(position);
            switch (itemViewType) {
                case BANNER_LIST:
                    ((BannerViewHolder) holder).bind(item.banners);
                    break;
                case TAG:
                    ((TagListViewHolder) holder).setTags(item.tags);
                    break;
                case NOVICE_BANNER:
                    ((NoviceWelfareViewHolder) holder).bind(item.noviceBanner, item.noviceInfo);
                    break;
                case SPECIAL_OFFER:
                    ((CourseViewHolder) holder).bind(item.specialOffer);
                    break;
                case DIGEST_HEADLINE:
                    ((DigestHeadlineViewHolder) holder).bindHeadline(item.headline, item.headlines, item.headlineFrom);
                    break;
                case LEARNING_UPDATE_HEAD:
                    ((CountViewHolder) holder).setCount(item.learningIndex, item.learningCount);
                    break;
                case LEARNING_UPDATE_CONTENT:
                    ((LearningUpdateViewHolder) holder).bind(item.learningIndex, item.learningUpdates);
                    break;
                case RECOMMEND_ITEM_LIST:
                    ((GuessLikeViewHolder) holder).setItems(item.recommendItems);
                    break;
                case BANNER_COURSE:
                    ((CourseraViewHolder) holder).bind(item.course, item.columnIndex);
                    break;
                case RECOMMEND_COLUMN_HEAD:
                    ((AllColumnViewHolder) holder).recycle();
                    break;
                case RECOMMEND_COLUMN:
                    ((ColumnBannerViewHolder) holder).bind(item.column, false, item.columnIndex, "home_community_selling");
                    break;
                case MORE_RECOMMEND_COLUMN:
                    ((ColumnMoreViewHolder) holder).onBind();
                    break;
                case BANNER_SPEECH_HEAD:
                    ((SpeechHomeEntryViewHolder) holder).onBindClick();
                    break;
                case BANNER_SPEECH:
                    ((SpeechCardViewHolder) holder).bind(item.speech, false, false, "首页", "home_speech", position, null, tracker);
                    break;
                case BANNER_SPEECH_ALBUM:
                    ((AlbumCardViewHolder) holder).bindAlbumWithDetail(item.speechAlbum, false, true, true, "home_speech", position, null, tracker);
                    break;
                case MORE_BANNER_SPEECH:
                    ((SpeechMoreViewHolder) holder).bindClickListener();
                    break;
                case HOT_MASTER_ACCOUNT:
                    ((AccountViewHolder) holder).bind(item.askAccount, position);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * When the special-offer holder enters the window, the countdown restarts from the seconds
     * left until the promotion's end date. CourseViewHolder is created only for SPECIAL_OFFER, and
     * that row is built only when getCourse() returned non-null, so the promotion read here is
     * expected to be present.
     */
    public void handleAttached(@NonNull BaseRecyclerHolder holder) {
        super.onViewAttachedToWindow(holder);

        if (holder instanceof CourseViewHolder) {
            Promotion promotion = repository.getCourse();
            long secondsUntil = presenter.getSecondsUntil(promotion.getDateEnd());
            presenter.startCountDown(secondsUntil);
        }
    }

    /**
     * Undoes what attaching starts. The banner holder stops auto-scrolling and the special-offer
     * holder cancels the countdown, so neither keeps running while off screen.
     */
    public void handleDetached(@NonNull BaseRecyclerHolder holder) {
        super.onViewDetachedFromWindow(holder);

        if (holder instanceof BannerViewHolder) {
            ((BannerViewHolder) holder).stopAutoScroll();
        } else if (holder instanceof CourseViewHolder) {
            presenter.cancelCountDown();
        }
    }


    /**
     * One row. Its type is fixed at construction, and only the fields that type's holder reads are
     * set; the rest stay null or 0. Setters return this so buildItems can chain them, and the
     * enclosing adapter reads the private fields directly when binding.
     */
    public static final class HomepageItem extends ItemListAdapter.Item {

        private final ItemViewType type;

        private List<BannerItem> banners;
        private ShareCard noviceBanner;
        private PaidStatus noviceInfo;
        private Promotion specialOffer;
        private HeadlineDigest headline;
        /**
         * Source id of the playing headline, or null; every headline row gets the same value.
         */
        private String headlineFrom;
        private List<HeadlineDigest> headlines;
        private List<SelfPurchaseItem> learningUpdates;
        /**
         * Size of the learning-update list, set only on the head row.
         */
        private int learningCount;
        /**
         * Repository position, set on both learning rows.
         */
        private int learningIndex;
        private List<RecommendItem> recommendItems;
        /**
         * Zero-based running index shared by column and course rows; it counts only rows actually
         * added.
         */
        private int columnIndex;
        private List<HomepageTag> tags;
        private CourseSummary2 course;
        private Course column;
        private Speech speech;
        private Album speechAlbum;
        private ExpertSummary askAccount;

        HomepageItem(ItemViewType type) {
            super();

            this.type = type;
        }

        /**
         * The enum ordinal doubles as the RecyclerView view type, which getItemViewType turns back
         * into the constant.
         */
        @Override
        public int getViewType() {
            return this.type.ordinal();
        }

        HomepageItem setBanners(@NonNull List<BannerItem> bannerItems) {
            this.banners = bannerItems;
            return this;
        }

        HomepageItem setNoviceBanner(@NonNull ShareCard banner) {
            this.noviceBanner = banner;
            return this;
        }

        HomepageItem setNoviceInfo(@NonNull PaidStatus noviceInfo) {
            this.noviceInfo = noviceInfo;
            return this;
        }

        HomepageItem setSpecialOffer(Promotion offer) {
            this.specialOffer = offer;
            return this;
        }

        HomepageItem setHeadline(@NonNull HeadlineDigest headline) {
            this.headline = headline;
            return this;
        }

        HomepageItem setHeadlines(@NonNull List<HeadlineDigest> headlines) {
            this.headlines = headlines;
            return this;
        }

        HomepageItem setLearningUpdates(@NonNull List<SelfPurchaseItem> learningUpdates) {
            this.learningUpdates = learningUpdates;
            return this;
        }

        HomepageItem setLearningCount(int learningCount) {
            this.learningCount = learningCount;
            return this;
        }

        HomepageItem setLearningIndex(int learningIndex) {
            this.learningIndex = learningIndex;
            return this;
        }

        HomepageItem setRecommendItems(@NonNull List<RecommendItem> recommendItems) {
            this.recommendItems = recommendItems;
            return this;
        }

        HomepageItem setTags(@NonNull List<HomepageTag> tags) {
            this.tags = tags;
            return this;
        }

        HomepageItem setCourse(@NonNull CourseSummary2 course) {
            this.course = course;
            return this;
        }

        HomepageItem setColumn(@NonNull Course column) {
            this.column = column;
            return this;
        }

        HomepageItem setSpeech(@NonNull Speech speech) {
            this.speech = speech;
            return this;
        }

        HomepageItem setSpeechAlbum(@NonNull Album speechAlbum) {
            this.speechAlbum = speechAlbum;
            return this;
        }

        HomepageItem setColumnIndex(int columnIndex) {
            this.columnIndex = columnIndex;
            return this;
        }

        HomepageItem setHeadlineFrom(String headlineFrom) {
            this.headlineFrom = headlineFrom;
            return this;
        }
    }

    /**
     * Constant order defines the view-type codes, from BANNER_LIST at 0 to MORE_HOT_MASTER_ACCOUNT
     * at 21. Inserting or moving a constant shifts every later code, and the codes stay consistent
     * only because both directions use the ordinal.
     */
    public enum ItemViewType {
        BANNER_LIST,
        TAG,
        NOVICE_BANNER, SPECIAL_OFFER,
        DIGEST_HEADLINE_HEAD, DIGEST_HEADLINE,
        LEARNING_UPDATE_HEAD, LEARNING_UPDATE_CONTENT,
        RECOMMEND_ITEM_LIST,
        // 课程
        BANNER_COURSE_HEAD, BANNER_COURSE, MORE_BANNER_COURSE,
        // 社群
        RECOMMEND_COLUMN_HEAD, RECOMMEND_COLUMN, MORE_RECOMMEND_COLUMN,
        // 单语音
        BANNER_SPEECH_HEAD, BANNER_SPEECH, BANNER_SPEECH_ALBUM, MORE_BANNER_SPEECH,
        // 问问大咖类型
        HOT_MASTER_ACCOUNT_HEAD, HOT_MASTER_ACCOUNT, MORE_HOT_MASTER_ACCOUNT;

        /**
         * Returns the constant at typeCode, or null when the code lies outside 0 to 21; for
         * example, 3 gives SPECIAL_OFFER, while -1 or 22 give null. On null, createItemHolder
         * falls back to an empty holder and bindItem binds nothing.
         */
        public static ItemViewType getItemViewType(int typeCode) {
            ItemViewType[] types = values();
            if (typeCode >= 0 && typeCode < types.length) {
                return types[typeCode];
            }
            return null;
        }
    }

}
