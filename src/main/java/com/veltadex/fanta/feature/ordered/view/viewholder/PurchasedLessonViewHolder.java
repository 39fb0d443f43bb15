/*
 * Binds one purchased item row (speech, speech album, column, coursera course or small class) from
 * a SelfPurchaseItem and its CouponTarget. Each public bind method fills the shared header (cover,
 * title, activity label) through bindHeader, then writes progressText as progress, update time or
 * presell text, and finally sets a row click that opens the matching detail or home fragment, or
 * clears the click when the item can't be opened. Speech and speech album rows also show a
 * DownloadView driven by a download state code; tapping it posts an OrderedResult on RxBus
 * carrying viewType and the ids kept in titles. Because rows are recycled, each public bind method
 * sets or clears the row click listener on every call.
 */
package com.veltadex.fanta.feature.ordered.view.viewholder;

import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.coupon.api.model.CouponTarget;
import com.veltadex.coupon.api.model.SelfPurchaseItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.customview.DownloadView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.view.fragment.ColumnHomeFragment;
import com.veltadex.fanta.feature.column.view.fragment.UnsubscribedColumnDetailFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.coursera.view.fragment.CourseraDetailFragment;
import com.veltadex.fanta.feature.ordered.module.model.OrderedResult;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassHomeFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassIntroductionFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechAlbumDetailFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechDetailFragment;
import com.veltadex.fanta.feature.speech.view.util.SpeechTimeFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @desc 课程（单条）
 */
public class PurchasedLessonViewHolder extends BaseRecyclerHolder {

    /**
     * Row type supplied by the adapter, passed back unchanged in the OrderedResult posted when a
     * download is started.
     */
    private final int viewType;
    /**
     * Supplies the view scene passed to every detail fragment opened from this row, and is used
     * for the row's exposure tracking.
     */
    private final ReferrerTracker trackingContext;

    private final ImageView coverImage;
    private final TextView titleText;
    private final TextView progressText;
    private final TextView albumLabel;
    private final TextView activityLabel;

    private final DownloadView downloadView;

    /**
     * Built once per holder with the square placeholder drawable and reused for every cover load.
     */
    private final DisplayImageOptions imageOptions;

    /**
     * Ids sent in the OrderedResult when the download button is tapped: the single target id for a
     * speech, or the target's item ids for an album. bindSpeech always sets it, bindSpeechAlbum
     * only when the item has a target, and the other bind methods leave it untouched.
     */
    private List<String> titles;

    public PurchasedLessonViewHolder(View itemView, int viewType, @NonNull ReferrerTracker referrerTracker) {
        super(itemView);
        this.viewType = viewType;
        this.trackingContext = referrerTracker;

        coverImage = (ImageView) findView(R.id.iv_img);
        titleText = (TextView) findView(R.id.tv_title);
        progressText = (TextView) findView(R.id.tv_progress);
        albumLabel = (TextView) findView(R.id.tv_speech_album_label);
        activityLabel = (TextView) findView(R.id.tv_last_activity_label);

        downloadView = (DownloadView) findView(R.id.download_view);

        imageOptions = ImageUtils.topSquareOptions(R.drawable.image_place_holder_204_204);


        // Registers the whole row for exposure tracking once, at creation, with the same tracker
        // used for clicks.
        ExposureEvents.trackView(itemView, referrerTracker);
    }

    /**
     * Binds a single speech: hides the album label, stores its one id in titles for the download
     * event, and makes the row open SpeechDetailFragment. downloadType and progress are forwarded
     * to bindDownloadState.
     */
    public void bindSpeech(@NonNull final SelfPurchaseItem item, int downloadType, int progress) {
        albumLabel.setVisibility(View.GONE);
        // A fresh list on each bind, so a recycled holder never sends the previous row's id.
        titles = new ArrayList<>();
        titles.add(item.getTargetId());
        // The && order matters: the header, progress and download state are bound first, and the
        // id check only decides clickability. For example, an item with a target but an empty id
        // is fully shown but not clickable.
        boolean canClick = bindCommonItem(item, downloadType, progress) && !TextUtils.isEmpty(item.getTargetId());
        if (canClick) {
            // Copied into a final local so the listener captures the id as it was at bind time.
            final String targetId = item.getTargetId();
            itemView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    SpeechDetailFragment.newInstance(targetId, null, trackingContext.getViewScene(), null, null).postEventWithoutContext();
                }
            });
        } else {
            // Clearing the listener is needed on recycled rows; otherwise a tap would open the
            // item this holder showed before.
            itemView.setOnClickListener(null);
        }
    }

    /**
     * Same flow as bindSpeech, but for an album: it shows the album label, takes the target's item
     * ids into titles, and a click opens SpeechAlbumDetailFragment.
     */
    public void bindSpeechAlbum(@NonNull final SelfPurchaseItem item, int downloadType, int progress) {
        albumLabel.setVisibility(View.VISIBLE);
        CouponTarget target = item.getTarget();
        if (target != null) {
            // When target is null, titles is not reassigned and keeps whatever an earlier bind
            // left in it.
            titles = target.getItemIds();
        }
        boolean canClick = bindCommonItem(item, downloadType, progress) && !TextUtils.isEmpty(item.getTargetId());
        if (canClick) {
            final String targetId = item.getTargetId();
            itemView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    SpeechAlbumDetailFragment.newInstance(targetId, null, trackingContext.getViewScene(), null, null).postEventWithoutContext();
                }
            });
        } else {
            itemView.setOnClickListener(null);
        }
    }

    /**
     * Shared path for the two speech rows. For a null item or target it returns false before
     * binding the header, progress or download state. Otherwise it fills the header, shows the
     * target's progress and the download state, and returns true. The result gates whether the row
     * becomes clickable.
     */
    private boolean bindCommonItem(SelfPurchaseItem item, int downloadType, int progress) {
        if (item == null) {
            return false;
        }

        CouponTarget target = item.getTarget();
        if (target == null) {
            return false;
        }

        // 头部信息
        if (!bindHeader(target, item.getLastActivity())) {
            return false;
        }

        // 进度
        showProgress(target.getProgress());

        // 下载状态
        bindDownloadState(downloadType, progress);

        return true;
    }

    /**
     * Shows the activity label when lastActivity is true, with null counted as false, then loads
     * the cover and title from the target. The label is set before the null check, so it is
     * updated even when false is returned for a null target.
     */
    private boolean bindHeader(CouponTarget target, Boolean lastActivity) {
        // 活动标记
        if (BooleanUtils.valueOrFalse(lastActivity)) {
            activityLabel.setVisibility(View.VISIBLE);
        } else {
            activityLabel.setVisibility(View.GONE);
        }

        // 头部信息
        if (target == null) {
            return false;
        }
        String image = target.getImage();
        // Universal Image Loader loads the target image into coverImage with the shared
        // placeholder options.
        ImageLoader.getInstance().displayImage(image, coverImage, imageOptions);
        titleText.setText(target.getName());
        return true;
    }

    /**
     * Binds a column with no album label and no download button. Presell columns show the
     * start-date line and open UnsubscribedColumnDetailFragment; the others show the last update
     * and open ColumnHomeFragment. The row is clickable only when the target exists and the target
     * id is non-empty.
     */
    public void bindColumn(@NonNull final SelfPurchaseItem item) {
        albumLabel.setVisibility(View.GONE);
        downloadView.setVisibility(View.GONE);

        CouponTarget target = item.getTarget();
        if (target != null) {
            // 头部信息
            boolean canClick = bindHeader(target, item.getLastActivity());

            // 更新时间或预售
            //待上线
            boolean presell = BooleanUtils.valueOrFalse(target.getPresell());
            if (presell) {
                // Each branch sets its own max lines, because a recycled row may still carry the
                // value from its previous text.
                progressText.setMaxLines(1);
                // Fills the presell string resource with the start date, formatted by
                // SpeechTimeFormatter.formatPostDate.
                progressText.setText(String.format(Locale.getDefault(), ResourceUtils.getString(R.string.purchased_lesson_pre_sell), SpeechTimeFormatter.formatPostDate(target.getDateStart())));
            } else {
                showUpdateTime(item.getLastActivity(), target.getFormatDateLastUpdated(), target.getTitleLastUpdated());
            }

            // 是否跳转
            canClick = canClick && !TextUtils.isEmpty(item.getTargetId());
            // The presell flag computed above picks the destination, so the row text and the click
            // target always agree.
            if (canClick) {
                final String targetId = item.getTargetId();
                if (presell) {      //待上线
                    itemView.setOnClickListener(new GKOnClickListener() {
                        @Override
                        protected void onClicked(int id, View v) {
                            UnsubscribedColumnDetailFragment.newInstance(targetId, true, trackingContext.getViewScene(), null, null).postEventWithoutContext();
                        }
                    });
                } else {
                    itemView.setOnClickListener(new GKOnClickListener() {
                        @Override
                        protected void onClicked(int id, View v) {
                            ColumnHomeFragment.newInstance(targetId, false, null, trackingContext.getViewScene(), null).postEventWithoutContext();
                        }
                    });
                }
            } else {
                itemView.setOnClickListener(null);
            }
        } else {
            itemView.setOnClickListener(null);
        }
    }

    /**
     * Binds a coursera course through bindCourseCommon. The click opens CourseraDetailFragment
     * with the adapter position captured at bind time.
     */
    public void bindCoursera(@NonNull final SelfPurchaseItem item, final int position) {
        boolean canClick = bindCourseCommon(item) && !TextUtils.isEmpty(item.getTargetId());
        if (canClick) {
            final String targetId = item.getTargetId();
            itemView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    CourseraDetailFragment.newInstance(targetId, trackingContext.getViewScene(), position).postEventWithoutContext();
                }
            });
        } else {
            itemView.setOnClickListener(null);
        }
    }

    /**
     * Column variant built on bindCourseCommon, so an ended column shows progress instead of
     * update time. The choice between the presell page and the column home matches bindColumn.
     */
    public void bindColumnClick(@NonNull SelfPurchaseItem item) {
        boolean canClick = bindCourseCommon(item) && !TextUtils.isEmpty(item.getTargetId());
        if (canClick) {
            final String targetId = item.getTargetId();
            CouponTarget target = item.getTarget();
            // Whenever canClick is true the target is non-null, because bindCourseCommon returns
            // false for a null target; the null check only guards the expression.
            boolean presell = target != null ? BooleanUtils.valueOrFalse(target.getPresell()) : false;
            if (presell) {      //待上线
                itemView.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int id, View v) {
                        UnsubscribedColumnDetailFragment.newInstance(targetId, true, trackingContext.getViewScene(), null, null).postEventWithoutContext();
                    }
                });
            } else {
                itemView.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int id, View v) {
                        ColumnHomeFragment.newInstance(targetId, false, null, trackingContext.getViewScene(), null).postEventWithoutContext();
                    }
                });
            }
        } else {
            itemView.setOnClickListener(null);
        }
    }

    /**
     * Binds a small class through bindClassCommon. Presell classes open ClassIntroductionFragment,
     * and the others open ClassHomeFragment.
     */
    public void bindClass(@NonNull SelfPurchaseItem item) {
        boolean canClick = bindClassCommon(item) && !TextUtils.isEmpty(item.getTargetId());
        if (canClick) {
            final String targetId = item.getTargetId();
            CouponTarget target = item.getTarget();
            boolean presell = target != null ? BooleanUtils.valueOrFalse(target.getPresell()) : false;
            if (presell) {      //待上线
                itemView.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int id, View v) {
                        ClassIntroductionFragment.newInstance(targetId, true, trackingContext.getViewScene(), null).postEventWithoutContext();
                    }
                });
            } else {
                itemView.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int id, View v) {
                        ClassHomeFragment.newInstance(targetId, false, trackingContext.getViewScene(), null).postEventWithoutContext();
                    }
                });
            }
        } else {
            itemView.setOnClickListener(null);
        }

    }

    /**
     * Like bindCourseCommon but without the ended case: it shows either the presell text or the
     * update time. A null item returns false and leaves the row untouched. A null target returns
     * false after only the album label and the download button are hidden.
     */
    private boolean bindClassCommon(SelfPurchaseItem item) {
        if (item == null) {
            return false;
        }

        albumLabel.setVisibility(View.GONE);
        downloadView.setVisibility(View.GONE);

        CouponTarget target = item.getTarget();
        if (target == null) {
            return false;
        }
        // 头部信息
        if (!bindHeader(target, item.getLastActivity())) {
            return false;
        }

        //更新时间和预售
        //待上线
        boolean presell = BooleanUtils.valueOrFalse(target.getPresell());
        if (presell) {
            progressText.setMaxLines(1);
            progressText.setText(String.format(Locale.getDefault(), ResourceUtils.getString(R.string.purchased_lesson_pre_sell), SpeechTimeFormatter.formatPostDate(target.getDateStart())));
        } else {
            showUpdateTime(item.getLastActivity(), target.getFormatDateLastUpdated(), target.getTitleLastUpdated());
        }

        return true;
    }

    /**
     * Chooses the text under the title in this order: presell, then ended, then update time. For
     * example, presell true with ended true shows the presell line; presell false with ended true
     * shows progress; both false or null shows the update time. Returns false for a null item or
     * target.
     */
    private boolean bindCourseCommon(SelfPurchaseItem item) {
        if (item == null) {
            return false;
        }

        albumLabel.setVisibility(View.GONE);
        downloadView.setVisibility(View.GONE);

        CouponTarget target = item.getTarget();
        if (target == null) {
            return false;
        }
        // 头部信息
        if (!bindHeader(target, item.getLastActivity())) {
            return false;
        }

        // 进度/更新时间/预售
        //待上线
        boolean presell = BooleanUtils.valueOrFalse(target.getPresell());
        boolean ended = BooleanUtils.valueOrFalse(target.getEnded());
        if (presell) {
            progressText.setMaxLines(1);
            progressText.setText(String.format(Locale.getDefault(), ResourceUtils.getString(R.string.purchased_lesson_pre_sell), SpeechTimeFormatter.formatPostDate(target.getDateStart())));
        } else if (ended) {
            showProgress(target.getProgress());
        } else {
            showUpdateTime(item.getLastActivity(), target.getFormatDateLastUpdated(), target.getTitleLastUpdated());
        }

        return true;
    }

    /**
     * Maps a percentage to one of three strings. 0 or below gives the not-started text; 1 to 99
     * fills the in-progress format, so 45 is inserted as 45; 100 or more gives the finished text.
     * A null progress writes nothing, and max lines are not changed here.
     */
    private void showProgress(Integer progress) {
        if (progress != null) {
            if (progress <= 0) {
                progressText.setText(ResourceUtils.getString(R.string.purchased_lesson_progress_0));
            } else if (progress < 100) {
                progressText.setText(String.format(Locale.getDefault(), ResourceUtils.getString(R.string.purchased_lesson_progress_ing), progress));
            } else {
                progressText.setText(ResourceUtils.getString(R.string.purchased_lesson_progress_100));
            }
        }
    }

    /**
     * Formats the last update's date and title into an HTML string resource and renders it with
     * Html.fromHtml. When the activity label is shown, the single-line template and one max line
     * are used; otherwise the two-line template with two max lines. A null lastActivity counts as
     * false.
     */
    private void showUpdateTime(Boolean lastActivity, String dateLastUpdated, String titleLastUpdated) {
        boolean activity = BooleanUtils.valueOrFalse(lastActivity);
        // 文案不同，单行显示
        if (activity) {
            progressText.setMaxLines(1);
            progressText.setText(Html.fromHtml(String.format(Locale.getDefault(), ResourceUtils.getString(R.string.title_last_updated_single_line), dateLastUpdated, titleLastUpdated)));
        } else {
            progressText.setMaxLines(2);
            progressText.setText(Html.fromHtml(String.format(Locale.getDefault(), ResourceUtils.getString(R.string.title_last_updated_two_line), dateLastUpdated, titleLastUpdated)));
        }
    }

    // offlineState 为下载模块的状态码
    private void bindDownloadState(int offlineState, int progress) {
        // The state codes fall into three branches: the first shows downloading with the given
        // progress, the second shows the startable state with a tap to start, and the third shows
        // the downloaded state. Any other code hides the button.
        if (772 == offlineState || 771 == offlineState) {
            downloadView.setVisibility(View.VISIBLE);
            showDownloading(progress);
        } else if (769 == offlineState || offlineState == 770 || 768 == offlineState || 1280 == offlineState || 256 == offlineState) {
            downloadView.setVisibility(View.VISIBLE);
            startDownload();
        } else if (1024 == offlineState) {
            downloadView.setVisibility(View.VISIBLE);
            showDownloaded();
        } else {
            downloadView.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the button in state 0 and arms it. A tap first switches the view to downloading at 0,
     * which also removes this listener, and then posts an OrderedResult with viewType and titles
     * on RxBus. Repeated taps therefore post only once until the row is bound again.
     */
    private void startDownload() {
        downloadView.setState(0);
        downloadView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                showDownloading(0);
                RxBus.post(new OrderedResult(viewType, titles));
            }
        });
    }

    /**
     * The downloading and downloaded states drop the click listener, so the button cannot post
     * another download request.
     */
    private void showDownloading(int progress) {
        downloadView.setState(2);
        downloadView.setProgress(progress);
        downloadView.setOnClickListener(null);
    }

    private void showDownloaded() {
        downloadView.setState(3);
        downloadView.setOnClickListener(null);
    }

}
